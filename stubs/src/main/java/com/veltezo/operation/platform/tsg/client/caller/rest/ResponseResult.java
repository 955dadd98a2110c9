// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.client.caller.rest;

/**
 * Answer of a gateway call: the response body as text.
 */
public class ResponseResult {

    private String returnStr;

    public String getReturnStr() {
        return returnStr;
    }

    public void setReturnStr(String returnStr) {
        this.returnStr = returnStr;
    }
}

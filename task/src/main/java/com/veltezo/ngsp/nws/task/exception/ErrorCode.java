/*
 * Immutable pair of code and message whose toString joins the two with a colon; null parts print
 * as the word null, so code X with a null message gives X:null.
 */
package com.veltezo.ngsp.nws.task.exception;

/**
 * 错误码：编码与信息，不可变
 */
public class ErrorCode {

    /**
     * 错误编码
     */
    private final String code;

    /**
     * 错误信息
     */
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 异常信息的格式：编码:信息
     */
    @Override
    public String toString() {
        return code + ":" + message;
    }
}

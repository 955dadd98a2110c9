// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.client.exception;

/**
 * The gateway refused the call (HTTP 403).
 */
public class ServiceForbidenException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceForbidenException(String message) {
        super(message);
    }

    public ServiceForbidenException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.client.exception;

/**
 * The gateway cannot be reached (connection refused) or is not configured.
 */
public class NoServiceAvailableException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NoServiceAvailableException(String message) {
        super(message);
    }

    public NoServiceAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Runtime exception that carries an ErrorCode and uses that code's string form as its message. Its
 * constructors accept either a code or a definition that supplies one, each with an optional
 * cause.
 */
package com.veltezo.ngsp.nws.task.exception;

/**
 * Title: 业务异常类<br>
 */
public class OrderSaveException extends RuntimeException {
    private ErrorCode errorCode;

    public OrderSaveException(ErrorCode errorCode) {
        super(errorCode.toString());
        this.errorCode = errorCode;
    }

    public OrderSaveException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.toString(), cause);
        this.errorCode = errorCode;
    }

    public OrderSaveException(ErrorCodeDefinition errorCode) {
        // Delegates to the ErrorCode constructor with the definition's code, which builds the
        // message from it.
        this(errorCode.getErrorCode());
        this.errorCode = errorCode.getErrorCode();
    }

    public OrderSaveException(ErrorCodeDefinition errorCode, Throwable cause) {
        this(errorCode.getErrorCode(), cause);
        this.errorCode = errorCode.getErrorCode();
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

}

/*
 * Unchecked exception that carries an ErrorCode; its message is the code's toString, such as
 * TASK-0001 followed by a colon and the text, and a null errorCode fails with
 * NullPointerException.
 */
package com.veltezo.ngsp.nws.task.exception;

/**
 * Title: 业务异常类<br>
 */
public class BusinessException extends RuntimeException {
    private ErrorCode errorCode;

    public BusinessException(ErrorCode errorCode) {
        super(errorCode.toString());
        this.errorCode = errorCode;
    }

    public BusinessException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.toString(), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

}

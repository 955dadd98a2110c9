/*
 * Unchecked exception that keeps its ErrorCode and uses the code's code:message form as its own
 * message.
 */
package com.veltezo.ngsp.nws.task.exception;

/**
 * Title: 系统异常类<br>
 */
public class SystemException extends RuntimeException {
    private ErrorCode errorCode;

    public SystemException(ErrorCode errorCode) {
        super(errorCode.toString());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

}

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

    public SystemException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.toString(), cause);
        this.errorCode = errorCode;
    }

    public SystemException(ErrorCodeDefinition errorCode) {
        this(errorCode.getErrorCode());
    }

    public SystemException(ErrorCodeDefinition errorCode, Throwable cause) {
        this(errorCode.getErrorCode(), cause);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

}

/*
 * Lists the task module's error codes; each constant wraps one shared ErrorCode that is built when
 * the class loads.
 */
package com.veltezo.ngsp.nws.task.exception;

/**
 * 错误码定义
 */
public enum ErrorCodeDefinition {
    SYSTEM_ERROR("TASK-0001", "系统异常，请联系技术支持"),
    INVOKE_OUTINTF_ERROR("TASK-0002", "调用外部接口异常"),
    INVOKE_SYS_ERROR("TASK-0003", "调用外部系统异常"),
    ORD_CONVERT_ERROR("TASK-0004", "数据转换异常"),
    ;

    private final ErrorCode errorCode;

    ErrorCodeDefinition(String code, String defaultMessage) {
        this.errorCode = new ErrorCode(code, defaultMessage);
    }

    /**
     * 默认信息的错误码
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * 返回带指定信息的新错误码，不修改本常量；信息为null时用默认信息
     */
    public ErrorCode setMessage(String message) {
        // Example: INVOKE_SYS_ERROR.setMessage(null) returns a new ErrorCode with code TASK-0003
        // and the default message; any other text replaces only the message.
        return new ErrorCode(errorCode.getCode(), message == null ? errorCode.getMessage() : message);
    }
}

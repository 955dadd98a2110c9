package com.veltezo.ngsp.nws.task.exception;

/**
 * 错误信息常量的父接口
 */
public interface ErrorMessages {
}

package com.veltezo.ngsp.ddg.util.rest;

/**
 * 转换接口
 * 
 */
public interface Encoder {
}

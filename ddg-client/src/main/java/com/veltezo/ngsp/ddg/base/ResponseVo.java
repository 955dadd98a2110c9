/*
 * Holds a config-center reply: a success flag, a message and an untyped data payload that the
 * caller must cast or convert itself.
 */
package com.veltezo.ngsp.ddg.base;

/**
 * 配置中心接口返回对象
 * 
 */
public class ResponseVo {

	/** 是否成功 */
	private boolean success;
	/** 返回信息 */
	private String msg;
	/** 返回数据 */
	private Object data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}

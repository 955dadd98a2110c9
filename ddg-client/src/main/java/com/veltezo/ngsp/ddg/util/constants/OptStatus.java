/*
 * Operation state for configuration items and files, each with a signed code and a description:
 * DELETE = -1 and OFFLINE = -99 are negative, ADD is 0, and UPDATE = 1 and ONLINE = 99 are
 * positive.
 */
package com.veltezo.ngsp.ddg.util.constants;

/**
 * 配置项/文件 操作状态枚举
 * 
 */
public enum OptStatus {
	DELETE(-1, "删除"), ADD(0, "新增"), UPDATE(1, "更新"), ONLINE(99, "上线"), OFFLINE(-99, "下线");

	private int value;
	private String desc;

	private OptStatus(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public static OptStatus valueOf(int value) {
		OptStatus[] instances = values();
		for (OptStatus instance : instances) {
			if (instance.value == value) {
				return instance;
			}
		}
		// An unknown code such as 2 falls back to ADD, and nameOf does the same for any name that
		// matches no constant exactly.
		return ADD;
	}
	
	public static OptStatus nameOf(String name) {
		OptStatus[] instances = values();
		for (OptStatus instance : instances) {
			if (instance.name().equals(name)) {
				return instance;
			}
		}
		return ADD;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}

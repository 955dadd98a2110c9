/*
 * Load source with a numeric code and a description: LOCAL = 0 and REMOTE = 1. valueOf(int) looks
 * up by code and nameOf by exact constant name. Both return LOCAL when nothing matches, so an
 * unknown code such as 5, or the name "remote" in lower case, maps to LOCAL.
 */
package com.veltezo.ngsp.ddg.util.constants;

/**
 * 远程加载列表
 * 
 */
public enum LoadType {
	LOCAL(0, "本地加载"), REMOTE(1, "远程加载");

	private int value;
	private String desc;

	private LoadType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public static LoadType valueOf(int value) {
		LoadType[] instances = values();
		for (LoadType instance : instances) {
			if (instance.value == value) {
				return instance;
			}
		}
		return LOCAL;
	}
	public static LoadType nameOf(String name) {
		LoadType[] instances = values();
		for (LoadType instance : instances) {
			if (instance.name().equals(name)) {
				return instance;
			}
		}
		return LOCAL;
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

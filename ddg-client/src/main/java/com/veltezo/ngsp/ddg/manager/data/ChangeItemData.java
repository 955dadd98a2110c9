/*
 * Describes one changed config item: its key, new value and operation status. The status is read
 * from JSON through a custom deserializer rather than by default enum mapping.
 */
package com.veltezo.ngsp.ddg.manager.data;

import com.veltezo.ngsp.ddg.util.constants.OptStatus;
import com.veltezo.ngsp.ddg.util.jackjson.deserialize.JackJsonOptStatusDeserialize;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 变更配置项
 * 
 */
public class ChangeItemData {

	/** 配置项名称 */
	private String key;
	/** 配置项值 */
	private String value;
	/** 操作状态 */
	@JsonDeserialize(using = JackJsonOptStatusDeserialize.class)
	private OptStatus optStatus;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * May be null if the JSON carried no status, depending on what the deserializer returns.
	 */
	public OptStatus getOptStatus() {
		return optStatus;
	}

	public void setOptStatus(OptStatus optStatus) {
		this.optStatus = optStatus;
	}

}

/*
 * Holds a two-part version number whose text form also names the local version folder.
 */
package com.veltezo.ngsp.ddg.manager.data;

/**
 * 版本号：分支号.小版本号
 * 
 */
public class MagicNum {

	/** 分支号 */
	private Integer majorNum;
	/** 小版本号 */
	private Integer minorNum;

	public Integer getMajorNum() {
		return majorNum;
	}

	public void setMajorNum(Integer majorNum) {
		this.majorNum = majorNum;
	}

	public Integer getMinorNum() {
		return minorNum;
	}

	public void setMinorNum(Integer minorNum) {
		this.minorNum = minorNum;
	}

	/**
	 * 格式为 major.minor，也是本地版本目录名称
	 */
	@Override
	public String toString() {
		// For example, major 2 and minor 5 give "2.5"; an unset part prints as "null".
		return majorNum + "." + minorNum;
	}

}

/*
 * Defines approval states; nameOf never returns null, so unknown text becomes UNREVIEWED.
 */
package com.veltezo.ngsp.ddg.util.constants;

/**
 * 审核状态枚举
 * 
 */
public enum ApprovalStatus {
	UNREVIEWED;

	/**
	 * 按名称精确匹配（区分大小写），未知名称或null返回UNREVIEWED
	 */
	public static ApprovalStatus nameOf(String name) {
		// Case-sensitive: "unreviewed" does not match and also falls back to UNREVIEWED.
		ApprovalStatus[] instances = values();
		for (ApprovalStatus instance : instances) {
			if (instance.name().equals(name)) {
				return instance;
			}
		}
		return UNREVIEWED;
	}

}

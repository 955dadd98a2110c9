/*
 * Download mode with codes ASYNC = 0 and SYNC = 1; nameOf needs an exact, case-sensitive constant
 * name and returns ASYNC for any other or null input.
 */
package com.veltezo.ngsp.ddg.util.constants;

public enum DownloadMode {
	ASYNC(0), SYNC(1);
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	private DownloadMode(int value) {
		this.value = value;
	}

	public static DownloadMode nameOf(String name) {
		DownloadMode[] ress = DownloadMode.values();
		for (DownloadMode rs : ress) {
			if (rs.name().equals(name)) {
				return rs;
			}
		}
		return ASYNC;
	}
}

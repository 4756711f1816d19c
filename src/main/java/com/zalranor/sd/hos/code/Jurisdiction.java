/*
 * Maps each jurisdiction to an integer code, 1 for US and 0 for Canada, and back again.
 */
package com.zalranor.sd.hos.code;

public enum Jurisdiction {
	US(1), 
	CANADA(0);
	
	private int code;
	private Jurisdiction(int c) {
		this.code = c;
	}
	
	public int getCode() {
		return code;
	}

	public static Jurisdiction get(int c) {
		for (Jurisdiction j : Jurisdiction.values()) {
			if (j.code == c) return j;
		}
		
		// Any other code gives null.
		return null;
	}
}

/*
 * Maps codes 1 to 3 to the activities listed by EventType.HOS; get returns null for any other
 * code.
 */
package com.zalranor.sd.eld.code;

public enum HOSActivity implements IEventCode {

	DEFERHOUR(1), ADVERSEDR(2), EMEGENCYDR(3);
	
	private int code;
	
	private HOSActivity (int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static HOSActivity get(int code) {
		for (HOSActivity d : HOSActivity.values()) if (d.code == code) return d;
		return null;
	}
	
}

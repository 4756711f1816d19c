/*
 * Maps codes 1 to 4 to the duty statuses listed by EventType.DUTY_STATUS; get returns null for any
 * other code.
 */
package com.zalranor.sd.eld.code;

public enum DutyStatus implements IEventCode {

	OFF(1), SB(2), D(3), ON(4);

	private int code;
	
	private DutyStatus (int code) {
		this.code=code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static DutyStatus get(int code) {
		for (DutyStatus d : DutyStatus.values()) if (d.code == code) return d;
		return null;
	}
	
}

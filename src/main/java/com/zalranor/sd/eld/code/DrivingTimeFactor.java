/*
 * Maps codes 0 to 2 to the driving time factors listed by EventType.DRIVING_FACTOR; get returns
 * null for any other code.
 */
package com.zalranor.sd.eld.code;

public enum DrivingTimeFactor implements IEventCode {

	NONE(0), PC(1), YM(2);

	private int code;
	
	private DrivingTimeFactor (int code) {
		this.code=code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static DrivingTimeFactor get(int code) {
		for (DrivingTimeFactor d : DrivingTimeFactor.values()) if (d.code == code) return d;
		return null;
	}
	
}

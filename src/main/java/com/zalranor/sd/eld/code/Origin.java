/*
 * Maps codes 1 to 5 to the origin of an event record; get returns null for any code outside that
 * range.
 */
package com.zalranor.sd.eld.code;

public enum Origin implements IEventCode {

	AUTO(1), DRIVER(2), CARRIER(3), UNIDENTIFIED(4), INTERNAL_DRIVER_CHANGE(5);
	
	private int code;
	
	private Origin (int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static Origin get(int code) {
		for (Origin o : Origin.values()) if (o.code == code) return o;
		return null;
	}
}

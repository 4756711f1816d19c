/*
 * Maps the integer codes 0 and 1 to the two driver kinds, and back again.
 */
package com.zalranor.sd.hos.code;

public enum DriverType {
	PROPERTY_CARRYING_DRIVER(0),
	PASSENGER_CARRYING_DRIVER(1);
	
	private int type;
	
	private DriverType(int t) {
		this.type = t;
	}
	
	public static DriverType get(int t) {
		for (DriverType d: DriverType.values()) {
			if (d.type == t)
				return d;
		}
		// Any other code, such as 2, gives null.
		return null;
	}
}

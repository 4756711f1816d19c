/*
 * Maps integer codes to the internal event kinds listed by EventType.INTERNAL; get scans every
 * constant and returns null when no code matches.
 */
package com.zalranor.sd.eld.code;

public enum CustomCode implements IEventCode {

	PAIR(1),
	TIME(2),
	STOP(3),
	SENSOR(4),
	ERROR(-1);
	
	private int code;
	
    private CustomCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
	
	public static CustomCode get(int code) {
		for (CustomCode d : CustomCode.values())
			if (d.code == code) return d;
		return null;
	}
	
}

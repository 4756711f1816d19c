/*
 * Maps codes 1 and 2 to conventional or reduced precision, used by EventType.INTERMEDIA and by
 * each EnginePower constant; get returns null otherwise.
 */
package com.zalranor.sd.eld.code;

public enum Precision implements IEventCode {

	CONVENTIONAL(1), REDUCED(2);
	
	private int code;
	
	private Precision (int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static Precision get(int code) {
		for (Precision p : Precision.values()) if (p.code == code) return p;
		return null;
	}
}

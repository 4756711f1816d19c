/*
 * Maps codes 1 to 4 to the engine power events listed by EventType.ENGINE_POWER, each paired with
 * a Precision: the _LOW constants carry REDUCED, the others CONVENTIONAL.
 */
package com.zalranor.sd.eld.code;

public enum EnginePower implements IEventCode {

	UP(1, Precision.CONVENTIONAL), UP_LOW(2, Precision.REDUCED),
	DOWN(3, Precision.CONVENTIONAL), DOWN_LOW(4, Precision.REDUCED);

	private int code;
	private Precision precision;
	
	private EnginePower (int code, Precision precision) {
		this.code=code;
		this.precision = precision;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public Precision getPrecision() {
		return precision;
	}
	
	/**
	 * Matches on the code alone; precision plays no part in the lookup.
	 */
	public static EnginePower get(int code) {
		for (EnginePower e : EnginePower.values()) if (e.code == code) return e;
		return null;
	}
	
}

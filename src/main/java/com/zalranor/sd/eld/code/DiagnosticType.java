/*
 * Maps codes 1 to 6 to diagnostic categories; get compares each constant's code in declaration
 * order and returns null for a code outside that range.
 */
package com.zalranor.sd.eld.code;

public enum DiagnosticType implements IEventCode {

	
	POWER(1), ENGINE(2), MISSING(3), TRANSFER(4), UNIDENTIFIED(5), OTHER(6);

	private int code;
	
	private DiagnosticType (int code) {
		this.code=code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static DiagnosticType get(int code) {
		for (DiagnosticType d : DiagnosticType.values()) if (d.code == code) return d;
		return null;
	}
	
}

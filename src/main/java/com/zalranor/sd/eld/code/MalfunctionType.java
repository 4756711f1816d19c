/*
 * Maps single-character codes to malfunction kinds; get takes an int and compares it with each
 * char numerically, so get('E') returns ENGINE and an unmatched value returns null.
 */
package com.zalranor.sd.eld.code;

public enum MalfunctionType {

	POWER('P'), ENGINE('E') , TIMING('T'), POSITIONING('L'), RECORDING('R'), TRANSFER('S'), OTHER('O');

	private char code;
	
	private MalfunctionType (char code) {
		this.code=code;
	}
	
	public char getCode() {
		return this.code;
	}
	
	public static MalfunctionType get(int code) {
		for (MalfunctionType m : MalfunctionType.values()) if (m.code == code) return m;
		return null;
	}
}

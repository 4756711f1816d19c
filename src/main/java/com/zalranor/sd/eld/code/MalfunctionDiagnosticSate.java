/*
 * Maps codes 1 to 4 to the logging and clearing of a malfunction or a diagnostic, two codes for
 * each; get scans the constants in declaration order.
 */
package com.zalranor.sd.eld.code;

public enum MalfunctionDiagnosticSate implements IEventCode {

	MALLOGGED(1), MALCLEARED(2), DIAGLOGGED(3), DIAGCLEARED(4);

	private int code;
	
	private MalfunctionDiagnosticSate (int code) {
		this.code=code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	/**
	 * This set backs MALFUNC_DIAGNOSTIC in EventType; unknown codes give null.
	 */
	public static MalfunctionDiagnosticSate get(int code) {
		for (MalfunctionDiagnosticSate m : MalfunctionDiagnosticSate.values()) if (m.code == code) return m;
		return null;
	}
}

/*
 * Maps codes 1 and 2 to login and logout, listed by EventType.LOGIN_ACTIVITY; get returns null
 * otherwise.
 */
package com.zalranor.sd.eld.code;

public enum LoginActivity implements IEventCode {

	LOGIN(1), LOGOUT(2);
	
	private int code;
	
	private LoginActivity (int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static LoginActivity get(int code) {
		for (LoginActivity a : LoginActivity.values()) if (a.code == code) return a;
		return null;
	}
	
}

/*
 * Maps codes 1 to 4 to event statuses; get scans the constants in declaration order and returns
 * null when no code matches.
 */
package com.zalranor.sd.eld.code;

public enum EventStatus implements IEventCode {

	ACTIVE(1), CHANGED(2), REQUESTED(3), REJECTED(4);
	
	private int code;
	
	private EventStatus (int code) {
		this.code = code;
	}
	
	/* (non-Javadoc)
	 * @see com.zalranor.sd.eld.code.IEventCode#getCode()
	 */
	@Override
	public int getCode() {
		return this.code;
	}
	
	public static EventStatus get(int code) {
		for (EventStatus e : EventStatus.values()) if (e.code == code) return e;
		return null;
	}
}

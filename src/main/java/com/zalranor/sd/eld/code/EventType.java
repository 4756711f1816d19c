/*
 * Gives each event type an integer code and ties it, through a per-constant override of
 * getEventCodeEnum, to the enum array holding its sub-codes. A caller resolves the raw type with
 * get, then searches that array for the sub-code: get(6).getEventCodeEnum() yields the four
 * EnginePower constants, where code 3 is DOWN.
 */
package com.zalranor.sd.eld.code;

public enum EventType {

	INTERNAL(-1) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return CustomCode.values();
		}
	}, DUTY_STATUS(1) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return DutyStatus.values();
		}
	}, INTERMEDIA(2) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return Precision.values();
		}
	}, DRIVING_FACTOR(3) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return DrivingTimeFactor.values();
		}
	}, CERTIFY(4) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			// CERTIFY has no sub-code set, so callers must check for null before iterating.
			return null;
		}
	}, LOGIN_ACTIVITY(5) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return LoginActivity.values();
		}
	}, ENGINE_POWER(6) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return EnginePower.values();
		}
	}, MALFUNC_DIAGNOSTIC(7) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return MalfunctionDiagnosticSate.values();
		}
	}, HOS(8) {
		@Override
		public IEventCode[] getEventCodeEnum() {
			return HOSActivity.values();
		}
	};

	private int code;

	private EventType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public abstract IEventCode[] getEventCodeEnum();

	/**
	 * Returns null for a code no constant holds, so get(0) gives null.
	 */
	public static EventType get(int code) {
		for (EventType e : EventType.values())
			if (e.code == code)
				return e;
		return null;
	}
}

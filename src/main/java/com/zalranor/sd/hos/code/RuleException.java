package com.zalranor.sd.hos.code;

import java.util.List;

/**
 * Codes other than NONE are distinct bits (1, 2, 4, 8, 16), so several exceptions can be packed
 * into one int.
 */
public enum RuleException {
	NONE(0), 
	US_24H(1, true), 
	US_OIL(2, true, true), 
	US_CONSTRUCTION(8, true),
	US_100MI(4), 
	US_150MI(16);
	
	private int code;
	private boolean is24hReset = false;
	private boolean isOil = false;
	
	private RuleException(int c) {
		this(c, false);
	}
	
	private RuleException(int c, boolean is24h) {
		this(c, is24h, false);
	}
	
	private RuleException(int c, boolean is24h, boolean isOil) {
		this.code = c;
		this.is24hReset = is24h;
		this.isOil = isOil;
	}
	
	public int getCode() {
		return this.code;
	}
	
	/**
	 * Only single exact codes match; a combined bit value or unknown code returns null.
	 */
	public static RuleException get(int c) {
		for (RuleException r : RuleException.values()) {
			if (r.code == c)
				return r;
		}
		return null;
	}
	
	public static String getRuleExceptionList(int c) {
		StringBuilder sb = new StringBuilder();
		if (c != NONE.getCode()) {
			for (RuleException r : RuleException.values()) {
				// An exception is listed when all of its bits are set in c; NONE has no bits and is
				// left out. Names follow declaration order, comma separated.
				if (r != NONE && r.getCode() == (c & r.getCode())) {
					if (sb.length() > 0)
						sb.append(",");
					sb.append(r.name());
				}
			}
		} else {
			sb.append(NONE.name());
		}
		
		return sb.toString();
	}
	
	/**
	 * A null list counts as no exceptions; any one of US_24H, US_OIL or US_CONSTRUCTION is enough.
	 */
	public static boolean is24hrsReset(List<RuleException> exceptions) {
		if (exceptions == null) return false;
		
		for (RuleException ex : exceptions) {
			if (ex.is24hReset)
				return true;
		}
		return false;
	}

	/**
	 * Only US_OIL carries the oil flag.
	 */
	public static boolean isOilField(List<RuleException> exceptions) {
		if (exceptions == null) return false;
		
		for (RuleException ex : exceptions) {
			if (ex.isOil)
				return true;
		}
		return false;
	}
	
	/**
	 * If rule is not applied radius, or neither radius exception is selected, then no exceptions.
	 * Not consider double 100MI/150MI only return one.
	 * @param rule
	 * @param exceptions
	 * @return
	 */
	public static RuleException getRadiusRuleException(HOSRule rule, List<RuleException> exceptions) {
		if (!rule.isRadiusApplicable() || exceptions == null) return null;
		
		return (exceptions.contains(US_100MI)) ? US_100MI : exceptions.contains(US_150MI) ? US_150MI : null;
	}
}

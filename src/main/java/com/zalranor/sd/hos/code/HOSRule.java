package com.zalranor.sd.hos.code;

import com.zalranor.sd.hos.model.Cycle;
import com.zalranor.sd.hos.model.Daily;
import com.zalranor.sd.hos.model.Workshift;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum HOSRule {
	// rule id, cycle days, cycle on-duty hours, cycle reset hours
	// [, daily limits, shift driving, shift on-duty, shift reset, shift off-duty, radius applicable][, 24h reset applicable]
	UNKNOWN(0), 

	CA707	(6,7,70,36,new Daily(13, 14, 10), 13, 14, 8, 8, false),
	CA12014	(7,14,120,72,new Daily(13, 14, 10), 13, 14, 8, 8, false),
	CA_OIL	(18,24,0,0,new Daily(13, 14, 10), 13, 14, 8, 8, false),
	
	CA707N (22, 7, 80,  36, null, 15, 18, 8, 8, false),
	CA12014N (23, 14, 120, 72, null, 15, 18, 8, 8, false),
	CA_OILN_internal	(18,24,0,0, null, 15, 18, 8, 8, false), // only used internally as the north cycle of CA_OIL
	
	/**
	 * Rules built with only cycle values keep shfDriving 0, so their workshift falls back to
	 * 11/14/10/10, and radius stays applicable through the field default.
	 */
	US607	(10,7,60,34, true),
	US708	(11,8,70,34, true),
	US_OIL	(20,8,70,24),
	US_TX(30, 7, 70, 34, null, 12, 15, 8, 8, true, true),
	US_CA(31, 8, 80, 34, null, 12, 16, 10, 10, true, true),
	US_FL707(32, 7, 70, 34, null, 12, 16, 10, 10, true, true),
	US_FL808(33, 8, 80, 34, null, 12, 16, 10, 10, true, true),
	US_AS707(34, 7, 70, 34, null, 15, 20, 10, 10, true, true),
	US_AS808(35, 8, 80, 34, null, 15, 20, 10, 10, true, true),
	
	US_NJ707(38, 7, 70, 34, null, 12, 16, 10, 10, true),
	US_NJ808(39, 8, 80, 34, null, 12, 16, 10, 10, true),
	US_GA707(40, 7, 70, 34, null, 12, 16, 10, 10, true),
	US_GA808(41, 8, 80, 34, null, 12, 16, 10, 10, true),
	
	US_AL607(42, 7, 60, 34),
	US_AL708(43, 8, 70, 34),
	US_AZ607(44, 7, 60, 34),
	US_AZ708(45, 8, 70, 34),
	US_CT607(46, 7, 60, 34, null, 12, 16, 8, 10, true),
	US_CT708(47, 8, 70, 34, null, 12, 16, 8, 10, true),
	US_DE607(48, 7, 60, 34),
	US_DE708(49, 8, 70, 34),
	
	US_ID607(50, 7, 60, 34),
	US_ID708(51, 8, 70, 34),
	
	US_IN607(52, 7, 60, 34),
	US_IN708(53, 8, 70, 34),
	
	US_IA707(54, 7, 70, 34, null, 12, 16, 10, 10, true),
	US_IA808(55, 8, 80, 34, null, 12, 16, 10, 10, true),

	US_KS607(56, 7, 60, 34),
	US_KS708(57, 8, 70, 34),
	
	US_LA607(58, 7, 60, 34), 	
	US_LA708(59, 8, 70, 34),
	US_MD707(60, 7, 70, 34), 	
	US_MD808(61, 8, 80, 34),
	US_MI607(62, 7, 60, 34), 
	US_MI708(63, 8, 70, 34),
	US_MS607(64, 7, 60, 34),
	US_MS708(65, 8, 70, 34),
	US_MO607(66, 7, 60, 34),
	US_MO708(67, 8, 70, 34),
	US_MT607(68, 7, 60, 34),
	US_MT708(69, 8, 70, 34),
	 // Nebraska
	US_NE707(70,   7,   70,	34, null, 12,  16,  8, 8, true),
	US_NE808(71,   8,   80,	34, null, 12,  16,  8, 8, true),
	US_NV707(72,   7,   70,	34, null, 12,  15,  10,  0, true),
	US_NM607(73,   7,   60,	34),
	US_NW708(74,  8,   70,		34),
	// North carolina
	US_NC707(75,   7,   70, 	34, null, 12,  16,  8, 8, true), 
	US_NC808(76,   8,   80, 	34, null, 12,  16,  8, 8, true),  
	US_ND707(77,   7,   70, 	34, null, 12,  16,  10,  0, true), 
	US_OH607(78,  7,   60,		34), 
	US_OH708(79,  8,   70,		34),
	US_OK607(80,  7,   60,		34), 
	US_OK708(81,  8,   70,		34),
	//	OR	   16    10    10
	US_OR707(82,   7,   70, 	34, null, 12,  16,  10, 10, true), 
	US_OR808(83,  8,   80,   	34, null, 12,  16,  10,  10, true), 
	US_PA607(84,   7,   60, 	34),
	US_PA708(85,   8,   70,    34),
	//	SD           16      8     8
	US_SD707(86,   7,   70, 	34), 
	US_SD808(87,   8,   80,  34, null, 12,  16,  8, 8, true), 
	US_SD607(88,  7,   60,   	34), 
	US_SD708(89,   8,   70,  34, null, 12,  16,  8, 8, true),
	US_TN607(90,  7,   60,	34), 
	US_TN708(91,  8,   70,	34),
	US_VT607(92,  7,   60,	34), 
	US_VT708(93,  8,   70,	34),
	US_VA607(94,   7,   60, 	34), 
	US_VA708(95,   8,   70,   	34),
	
	US_WI707(96,   7,   70, 	34, null, 12,  16,  10,  10, true), 
	US_WI808(97,   8,   80,   	34, null, 12,  16,  10,  10, true),
	US_WY607(98,   7,   60,   34), 
	US_WY708(99,   8,   70,	34)
	;


	private int ruleid;
	private Jurisdiction jud = null;

	private int days = 0;
	private int onDuty = 0;
	private int cycleReset = 0;

	private Daily daily = null;
	private Workshift shift = null;
	private int shfDriving = 0;
	private int shfOnduty = 0;
	private int shfReset = 0;
	private int shfOffduty = 0;
	private boolean applyRadius = true;
	private boolean apply24hReset = false;



	/**
	 * Lookup by rule id; where ids repeat, the first declared constant keeps the id, so
	 * CA_OILN_internal is reached only through getNorthCycle.
	 */
	private static final Map<Integer, HOSRule> rules = new HashMap<Integer, HOSRule>();
	static {
		for (HOSRule hosrule : HOSRule.values()) {
			// internal rules share an id with their public rule and must not replace it
			if (!rules.containsKey(hosrule.ruleid)) {
				rules.put(hosrule.ruleid, hosrule);
			}
		}
	}

	private HOSRule(int r, int days, int onduty, int reset) {
		this(r, days, onduty, reset, false);
	}

	private HOSRule(int r, int days, int onduty, int reset, boolean reset24h) {
		this.ruleid = r;
		// name() is already set when the constructor body runs; a "CA" prefix means Canada and
		// everything else, UNKNOWN included, means US.
		this.jud = HOSRule.getJurisdiction(name());  
		this.days = days;
		this.onDuty = onduty;
		this.cycleReset = reset;
		this.apply24hReset = reset24h;
	}

	private HOSRule(int r, int days, int onduty, int reset, Daily d, int shfdriving, int shfonduty, int shfreset, int shfoffduty, boolean radius) {
		this(r, days, onduty, reset, d, shfdriving, shfonduty, shfreset, shfoffduty, radius, false);
	}

	private HOSRule(int r, int days, int onduty, int reset, Daily d,  int shfdriving, int shfonduty, int shfreset, int shfoffduty, boolean radius, boolean reset24h) {
		this(r,days,onduty,reset, reset24h);

		this.daily = d;

		this.shfDriving = shfdriving;
		this.shfOnduty = shfonduty;
		this.shfReset = shfreset;
		this.shfOffduty = shfoffduty;
		this.applyRadius = radius;
	}

	/**
	 * days 0 means getCycle() returns null for UNKNOWN, so callers of getCycle(latitude, oil) must
	 * handle null.
	 */
	private HOSRule(int r) {
		// no cycle, default workshift limits
		this(r, 0,0,0, null, 11, 14, 10, 10, true, false);
	}

	public int getRuleid() {
		return ruleid;
	}

	public Jurisdiction getJurisdiction() {
		return this.jud;
	}

	private Cycle getCycle() { // base cycle of this rule, none when no cycle days are set
		if (days == 0) return null;
		return new Cycle(this, days, onDuty, cycleReset);		
	}
	
	/***
	 * Retrieve corresponding cycle based on conditional input
	 * -- check if north, if yes return north cycle; 
	 * -- check if oil field, if yes, return oil field cycle
	 * -- retrieve standard cycle for the corresponding rule
	 * @param latitude
	 * @param isOilField
	 * @return
	 */
	public Cycle getCycle(double latitude, boolean isOilField) {
		// North is checked before oil, so CA_OIL at 60 degrees or more gets the north oil cycle;
		// only CA and the two oil-mapped rules ever differ from the base cycle.
		Cycle c = null;
		
		if (applyNorth(latitude))
			c = this.getNorthCycle();
		
		if (c != null)
			return c;
		
		if (isOilField)
			c = this.getOilCycle();
		
		if (c != null)
			return c;

		return getCycle();
	}
	
	/*** 
	 * Retrieve north cycle based on rule. currently CA are only considered for north
	 * @return
	 */
	private Cycle getNorthCycle() {
		// Any rule not listed, including every US rule, has no north cycle even above 60 degrees.
		switch (this) {
		case CA_OIL :
			return HOSRule.CA_OILN_internal.getCycle();
		case CA707:
			return HOSRule.CA707N.getCycle();
		case CA12014:
			return HOSRule.CA12014N.getCycle();
		}
		return null;
	}
	
	/*** 
	 * Retrieve the cycle for oil field based on current standard rule
	 * @return
	 */
	private Cycle getOilCycle() {
		// The substitute cycle is built from the other rule, e.g. US607 with oil becomes US_OIL
		// with 8 days, 70 h and a 24 h reset.
		switch (this) {
		case US607:
			return HOSRule.US_OIL.getCycle();
		case US_AS707:
			return HOSRule.US_AS808.getCycle();
		}
		return null;
	}

	public Daily getDaily() {
		return daily;
	}
	
	/**
	 * Built on first use, under the lock, so concurrent first callers build only one Workshift and
	 * none sees it before its Canadian settings are applied.
	 */
	public synchronized Workshift getWorkshift() {
		if (shift != null)
			return shift;
		
		this.initShift();
		return shift;
	}
	
	private synchronized void initShift() {
		if (shift == null) {
			// shfDriving 0 marks a rule with no shift values of its own.
			shift = (shfDriving > 0) ? new Workshift(shfDriving, shfOnduty, shfReset, shfOffduty)
					: new Workshift(11, 14, 10, 10);
				
			// Canadian rules never use the 30 minute break; the south and north CA rules differ in
			// elapsed and sleeper berth hours, e.g. 16/10/16 against 20/8/18.
			if (Jurisdiction.CANADA == jud) {
				shift.setUseThirtyMinitesBreak(false);
				switch (this) {
				case CA_OIL:
				case CA707:
				case CA12014:
					shift.setElapsedHour(16);
					shift.setSleeperBerthHour(10);
					shift.setSleeperBerthElapsed(16);
					break;
				case CA707N:
				case CA12014N:
				case CA_OILN_internal:
					shift.setElapsedHour(20);
					shift.setSleeperBerthHour(8);
					shift.setSleeperBerthElapsed(18);
					break;
				}
			} else if (HOSRule.US_TX == this) {
				shift.setUseThirtyMinitesBreak(false);
			}
		}
	}

	public boolean is24hResetApplicable() {
		return apply24hReset;
	}

	public boolean isRadiusApplicable() {
		return applyRadius;
	}


	public int getCycleDays() {
		return this.days;
	}

	/**
	 * A 24-hour reset shortens the cycle reset, not the cycle, so the rule's days stand.
	 */
	public int getCycleDays(List<RuleException> exceptions) {
		return days;
	}

	/**
	 * Unknown ids give UNKNOWN, never null.
	 */
	public static HOSRule getHOSRuleFromId(int ruleid) {
		HOSRule hosrule = rules.get(ruleid);
		return hosrule == null ? HOSRule.UNKNOWN : hosrule;
	}

	private static Jurisdiction getJurisdiction(String name) {
		// Every constant name has at least two characters, so substring cannot throw here.
		String s = name.substring(0, 2);

		switch (s) {
		case "US":
			return Jurisdiction.US;
		case "CA": 
			return Jurisdiction.CANADA;
		}
		return Jurisdiction.US;
	}

	//24 hour
	public static int get24hCycleResetHours() {
		return 24;
	}


	// north rules apply at or above 60 degrees latitude
	public static boolean applyNorth(double latitude) {
		// Exactly 60.0 counts as north; southern latitudes are never north.
		return latitude >= 60.D;
	}
	
	public static void main(String args[]) {
	}

	
}

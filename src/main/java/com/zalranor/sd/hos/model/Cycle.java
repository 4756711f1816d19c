/*
 * Holds the multi-day limits of an hours-of-service rule: the number of days, the on-duty hours
 * allowed over them and the hours that reset the cycle. Instances come from HOSRule.getCycle
 * through the static getCycle, which then attaches the radius exception and may replace the reset
 * hours with the 24-hour value. Workshift and daily limits are not stored here but read through
 * the rule.
 */
package com.zalranor.sd.hos.model;

import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.code.RuleException;

import java.util.List;

public class Cycle {
	private int days;
	private int ondutyHours;
	private int cycleResetHours;
	private HOSRule rule;
	private RuleException ruleException = null;	//passing the radius exception information
	
	public Cycle(HOSRule rule, int days, int ondutyHours, int cycleResetHours) {
		this.days = days;
		this.ondutyHours = ondutyHours;
		this.cycleResetHours = cycleResetHours;
		this.rule = rule;
	}
	
	public Workshift getWorkShift() {
		return rule.getWorkshift();
	}
	
	public int getDays() {
		return days;
	}

	public int getOndutyHours() {
		return ondutyHours;
	}

	public int getCycleResetHours() {
		return cycleResetHours;
	}
	
	public HOSRule getRule() {
		return rule;
	}
	
	public Daily getDaily() {
		return this.rule.getDaily();
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so equals(Object) and hash-based
	 * collections still compare by identity; the rule is compared by reference and ruleException
	 * is ignored.
	 */
	public boolean equals(Cycle otherCycle) {
		if ((getDays() == otherCycle.getDays() &&
				getOndutyHours() == otherCycle.getOndutyHours() &&
				getCycleResetHours() == otherCycle.getCycleResetHours() &&
				getRule() == otherCycle.getRule()
			))
			return true;
		return false;
	}

	public RuleException getRuleException() {
		return ruleException;
	}
	
	/**
	 * Uses latitude 0 for callers that have no position.
	 */
	public static Cycle getCycle(HOSRule rule, List<RuleException> ruleExceptions) {
		return getCycle(rule,ruleExceptions,0d);
	}
	
	/**
	 * Returns null when the rule yields no cycle; the reset hours change only when the rule allows
	 * a 24-hour reset and the exceptions select it, both conditions needed.
	 */
	public static Cycle getCycle(HOSRule rule, List<RuleException> ruleExceptions, double latitude ) {
		//generate cycle information

		Cycle c = rule.getCycle(latitude, RuleException.isOilField(ruleExceptions));
		if (c == null) return null;	// the rule has no cycle, e.g. UNKNOWN
		// Set directly on the field because Cycle has no setter for it, and only after the null
		// check above.
		c.ruleException = RuleException.getRadiusRuleException(c.rule, ruleExceptions);	//and pass the radius exception information
		
		//24 hour cycle reset, when the rule allows it and the exception is selected
		if (rule.is24hResetApplicable()) {
			if(RuleException.is24hrsReset(ruleExceptions))
				c.cycleResetHours = HOSRule.get24hCycleResetHours();
		}
		return c;
	}
	
	/**
	 * Copies the four limit fields but leaves this cycle's ruleException unchanged.
	 */
	public void copy(Cycle orgCycle) {
		this.days = orgCycle.getDays();
		this.ondutyHours = orgCycle.getOndutyHours();
		this.cycleResetHours = orgCycle.getCycleResetHours();
		this.rule = orgCycle.getRule();
	}

}

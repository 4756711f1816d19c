/*
 * Records one hours-of-service rule selection: the chosen rule, when it was selected and any rule
 * exceptions, with the jurisdiction derived from the rule rather than stored.
 */
package com.zalranor.sd.hos.model;

import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.code.Jurisdiction;
import com.zalranor.sd.hos.code.RuleException;

import java.sql.Timestamp;
import java.util.List;

public class RuleSelectionHst {
	/**
	 * Starts as UNKNOWN, so the no-argument constructor still yields a rule and jurisdiction.
	 */
	private HOSRule rule=HOSRule.UNKNOWN;

	private Timestamp selecttime;

	private List<RuleException> exceptions=null;
	

	/**
	 * The country argument is not stored; getCountry always derives it from the rule.
	 */
	public RuleSelectionHst(Jurisdiction country, HOSRule rule, Timestamp selecttime,List<RuleException> exceptions) {

		this.rule = rule;
		this.selecttime = selecttime;
		this.exceptions=exceptions;
	}
	public RuleSelectionHst() {
		

	}
	public Jurisdiction getCountry() {
		// If the rule was set to null, this falls back to the jurisdiction of UNKNOWN.
		return rule!=null?rule.getJurisdiction():HOSRule.UNKNOWN.getJurisdiction();
	}
	public HOSRule getRule() {
		return rule;
	}
	public void setRule(HOSRule rule) {
		this.rule = rule;
	}
	public Timestamp getSelecttime() {
		return selecttime;
	}
	public void setSelecttime(Timestamp selecttime) {
		this.selecttime = selecttime;
	}
	/**
	 * Returns the stored list itself, or null when none was given.
	 */
	public List<RuleException> getException() {
		return exceptions;
	}
	public void setException(List<RuleException> exceptions) {
		this.exceptions=exceptions;
	}


}

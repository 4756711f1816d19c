/*
 * Bundles the inputs of one audit run: the log events, the rule selection history and the start
 * and end of the audited window, plus optional context such as radius rule state, current
 * location, driver type, daily start offset and language. The constructor takes the four core
 * inputs, and the rest are filled in afterwards through setters or keep their defaults. A caller
 * checks isValid before running the audit.
 */
package com.zalranor.sd.hos.model;

import com.zalranor.sd.hos.code.DriverType;

import java.sql.Timestamp;
import java.util.List;

public class AuditParameters {

	private List<LogEvent> events;
	private List<RuleSelectionHst> rules;
	private Timestamp start;
	private Timestamp end;
	private RadiusRuleResult radiusRuleResult;
	private Location currentLocation;
	/**
	 * Defaults to property-carrying, so an audit that never calls setDriverType still has a driver
	 * type.
	 */
	private DriverType driverType = DriverType.PROPERTY_CARRYING_DRIVER;
	/**
	 * Offset in seconds of the daily start, 0 unless set.
	 */
	private Integer dailyStartTimeSecs = 0;
	private String lang;

	public AuditParameters(List<LogEvent> events, List<RuleSelectionHst> rules, Timestamp start, Timestamp end) {
		this.events = events;
		this.rules = rules;
		this.start = start;
		this.end = end;
	}

	public List<LogEvent> getEvents() {
		return events;
	}

	public void setEvents(List<LogEvent> events) {
		this.events = events;
	}

	public List<RuleSelectionHst> getRules() {
		return rules;
	}

	public void setRules(List<RuleSelectionHst> rules) {
		this.rules = rules;
	}

	public Timestamp getStart() {
		return start;
	}

	public void setStart(Timestamp start) {
		this.start = start;
	}

	public Timestamp getEnd() {
		return end;
	}

	public void setEnd(Timestamp end) {
		this.end = end;
	}

	public RadiusRuleResult getRadiusRuleResult() {
		return radiusRuleResult;
	}

	public void setRadiusRuleResult(RadiusRuleResult radiusRuleResult) {
		this.radiusRuleResult = radiusRuleResult;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	public Integer getDailyStartTimeSecs() {
		return dailyStartTimeSecs;
	}

	public void setDailyStartTimeSecs(Integer dailyStartTimeSecs) {
		this.dailyStartTimeSecs = dailyStartTimeSecs;
	}

	public DriverType getDriverType() {
		return driverType;
	}

	public void setDriverType(DriverType driverType) {
		this.driverType = driverType;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * False when events or rules is null or rules is empty; an empty events list still passes,
	 * e.g. one rule and no events gives true.
	 */
	public boolean isValid() {
		return !(events == null || rules == null || rules.isEmpty());
	}
}

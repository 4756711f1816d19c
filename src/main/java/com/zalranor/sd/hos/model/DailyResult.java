/*
 * Records one day's audit outcome between start and end: time already spent on duty, driving and
 * off duty, the time still available for each, and state for core hours and for deferring off-duty
 * time between yesterday and today. Objects are built from the day bounds, optionally with the
 * three totals, and the other fields are filled in through setters. equalsDayStart tells whether a
 * timestamp lies within the day.
 */
package com.zalranor.sd.hos.model;

import java.sql.Timestamp;

public class DailyResult{
	Timestamp start;
	Timestamp end;
	int avaliableOnduty;
	int avaliableDriving;
	int avaliableOffduty;
	int totalOnduty;
	int totalOffduty;
	int totalDriving;
	int coreHourInSeconds;
	/**
	 * Null means not computed yet, unlike the int fields, which start at 0.
	 */
	Integer avaliableOffdutyInday = null;
	Timestamp coreHourStart;	//24h core hour start
	int deferSecs = 0;
	/**
	 * Three states: null until eligibility has been decided, then true or false.
	 */
	Boolean isEligible4Defer = null;
	/**
	 * Both defer flags start false rather than null.
	 */
	Boolean todayDefer = false;
	Boolean yesterdayDefer = false;
	
	public DailyResult(Timestamp start, Timestamp end) {
		this.start = start;
		this.end = end;
	}
	
	public DailyResult(Timestamp start, Timestamp end, int totalOnduty, int totalDriving, int totalOffduty) {
		this(start,end);
		this.totalOnduty = totalOnduty;
		this.totalDriving = totalDriving;
		this.totalOffduty = totalOffduty;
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

	public int getAvaliableOnduty() {
		return avaliableOnduty;
	}

	public void setAvaliableOnduty(int avaliableOnduty) {
		this.avaliableOnduty = avaliableOnduty;
	}

	public int getAvaliableDriving() {
		return avaliableDriving;
	}

	public void setAvaliableDriving(int avaliableDriving) {
		this.avaliableDriving = avaliableDriving;
	}

	public int getAvaliableOffduty() {
		return avaliableOffduty;
	}

	public void setAvaliableOffduty(int avaliableOffduty) {
		this.avaliableOffduty = avaliableOffduty;
	}

	public int getTotalOnduty() {
		return totalOnduty;
	}

	public void setTotalOnduty(int totalOnduty) {
		this.totalOnduty = totalOnduty;
	}

	public int getTotalOffduty() {
		return totalOffduty;
	}

	public void setTotalOffduty(int totalOffduty) {
		this.totalOffduty = totalOffduty;
	}

	public int getTotalDriving() {
		return totalDriving;
	}

	public void setTotalDriving(int totalDriving) {
		this.totalDriving = totalDriving;
	}

	public int getCoreHourInSeconds() {
		return coreHourInSeconds;
	}

	public void setCoreHourInSeconds(int coreHourInSeconds) {
		this.coreHourInSeconds = coreHourInSeconds;
	}

	public int getDeferSecs() {
		return deferSecs;
	}

	public void setDeferSecs(int deferSecs) {
		this.deferSecs = deferSecs;
	}

	public Boolean getTodayDefer() {
		return this.todayDefer;
	}
	
	public void setTodayDefer(Boolean todayDefer) {
		this.todayDefer = todayDefer;
	}
	
	/**
	 * Returns null until setIsEligible4Defer has been called.
	 */
	public Boolean IsEligible4Defer() {
		return isEligible4Defer;
	}
	
	public void setIsEligible4Defer(Boolean isEligible4Defer) {
		this.isEligible4Defer = isEligible4Defer;
	}
	
	public Timestamp getCoreHourStart() {
		return coreHourStart;
	}

	public void setCoreHourStart(Timestamp coreHourStart) {
		this.coreHourStart = coreHourStart;
	}

	public Boolean getYesterdayDefer() {
		return yesterdayDefer;
	}

	public void setYesterdayDefer(Boolean yesterdayDefer) {
		this.yesterdayDefer = yesterdayDefer;
	}

	public Integer getAvaliableOffdutyInday() {
		return avaliableOffdutyInday;
	}

	public void setAvaliableOffdutyInday(Integer avaliableOffdutyInday) {
		this.avaliableOffdutyInday = avaliableOffdutyInday;
	}



	/**
	 * Tests containment with both ends inclusive rather than equality with start; e.g. start
	 * 00:00, end 23:59:59 and ts 12:00 or exactly 23:59:59 give true. It returns false when either
	 * bound is null and throws NullPointerException when ts is null.
	 */
	public boolean equalsDayStart(Timestamp ts) {
		if (this.start != null && this.end != null) {
			if (ts.before(this.start) || ts.after(this.end)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	
	

	
}

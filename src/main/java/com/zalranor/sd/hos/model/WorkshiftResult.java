/*
 * Holds the outcome of a workshift calculation: the on-duty and driving shift start times, the
 * remaining on-duty and driving amounts, an optional remaining elapsed or thirty-minute-break
 * value, and an attached DailyResult. The five-argument constructor sets the core fields, and the
 * longer constructors delegate to it before setting their extra field. Fields not set by the
 * chosen constructor or a setter stay null, or 0 for the int fields.
 */
package com.zalranor.sd.hos.model;

import java.sql.Timestamp;

public class WorkshiftResult {

	Workshift workshift;

	Timestamp ondutyShiftStart;

	Timestamp drivingShiftStart;

	/**
	 * Primitive, so the no-argument constructor leaves it and avaliableDriving at 0 rather than
	 * null.
	 */
	int avaliableOnduty;

	int avaliableDriving;

	/**
	 * Stays null unless the int sixth-argument constructor or its setter fills it, so callers must
	 * check for null before unboxing.
	 */
	Integer avaliableElapsed;

	Integer avaliableThitryMinutesBreak;

	DailyResult dailyResult;

	public WorkshiftResult() {

	}

	public WorkshiftResult(Workshift workshift, Timestamp ondutyShiftStart, Timestamp drivingShiftStart, int avaliableOnduty,
			int avaliableDriving) {
		super();
		this.workshift = workshift;
		this.ondutyShiftStart = ondutyShiftStart;
		this.drivingShiftStart = drivingShiftStart;
		this.avaliableOnduty = avaliableOnduty;
		this.avaliableDriving = avaliableDriving;
	}

	public WorkshiftResult(Workshift workshift, Timestamp ondutyShiftStart, Timestamp drivingShiftStart, int avaliableOnduty,
			int avaliableDriving, Integer avaliableThitryMinutesBreak) {
		this(workshift, ondutyShiftStart, drivingShiftStart, avaliableOnduty, avaliableDriving);
		this.avaliableThitryMinutesBreak = avaliableThitryMinutesBreak;
	}

	/**
	 * Passing a primitive int as the sixth argument picks this overload and sets avaliableElapsed,
	 * while passing an Integer object picks the previous one and sets the break field.
	 */
	public WorkshiftResult(Workshift workshift, Timestamp ondutyShiftStart, Timestamp drivingShiftStart, int avaliableOnduty,
			int avaliableDriving, int avaliableElapsed) {
		this(workshift, ondutyShiftStart, drivingShiftStart, avaliableOnduty, avaliableDriving);
		this.avaliableElapsed = avaliableElapsed;
	}

	public Integer getAvaliableThitryMinutesBreak() {
		return avaliableThitryMinutesBreak;
	}

	public void setAvaliableThitryMinutesBreak(Integer avaliableThitryMinutesBreak) {
		this.avaliableThitryMinutesBreak = avaliableThitryMinutesBreak;
	}

	public Workshift getWorkshift() {
		return workshift;
	}

	public void setWorkshift(Workshift workshift) {
		this.workshift = workshift;
	}

	public Timestamp getOndutyShiftStart() {
		return ondutyShiftStart;
	}

	public void setOndutyShiftStart(Timestamp ondutyShiftStart) {
		this.ondutyShiftStart = ondutyShiftStart;
	}

	public Timestamp getDrivingShiftStart() {
		return drivingShiftStart;
	}

	public void setDrivingShiftStart(Timestamp drivingShiftStart) {
		this.drivingShiftStart = drivingShiftStart;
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

	public Integer getAvaliableElapsed() {
		return avaliableElapsed;
	}

	public void setAvaliableElapsed(Integer avaliableElapsed) {
		this.avaliableElapsed = avaliableElapsed;
	}

	public DailyResult getDailyResult() {
		return dailyResult;
	}

	public void setDailyResult(DailyResult dailyResult) {
		this.dailyResult = dailyResult;
	}

	/**
	 * True when both starts are non-null and ts is not before either, so any ts on or after the
	 * later start matches. A null start yields false, and ts must be non-null once both starts are
	 * set.
	 */
	public boolean equalsShiftStart(Timestamp ts) {
		if (drivingShiftStart != null && ondutyShiftStart != null && !ts.before(drivingShiftStart) && !ts.before(ondutyShiftStart)) {
			return true;
		} else {
			return false;
		}
	}
}

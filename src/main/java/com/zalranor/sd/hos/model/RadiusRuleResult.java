/*
 * Holds, besides the reporting and return locations, the farthest air-mile distance seen so far, a
 * qualify flag, shift and driving start and end times and the current duty status. Four
 * constructors fill increasing subsets, and the longer ones chain to the shorter. Clone carries
 * everything forward with a new duty status.
 */
package com.zalranor.sd.hos.model;

import com.zalranor.sd.eld.code.DutyStatus;

import java.sql.Timestamp;

//This class stores the qualify log for radius rule and is used to maintain states between days during the qualification check process

public class RadiusRuleResult {
	Location reportingLocation;
	/**
	 * Starts at 0 and changes only through setMaxAirMile.
	 */
	double maxAirMile = 0;
	/**
	 * A new result counts as qualifying until setIsQualify changes it.
	 */
	Boolean isQualify = true;
	Timestamp shiftStart;
	Timestamp shiftEnd;
	Timestamp drivingStart;
	Timestamp drivingEnd;
	DutyStatus currentDutyStatus = null;
	Location returnLocation = null;
	
	
	public RadiusRuleResult(Location reportingLocation) {
		this.reportingLocation = reportingLocation;
	}
	
	public RadiusRuleResult(Location reportingLocation, Timestamp shiftStart) {
		this(reportingLocation);
		this.shiftStart = shiftStart;
	}
	
	/**
	 * Fills everything except maxAirMile, isQualify and shiftEnd, which keep their defaults.
	 */
	public RadiusRuleResult(Location reportingLocation, Timestamp shiftStart, Timestamp drivingStart, Timestamp drivingEnd, DutyStatus currentStatus, Location returnLocation) {
		this(reportingLocation,shiftStart);
		this.drivingStart = drivingStart;
		this.drivingEnd = drivingEnd;
		this.currentDutyStatus = currentStatus;
		this.returnLocation = returnLocation;
	}
	
	/**
	 * Does not chain, so reportingLocation stays null while maxAirMile is 0 and isQualify is true.
	 */
	public RadiusRuleResult(Timestamp shiftEnd, Timestamp drivingEnd) {
		this.shiftEnd = shiftEnd;
		this.drivingEnd = drivingEnd;
	}
	
	public Timestamp getShiftStart() {
		return shiftStart;
	}

	public void setShiftStart(Timestamp shiftStart) {
		this.shiftStart = shiftStart;
	}
	
	public Location getReportingLocation() {
		return reportingLocation;
	}

	public void setReportingLocation(Location reportingLocation) {
		this.reportingLocation = reportingLocation;
	}

	public double getMaxAirMile() {
		return maxAirMile;
	}

	public void setMaxAirMile(double maxAirMile) {
		this.maxAirMile = maxAirMile;
	}

	public Boolean getIsQualify() {
		return isQualify;
	}

	public void setIsQualify(Boolean isQualify) {
		this.isQualify = isQualify;
	}

	public Timestamp getDrivingStart() {
		return drivingStart;
	}

	public void setDrivingStart(Timestamp drivingStart) {
		this.drivingStart = drivingStart;
	}

	public Timestamp getDrivingEnd() {
		return drivingEnd;
	}

	public void setDrivingEnd(Timestamp drivingEnd) {
		this.drivingEnd = drivingEnd;
	}
	
	public Timestamp getShiftEnd() {
		return shiftEnd;
	}

	public void setShiftEnd(Timestamp shiftEnd) {
		this.shiftEnd = shiftEnd;
	}

	public DutyStatus getCurrentDutyStatus() {
		return currentDutyStatus;
	}

	public void setCurrentDutyStatus(DutyStatus currentDutyStatus) {
		this.currentDutyStatus = currentDutyStatus;
	}

	public Location getReturnLocation() {
		return returnLocation;
	}

	public void setReturnLocation(Location returnLocation) {
		this.returnLocation = returnLocation;
	}
	
	/**
	 * Copies every field into a new object with the given duty status in place of the current one;
	 * Locations and Timestamps are shared references, so changing a Timestamp in place through
	 * setTime affects both objects.
	 */
	public RadiusRuleResult Clone(DutyStatus currentStatus) {
		RadiusRuleResult r = new RadiusRuleResult(this.reportingLocation,this.shiftStart, this.drivingStart, this.drivingEnd, currentStatus, this.returnLocation);
		r.setMaxAirMile(this.maxAirMile);
		r.setIsQualify(this.isQualify);
		r.setShiftEnd(this.shiftEnd);
		return r;
	}
	
	
	

	

	




}

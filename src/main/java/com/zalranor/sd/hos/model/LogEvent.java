/*
 * Represents one entry in a driver's log: a UTC time, an hour offset to local time, a position,
 * and either a duty status or a numeric event type and code. The constructors cover both forms. A
 * duration and the audit Result can be attached later through setters, and getLocalLogtime turns
 * the UTC time into local time.
 */
package com.zalranor.sd.hos.model;

import com.zalranor.sd.eld.code.DutyStatus;

import java.sql.Timestamp;

public class LogEvent {
    private int etype;
    private int ecode;
    private Timestamp logtime; // UTC time
    /**
     * Hours, and may be fractional, e.g. 5.5.
     */
    private double tzoffset;
    private double latitude;
    private double longitude;
    private DutyStatus duty = null;
    private int durationSeconds = 0;
    
	public LogEvent(Timestamp logtime, double tzoffset, DutyStatus duty) {
    	this.logtime = logtime;
    	this.tzoffset = tzoffset;
    	this.duty = duty;
    }
    
    /**
     * The int offset is widened to double when passed on.
     */
    public LogEvent(Timestamp logtime, int tzoffset, DutyStatus duty, double latitude, double longitude) {
    	this(logtime, tzoffset, duty);
    	this.latitude = latitude;
    	this.longitude = longitude;
    }
    
    /**
     * Leaves duty null, so getDuty returns null for events built this way.
     */
    public LogEvent(Timestamp logtime, double tzoffset, int etype, int ecode) {
    	this.logtime = logtime;
    	this.tzoffset = tzoffset;
    	this.etype = etype;
    	this.ecode = ecode;
    }
    
    public int getDurationSeconds() {
		return durationSeconds;
	}

	public void setDurationSeconds(int durationSeconds) {
		this.durationSeconds = durationSeconds;
	}

    /**
     * Null until a checker stores its outcome with setAuditResult.
     */
    private Result auditResult = null;
    public Result getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(Result auditResult) {
		this.auditResult = auditResult;
	}
	
    
    public int getEtype() {
		return etype;
	}

	public void setEtype(int etype) {
		this.etype = etype;
	}

	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public Timestamp getLogtime() {
		return logtime;
	}

	public void setLogtime(Timestamp logtime) {
		this.logtime = logtime;
	}

	public double getTzoffset() {
		return tzoffset;
	}

	public void setTzoffset(double tzoffset) {
		this.tzoffset = tzoffset;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * The fallback getDutyByType returns the same field, so a null duty stays null after this
	 * call.
	 */
	public DutyStatus getDuty() {
    	if (duty == null) {
    		duty = getDutyByType();
    	}
        return duty;
    }
    
    public void setDuty(DutyStatus duty) {
    	this.duty = duty;
    }
    
    private DutyStatus getDutyByType() {
    	return duty;
    }
    
    /**
     * The offset is multiplied by 3600000 before the cast to long, so half hours survive; e.g.
     * 12:00 UTC with offset -5.5 gives 06:30. A null logtime throws NullPointerException.
     */
    public Timestamp getLocalLogtime() {
    	return new Timestamp(logtime.getTime() + (long)(tzoffset*3600000));
    }

}

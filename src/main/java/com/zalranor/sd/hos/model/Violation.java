/*
 * Carries one violation: its message key, description, the remaining value when it was recorded,
 * its time, a time-zone offset and the message parameters.
 */
package com.zalranor.sd.hos.model;

import java.sql.Timestamp;

public class Violation {
	String description;
	String key;
	int avaliable;
	Timestamp logtime;
	/**
	 * Stored as passed; Result uses this offset as hours.
	 */
	Double tz;
	Object[] paraValues;
	/**
	 * The varargs become paraValues as one array; Result always passes one comma-joined string.
	 */
	public Violation(String key,String description, int avaliable, Timestamp logtime, Double tz,Object... para) {
		this.key=key;
		this.description = description;
		this.avaliable = avaliable;
		this.logtime = logtime;
		this.tz=tz;
		this.paraValues=para;
	}

	public String getDescription() {
		return description;
	}
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getAvaliable() {
		return avaliable;
	}
	public void setAvaliable(int avaliable) {
		this.avaliable = avaliable;
	}
	public Timestamp getLogtime() {
		return logtime;
	}
	public void setLogtime(Timestamp logTime) {
		this.logtime = logTime;
	}
	public Double getTz() {
		return tz;
	}
	public void setTz(Double tz) {
		this.tz = tz;
	}
	public Object[] getParaValues(){
		return paraValues;
	}

}

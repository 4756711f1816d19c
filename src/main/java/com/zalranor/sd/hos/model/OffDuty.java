package com.zalranor.sd.hos.model;

import java.sql.Timestamp;

/**
 * One block of off-duty time from start to end, with its length in seconds.
 */
public class OffDuty {
	private Timestamp start;
	private Timestamp end;
	private int duration;

	public OffDuty(Timestamp start, Timestamp end, int duration) {
		this.start = start;
		this.end = end;
		this.duration = duration;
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

	public int getDuration() {
		return duration;
	}
}

/*
 * Holds one rule's daily limits in hours for driving, on-duty and off-duty time, with a copy of
 * each in seconds computed once in the constructor. The hour and seconds values have separate
 * setters, so a change through one is not reflected in the other.
 */
package com.zalranor.sd.hos.model;

import java.sql.Timestamp;

public class Daily {
	Timestamp starttime;
	int ondutyLimit;
	int drivingLimit;
	int offdutyLimit;
	int ondutyLimitInSeconds;
	int drivingLimitInSeconds;
	int offdutyLimitInSeconds;


	/**
	 * Arguments come in the order driving, on-duty, off-duty; e.g. Daily(11, 14, 10) gives 39600
	 * driving, 50400 on-duty and 36000 off-duty seconds.
	 */
	public Daily( int drivingLimit, int ondutyLimit, int offdutyLimit) {
		this.ondutyLimit = ondutyLimit;
		this.drivingLimit = drivingLimit;
		this.offdutyLimit = offdutyLimit;

		this.ondutyLimitInSeconds = ondutyLimit * 3600;
		this.drivingLimitInSeconds = drivingLimit * 3600;
		this.offdutyLimitInSeconds = offdutyLimit * 3600;
	}



	public int getOndutyLimitInSeconds() {
		return ondutyLimitInSeconds;
	}



	public int getDrivingLimitInSeconds() {
		return drivingLimitInSeconds;
	}


	public void setDrivingLimitInSeconds(int drivingLimitInSeconds) {
		this.drivingLimitInSeconds = drivingLimitInSeconds;
	}



	public int getOffdutyLimitInSeconds() {
		return offdutyLimitInSeconds;
	}


	public void setOffdutyLimitInSeconds(int offdutyLimitInSeconds) {
		this.offdutyLimitInSeconds = offdutyLimitInSeconds;
	}

	/**
	 * The int hour value is widened to double on return.
	 */
	public double getDrivingLimit() {
		return drivingLimit;
	}

	public int getOndutyLimit() {
		return ondutyLimit;
	}

	public double getOffdutyLimit() {
		return offdutyLimit;
	}
	

	public void setOffdutyLimit(int offdutyLimit) {
		this.offdutyLimit = offdutyLimit;
	}

	/**
	 * Changes only the hour value; drivingLimitInSeconds keeps what the constructor or its own
	 * setter stored.
	 */
	public void setDrivingLimit(int drivingLimit) {
		this.drivingLimit = drivingLimit;
	}

	/**
	 * Overloads equals and compares the hour values only, not the seconds copies.
	 */
	public boolean equals(Daily otherDaily) {
		if (ondutyLimit == otherDaily.ondutyLimit &&
			drivingLimit == otherDaily.drivingLimit &&
			offdutyLimit == otherDaily.offdutyLimit) {
			return true;
		}
		return false;
	}
}

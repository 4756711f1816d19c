/*
 * Describes one work-shift limit set in whole hours and keeps a seconds copy of each value. The
 * four required limits are fixed by the constructor. The elapsed and sleeper-berth hours are
 * optional, and their setters keep the seconds copies in step.
 */
package com.zalranor.sd.hos.model;

public class Workshift {
	/**
	 * The four hour limits and their seconds copies have no setters, so they stay consistent after
	 * construction.
	 */
	private int ondutyLimit;
	private int drivingLimit;
	private int offdutyResetforDriving;
	private int offdutyResetforOnduty;
	private int ondutyLimitInSeconds;
	private int drivingLimitInSeconds;
	private int offdutyResetforDrivingInSeconds;
	private int offdutyResetforOndutyInSeconds;
	/**
	 * Optional hours are null when unset, and each seconds copy is null with them.
	 */
	private Integer elapsedHour=null;
	private Integer elapsedHourInSeconds=null;
	private Integer sleeperBerthHour=null;
	private Integer sleeperBerthHourInSeconds=null;
	private Integer sleeperBerthElapsed=null;
	private Integer sleeperBerthElapsedInSeconds=null;
	/**
	 * Defaults to true unless a caller switches it off.
	 */
	private Boolean useThirtyMinitesBreak=true;

	/**
	 * Driving hours come first, unlike the field order; (11, 14, 10, 10) gives 39600 s of driving
	 * and 50400 s on duty.
	 */
	public Workshift(int drivinghours, int ondutyhours, int offdutyResetforDriving, int offdutyHoursforOnduty) {
		this.ondutyLimit = ondutyhours;
		this.drivingLimit = drivinghours;
		this.offdutyResetforDriving=offdutyResetforDriving;
		this.offdutyResetforOnduty=offdutyHoursforOnduty;
		this.ondutyLimitInSeconds=ondutyhours*3600;
		this.drivingLimitInSeconds=drivinghours*3600;
		this.offdutyResetforDrivingInSeconds=offdutyResetforDriving*3600;
		this.offdutyResetforOndutyInSeconds=offdutyHoursforOnduty*3600;
	}
	public int getOffdutyResetforDrivingInSeconds() {
		return offdutyResetforDrivingInSeconds;
	}
	public int getOffdutyResetforOndutyInSeconds() {
		return offdutyResetforOndutyInSeconds;
	}
	public int getOndutyLimitInSeconds() {
		return ondutyLimitInSeconds;
	}
	public int getDrivingLimitInSeconds() {
		return drivingLimitInSeconds;
	}
	public int getOffdutyResetforDriving() {
		return offdutyResetforDriving;
	}
	public int getOffdutyResetforOnduty() {
		return offdutyResetforOnduty;
	}
	public int getOndutyLimit() {
		return ondutyLimit;
	}
	public int getDrivingLimit() {
		return drivingLimit;
	}
	public Boolean getUseThirtyMinitesBreak() {
		return useThirtyMinitesBreak;
	}

	/**
	 * Takes a Workshift rather than an Object, so collections and Object-based comparisons do not
	 * call it. The break flag and the seconds copies are not compared.
	 */
	public boolean equals(Workshift other) {
		return drivingLimit == other.drivingLimit && ondutyLimit == other.ondutyLimit &&
				offdutyResetforOnduty==other.offdutyResetforOnduty && offdutyResetforDriving==other.offdutyResetforDriving&&
				elapsedHour==other.elapsedHour&&sleeperBerthHour==other.sleeperBerthHour&&sleeperBerthElapsed==other.sleeperBerthElapsed;
	}
	public Integer getElapsedHour() {
		return elapsedHour;
	}
	public void setElapsedHour(Integer elapsedHour) {
		this.elapsedHour = elapsedHour;

		// Passing null clears the seconds copy too; 14 gives 50400.
		this.elapsedHourInSeconds=elapsedHour==null?null:elapsedHour*3600;
	}
	public Integer getElapsedHourInSeconds() {
		return elapsedHourInSeconds;
	}


	public Integer getSleeperBerthHour() {
		return sleeperBerthHour;
	}
	public void setSleeperBerthHour(Integer sleeperBerthHour) {
		this.sleeperBerthHour = sleeperBerthHour;
		// Kept in step with the hour value the same way as the elapsed hours.
		this.sleeperBerthHourInSeconds=sleeperBerthHour==null?null:sleeperBerthHour*3600;
	}
	public Integer getSleeperBerthHourInSeconds() {
		return sleeperBerthHourInSeconds;
	}
	public Integer getSleeperBerthElapsed() {
		return sleeperBerthElapsed;
	}
	public void setSleeperBerthElapsed(Integer sleeperBerthElapsed) {
		this.sleeperBerthElapsed = sleeperBerthElapsed;
		this.sleeperBerthElapsedInSeconds=sleeperBerthElapsed==null?null:sleeperBerthElapsed*3600;
	}
	public Integer getSleeperBerthElapsedInSeconds() {
		return sleeperBerthElapsedInSeconds;
	}
	public void setUseThirtyMinitesBreak(Boolean useThirtyMinitesBreak) {
		this.useThirtyMinitesBreak = useThirtyMinitesBreak;
	}

}

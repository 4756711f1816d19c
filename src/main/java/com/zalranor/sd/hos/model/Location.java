package com.zalranor.sd.hos.model;

/**
 * A position in degrees. 0 on either coordinate means the position is unknown.
 */
public class Location {
	private double latitude;
	private double longitude;

	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * True when both coordinates are non-zero, the same test the radius rule applies to event
	 * positions.
	 */
	public boolean hasValue() {
		return latitude != 0 && longitude != 0;
	}
}

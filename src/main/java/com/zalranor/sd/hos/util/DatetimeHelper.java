package com.zalranor.sd.hos.util;

import java.sql.Timestamp;

/**
 * Time helpers for the calculators. Local times here are UTC instants shifted by the event's hour
 * offset, so days are cut in UTC and never depend on the JVM's time zone.
 */
public class DatetimeHelper {

	public static final long OneDayMillis = 86400000L;

	/**
	 * Whole seconds in a span given in milliseconds; 90500 gives 90.
	 */
	public static int getSeconds(long millis) {
		return (int) (millis / 1000);
	}

	/**
	 * 00:00 of the day that ts falls in.
	 */
	public static Timestamp timestampToDate(Timestamp ts) {
		return new Timestamp(Math.floorDiv(ts.getTime(), OneDayMillis) * OneDayMillis);
	}
}

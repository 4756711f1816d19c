package com.zalranor.sd.hos;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.code.RuleException;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.RuleSelectionHst;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds a driver's log 5 hours behind UTC, the way a caller does: events stored in UTC, local
 * times given as the UTC instants that the library reads them as.
 */
public class Log {

	static final int tz = -5;

	final List<LogEvent> events = new ArrayList<LogEvent>();

	static Timestamp local(String time) {
		return Timestamp.from(Instant.parse(time + ":00Z"));
	}

	static Timestamp utc(String localTime) {
		return new Timestamp(local(localTime).getTime() - tz * 3600000L);
	}

	Log add(String localTime, DutyStatus duty) {
		events.add(new LogEvent(utc(localTime), tz, duty));
		return this;
	}

	Log add(String localTime, DutyStatus duty, double latitude, double longitude) {
		events.add(new LogEvent(utc(localTime), tz, duty, latitude, longitude));
		return this;
	}

	/**
	 * A US driver's day: off the day before, then on duty, driving, a 30-minute break,
	 * driving, on duty, off duty.
	 */
	static Log usDay() {
		return new Log().add("2026-03-01T00:00", DutyStatus.OFF).add("2026-03-02T06:00", DutyStatus.ON)
				.add("2026-03-02T06:30", DutyStatus.D).add("2026-03-02T10:30", DutyStatus.OFF)
				.add("2026-03-02T11:00", DutyStatus.D).add("2026-03-02T15:00", DutyStatus.ON)
				.add("2026-03-02T16:00", DutyStatus.OFF);
	}

	static List<RuleSelectionHst> rules(HOSRule rule, RuleException... exceptions) {
		return Collections.singletonList(new RuleSelectionHst(rule.getJurisdiction(), rule,
				local("2026-02-01T00:00"), exceptions.length == 0 ? null : Arrays.asList(exceptions)));
	}
}

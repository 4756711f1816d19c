/*
 * Builds one day's duty-status log for a driver five hours behind UTC and selects the US708 rule
 * from a date before the log. It asks RTCalculator for the driver's standing at 17:00 local and
 * prints the cycle, shift and break allowances in seconds, then any violations. local turns a
 * clock time into the UTC instant that the library reads local times as. event moves that instant
 * by the offset to get the stored UTC time.
 */
import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.RTCalculator;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.code.Jurisdiction;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.RuleSelectionHst;
import com.zalranor.sd.hos.model.Violation;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a US driver has left right now: one day's log under US708, 5 hours behind UTC.
 */
public class RealTimeStatus {

	/**
	 * Hours from UTC, passed with each event; the stored time subtracts tz hours, so -5 adds five.
	 */
	static final int tz = -5;

	// a local time, given as the UTC instant that the library reads local times as
	static Timestamp local(String time) {
		// The text must be a date and time to the minute, such as 2026-03-02T06:00, since ":00Z"
		// supplies the seconds and the UTC zone.
		return Timestamp.from(Instant.parse(time + ":00Z"));
	}

	// a log event is stored in UTC
	static LogEvent event(String localTime, DutyStatus duty) {
		// For 2026-03-02T06:00 at tz -5 the stored instant is 11:00 UTC, because -(-5) * 3600000
		// adds 18000000 ms.
		return new LogEvent(new Timestamp(local(localTime).getTime() - tz * 3600000L), tz, duty);
	}

	public static void main(String[] args) throws Exception {
		List<LogEvent> events = new ArrayList<LogEvent>();
		// The off-duty block runs from this event to 06:00 the next day, 30 hours before the shift
		// starts.
		events.add(event("2026-03-01T00:00", DutyStatus.OFF));
		events.add(event("2026-03-02T06:00", DutyStatus.ON));
		events.add(event("2026-03-02T06:30", DutyStatus.D));
		events.add(event("2026-03-02T10:30", DutyStatus.OFF));
		events.add(event("2026-03-02T11:00", DutyStatus.D));
		events.add(event("2026-03-02T15:00", DutyStatus.ON));
		events.add(event("2026-03-02T16:00", DutyStatus.OFF));

		// The selection starts before the first event so it covers the whole log, and null means
		// no rule exceptions.
		List<RuleSelectionHst> rules = Collections.singletonList(
				new RuleSelectionHst(Jurisdiction.US, HOSRule.US708, local("2026-02-01T00:00"), null));

		// Evaluated one hour after the last change: 9.5 h on duty (06:00-10:30, 11:00-16:00), 8 h
		// of it driving.
		Result result = RTCalculator.getInstance(null).calculate(events, rules, local("2026-03-02T17:00"));

		System.out.println("rule:                " + result.getCycle().getRule());
		System.out.println("cycle used (s):      " + result.getCycleUsed());
		System.out.println("cycle left (s):      " + result.getCycleAvaliable());
		System.out.println("shift driving (s):   " + result.getWorkShiftResult().getAvaliableDriving());
		System.out.println("shift on duty (s):   " + result.getWorkShiftResult().getAvaliableOnduty());
		// Seconds left before a 30-minute break is due; the value can go negative once the break
		// is overdue.
		System.out.println("to 30-min break (s): " + result.getWorkShiftResult().getAvaliableThitryMinutesBreak());
		System.out.println("driving now (s):     " + result.getAvaliableDrivingSecs());
		// A day with no violations gives null rather than an empty list, so the loop below needs
		// this check.
		if (result.getViolations() == null) {
			System.out.println("violations:          none");
		} else {
			for (Violation v : result.getViolations())
				System.out.println("violation:           " + v.getKey() + " at " + v.getLogtime());
		}
	}
}

package com.zalranor.sd.hos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.eld.code.EventType;
import com.zalranor.sd.eld.code.HOSActivity;
import com.zalranor.sd.hos.calc.CAWorkShiftCalculator;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.DailyResult;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.Violation;
import com.zalranor.sd.hos.model.WorkshiftResult;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CanadaTest {

	/**
	 * The US day under CA707 at 17:00. 9.5 h on duty leaves 60.5 h of the 70 h cycle. The shift
	 * began at 06:00 after 30 h off: 8 h driven leaves 5 h of 13, 9.5 h on duty leaves 4.5 h of 14
	 * and 11 h elapsed leaves 5 h of 16. The day: 4.5 h of its 14 h on duty left; 7.5 h off so far
	 * (00:00-06:00, the break, 16:00-17:00) owes 2.5 h of the 10 h in the 7 h left, so 4.5 h may
	 * still be worked. The last 24 h off ended 11 h ago: 14 days less 11 h.
	 */
	@Test
	void caDriverStatus() throws Exception {
		Result result = RTCalculator.getInstance(null).calculate(Log.usDay().events, Log.rules(HOSRule.CA707),
				Log.local("2026-03-02T17:00"));

		WorkshiftResult shift = result.getWorkShiftResult();
		assertEquals(217800, result.getCycleAvaliable());
		assertEquals(18000, shift.getAvaliableDriving());
		assertEquals(16200, shift.getAvaliableOnduty());
		assertEquals(18000, (int) shift.getAvaliableElapsed());
		assertEquals(16200, shift.getDailyResult().getAvaliableOnduty());
		assertEquals(16200, shift.getDailyResult().getAvaliableOffduty());
		assertEquals(1170000, (int) result.getCA24hrsOffduty_14days());
		assertNull(shift.getAvaliableThitryMinutesBreak());
	}

	/**
	 * Yesterday (03-02) the driver worked 00:00-15:00 and then took 9 h off before midnight: a
	 * core block over 8 h, but 1 h short of the day's 10 h. Today (03-03) ran from 01:00 to 15:30,
	 * 14 h of it driving, and it is now 16:00 with 1.5 h off so far and 8 h left in the day.
	 */
	private static Result deferDay(boolean deferred) throws Exception {
		Log log = new Log().add("2026-03-01T14:00", DutyStatus.OFF).add("2026-03-02T00:00", DutyStatus.ON)
				.add("2026-03-02T01:00", DutyStatus.D);
		if (deferred) {
			log.events.add(new LogEvent(Log.utc("2026-03-02T02:00"), Log.tz, EventType.HOS.getCode(),
					HOSActivity.DEFERHOUR.getCode()));
		}
		log.add("2026-03-02T11:00", DutyStatus.ON).add("2026-03-02T15:00", DutyStatus.OFF)
				.add("2026-03-03T01:00", DutyStatus.ON).add("2026-03-03T01:30", DutyStatus.D)
				.add("2026-03-03T15:30", DutyStatus.OFF);
		return RTCalculator.getInstance(null).calculate(log.events, Log.rules(HOSRule.CA707),
				Log.local("2026-03-03T16:00"));
	}

	private static List<String> keys(Result result) {
		List<String> keys = new ArrayList<String>();
		for (Violation v : result.getViolations())
			keys.add(v.getKey());
		return keys;
	}

	/**
	 * With yesterday's deferral today owes 10 h + 1 h off: 11 h less 1.5 h taken is 1.5 h more
	 * than the 8 h left. Without it, 8.5 h owed is 0.5 h more. 14 h driven is 1 h over 13.
	 */
	@Test
	void deferral() throws Exception {
		Result deferred = deferDay(true);
		DailyResult today = deferred.getWorkShiftResult().getDailyResult();
		assertTrue(today.getYesterdayDefer());
		assertEquals(-5400, today.getAvaliableOffduty());
		assertEquals(-3600, today.getAvaliableDriving());
		assertTrue(keys(deferred).contains("hos.violation.CA.day.offduty.defer"));
		assertTrue(keys(deferred).contains("hos.violation.CA.day.driving.defer"));

		Result plain = deferDay(false);
		today = plain.getWorkShiftResult().getDailyResult();
		assertFalse(today.getYesterdayDefer());
		assertEquals(-1800, today.getAvaliableOffduty());
		assertTrue(keys(plain).contains("hos.violation.CA.day.offduty"));
		assertFalse(keys(plain).contains("hos.violation.CA.day.offduty.defer"));
	}

	/**
	 * An audit that ends at 12:00, before the day's last events: each event from the start to the
	 * end gets a result, and the 11:00 driving sums the day's off duty itself, 6 h before 06:00
	 * and 6 h after 18:00, which meets the 10 h.
	 */
	@Test
	void auditEndingBeforeLastEvent() throws Exception {
		List<LogEvent> events = new Log().add("2026-03-01T00:00", DutyStatus.OFF)
				.add("2026-03-02T06:00", DutyStatus.ON).add("2026-03-02T06:30", DutyStatus.D)
				.add("2026-03-02T10:30", DutyStatus.ON).add("2026-03-02T11:00", DutyStatus.D)
				.add("2026-03-02T17:00", DutyStatus.ON).add("2026-03-02T18:00", DutyStatus.OFF).events;

		Calculator.getInstance(null).calculate(events, Log.rules(HOSRule.CA707), Log.local("2026-03-02T00:00"),
				Log.local("2026-03-02T12:00"));

		for (LogEvent e : events.subList(1, 5))
			assertNotNull(e.getAuditResult().getWorkShiftResult().getDailyResult());
		assertNull(events.get(5).getAuditResult());
		assertEquals(50400, (int) events.get(4).getAuditResult().getWorkShiftResult().getDailyResult()
				.getAvaliableOffdutyInday());
	}

	/**
	 * CA12014 allows 70 h on duty after the last 24 h off. None was taken since 03-06 20:00: the
	 * 8 h on duty from then to 04:00 straddle the 14-day window's start, and one hour on each day
	 * follows, 22 h in all, which leaves 48 h.
	 */
	@Test
	void onDutySinceLastDayOff() throws Exception {
		Log log = new Log().add("2026-03-01T00:00", DutyStatus.OFF).add("2026-03-06T20:00", DutyStatus.ON)
				.add("2026-03-07T04:00", DutyStatus.OFF);
		for (int day = 7; day <= 20; day++) {
			log.add(String.format("2026-03-%02dT11:00", day), DutyStatus.ON);
			if (day < 20)
				log.add(String.format("2026-03-%02dT12:00", day), DutyStatus.OFF);
		}
		Result result = RTCalculator.getInstance(null).calculate(log.events, Log.rules(HOSRule.CA12014),
				Log.local("2026-03-20T12:00"));

		assertEquals(48 * 3600, (int) result.getCA24hrsOffduty_Onduty());
		assertEquals(102 * 3600, result.getCycleAvaliable());
	}

	/**
	 * The shift calculator called on a log whose first event has no duty status: the off duty
	 * from 02:00 yesterday to 06:00 is a reset, and its last 6 h are today's off duty.
	 */
	@Test
	void shiftWithFirstEventWithoutDuty() {
		List<LogEvent> events = new Log().add("2026-03-02T02:00", DutyStatus.OFF).add("2026-03-03T06:00", DutyStatus.ON)
				.add("2026-03-03T07:00", DutyStatus.D).events;
		events.add(0, new LogEvent(Log.utc("2026-03-02T01:00"), Log.tz, EventType.INTERMEDIA.getCode(), 1));
		Timestamp now = Log.local("2026-03-03T10:00");

		WorkshiftResult shift = CAWorkShiftCalculator.calculate(new AuditParameters(events, Log.rules(HOSRule.CA707),
				now, null), 3, now, HOSRule.CA707.getWorkshift(), HOSRule.CA707.getDaily());

		assertEquals(Log.local("2026-03-03T06:00"), shift.getOndutyShiftStart());
		assertEquals(21600, shift.getDailyResult().getTotalOffduty());
	}
}

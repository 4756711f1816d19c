package com.zalranor.sd.hos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.code.RuleException;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.Location;
import com.zalranor.sd.hos.model.RadiusRuleResult;
import com.zalranor.sd.hos.model.Result;

import org.junit.jupiter.api.Test;

class RadiusTest {

	/**
	 * A shift from a yard at 40 N 100 W: on duty at 06:00, driving 06:30 to 15:00 as far as the
	 * given latitude (40.5 is 30 air miles out, 42 is 120), then on duty at the yard.
	 */
	private static Log shiftLog(double farthest) {
		return new Log().add("2026-03-01T00:00", DutyStatus.OFF, 40, -100)
				.add("2026-03-02T06:00", DutyStatus.ON, 40, -100).add("2026-03-02T06:30", DutyStatus.D, 40, -100)
				.add("2026-03-02T11:00", DutyStatus.D, farthest, -100).add("2026-03-02T15:00", DutyStatus.ON, 40, -100);
	}

	private static Result status(Log log, RuleException radius, String now, RadiusRuleResult earlier) throws Exception {
		AuditParameters params = new AuditParameters(log.events, Log.rules(HOSRule.US708, radius), Log.local(now), null);
		params.setCurrentLocation(new Location(40, -100));
		params.setRadiusRuleResult(earlier);
		return RTCalculator.getInstance(null).calculate(params);
	}

	private static Result shift(RuleException radius, double farthest, String now) throws Exception {
		return status(shiftLog(farthest), radius, now, null);
	}

	/**
	 * At 16:00 the shift is 10 h long and went 30 miles out: it qualifies under the 100 air-mile
	 * rule, so the break 2 h overdue is not a violation. 120 miles out, or at 18:30 after 12.5 h,
	 * it does not, and the break is.
	 */
	@Test
	void hundredAirMiles() throws Exception {
		Result near = shift(RuleException.US_100MI, 40.5, "2026-03-02T16:00");
		assertTrue(near.getRadiusRuleResult().getIsQualify());
		assertEquals(-7200, (int) near.getWorkShiftResult().getAvaliableThitryMinutesBreak());
		assertNull(near.getViolations());

		Result far = shift(RuleException.US_100MI, 42, "2026-03-02T16:00");
		assertFalse(far.getRadiusRuleResult().getIsQualify());
		assertEquals("hos.violation.US.30m", far.getViolations().get(0).getKey());

		assertFalse(shift(RuleException.US_100MI, 40.5, "2026-03-02T18:30").getRadiusRuleResult().getIsQualify());
	}

	/**
	 * A driving position with no GPS fix (latitude 0) is unknown, not a point 2,400 miles south;
	 * nor is the reporting location when the shift starts with such a driving event.
	 */
	@Test
	void drivingWithoutPosition() throws Exception {
		Result result = shift(RuleException.US_100MI, 0, "2026-03-02T16:00");
		assertEquals(0, result.getRadiusRuleResult().getMaxAirMile());
		assertTrue(result.getRadiusRuleResult().getIsQualify());

		Log log = new Log().add("2026-03-01T00:00", DutyStatus.OFF, 40, -100).add("2026-03-02T06:00", DutyStatus.D, 0, 0)
				.add("2026-03-02T10:00", DutyStatus.ON, 40.5, -100);
		assertEquals(0, status(log, RuleException.US_100MI, "2026-03-02T11:00", null).getRadiusRuleResult().getMaxAirMile());
	}

	/**
	 * The 120-mile shift's result, handed back for the next morning's shift that has not driven
	 * yet: the new shift starts again at 0 miles and qualifies.
	 */
	@Test
	void newShiftStartsAfresh() throws Exception {
		RadiusRuleResult yesterday = shift(RuleException.US_100MI, 42, "2026-03-02T16:00").getRadiusRuleResult();
		assertFalse(yesterday.getIsQualify());

		Log log = shiftLog(42).add("2026-03-02T16:00", DutyStatus.OFF, 40, -100).add("2026-03-03T06:00",
				DutyStatus.ON, 40, -100);
		RadiusRuleResult today = status(log, RuleException.US_100MI, "2026-03-03T07:00", yesterday)
				.getRadiusRuleResult();
		assertEquals(Log.local("2026-03-03T06:00"), today.getShiftStart());
		assertEquals(0, today.getMaxAirMile());
		assertTrue(today.getIsQualify());
	}

	/**
	 * Under the 150 air-mile rule the 120 miles qualify at 16:00, but not a shift of 16.5 h.
	 */
	@Test
	void hundredFiftyAirMiles() throws Exception {
		assertTrue(shift(RuleException.US_150MI, 42, "2026-03-02T16:00").getRadiusRuleResult().getIsQualify());
		assertFalse(shift(RuleException.US_150MI, 42, "2026-03-02T22:30").getRadiusRuleResult().getIsQualify());
	}
}

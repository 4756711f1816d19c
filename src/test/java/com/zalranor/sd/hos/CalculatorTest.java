package com.zalranor.sd.hos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.Violation;

import java.util.List;

import org.junit.jupiter.api.Test;

class CalculatorTest {

	/**
	 * The US day with no break: the shift starts at 06:00, so the 8 hours before a 30-minute break
	 * run out at 14:00, during the driving from 11:00 to 15:00. No other limit is passed.
	 */
	@Test
	void auditOfADay() throws Exception {
		List<LogEvent> events = Log.usDay().events;
		events.get(3).setDuty(DutyStatus.ON);

		Result result = Calculator.getInstance(null).calculate(events, Log.rules(HOSRule.US708),
				Log.local("2026-03-02T00:00"), Log.local("2026-03-02T23:00"));

		assertSame(events.get(6).getAuditResult(), result);
		for (LogEvent e : events.subList(1, 7))
			assertNotNull(e.getAuditResult().getWorkShiftResult());
		List<Violation> violations = events.get(4).getAuditResult().getViolations();
		assertEquals(1, violations.size());
		assertEquals("hos.violation.US.30m", violations.get(0).getKey());
		assertEquals(Log.utc("2026-03-02T14:00"), violations.get(0).getLogtime());
		for (int i : new int[] { 1, 2, 3, 5, 6 })
			assertNull(events.get(i).getAuditResult().getViolations());
	}
}

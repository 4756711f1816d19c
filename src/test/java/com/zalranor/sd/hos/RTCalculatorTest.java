package com.zalranor.sd.hos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.RuleSelectionHst;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class RTCalculatorTest {

	/**
	 * US708 at 17:00: 9.5 h on duty leaves 60.5 h of the 70 h cycle; 8 h driven leaves 3 h of
	 * 11; the shift began at 06:00, so 3 h of 14 are left; the break ending at 17:00 leaves the
	 * full 8 h before the next one.
	 */
	@Test
	void usDriverStatus() throws Exception {
		Result result = RTCalculator.getInstance(null).calculate(Log.usDay().events, Log.rules(HOSRule.US708),
				Log.local("2026-03-02T17:00"));

		assertEquals(217800, result.getCycleAvaliable());
		assertEquals(10800, result.getWorkShiftResult().getAvaliableDriving());
		assertEquals(10800, result.getWorkShiftResult().getAvaliableOnduty());
		assertEquals(28800, (int) result.getWorkShiftResult().getAvaliableThitryMinutesBreak());
		assertNull(result.getViolations());
	}

	@Test
	void noRulesGivesNull() throws Exception {
		assertNull(RTCalculator.getInstance(null).calculate(Log.usDay().events, new ArrayList<RuleSelectionHst>(),
				Log.local("2026-03-02T17:00")));
	}
}

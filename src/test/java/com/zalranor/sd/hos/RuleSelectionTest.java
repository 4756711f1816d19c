/*
 * Checks how a rule id, latitude and exceptions choose the rule and cycle the calculators use. It
 * also checks that a rule with no cycle stops both the real-time calculator and the work-shift
 * lookup with IllegalArgumentException.
 */
package com.zalranor.sd.hos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.calc.WorkShiftCalculator;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.code.RuleException;
import com.zalranor.sd.hos.model.Cycle;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RuleSelectionTest {

	@Test
	void ruleFromId() {
		assertSame(HOSRule.US708, HOSRule.getHOSRuleFromId(11));
		// CA_OILN_internal shares its id with CA_OIL and never replaces it
		assertSame(HOSRule.CA_OIL, HOSRule.getHOSRuleFromId(18));
		// An unknown id gives UNKNOWN rather than null.
		assertSame(HOSRule.UNKNOWN, HOSRule.getHOSRuleFromId(999));
	}

	@Test
	void cycleByLatitudeAndExceptions() {
		// At latitude 60 CA707 becomes CA707N, with 80 on-duty hours; 59.9 keeps CA707.
		assertSame(HOSRule.CA707N, Cycle.getCycle(HOSRule.CA707, null, 60).getRule());
		assertEquals(80, Cycle.getCycle(HOSRule.CA707, null, 60).getOndutyHours());
		assertSame(HOSRule.CA707, Cycle.getCycle(HOSRule.CA707, null, 59.9).getRule());

		// The US_OIL exception replaces US607 with the US_OIL cycle of 8 days and 70 hours.
		Cycle oil = Cycle.getCycle(HOSRule.US607, Arrays.asList(RuleException.US_OIL));
		assertSame(HOSRule.US_OIL, oil.getRule());
		assertEquals(8, oil.getDays());
		assertEquals(70, oil.getOndutyHours());

		// US_24H lowers the reset from 34 to 24 hours for US_TX, but US_AL708 keeps 34.
		assertEquals(24, Cycle.getCycle(HOSRule.US_TX, Arrays.asList(RuleException.US_24H)).getCycleResetHours());
		assertEquals(34, Cycle.getCycle(HOSRule.US_TX, null).getCycleResetHours());
		assertEquals(34, Cycle.getCycle(HOSRule.US_AL708, Arrays.asList(RuleException.US_24H)).getCycleResetHours());
		// the 24-hour reset keeps the rule's cycle days, and selects no radius exception
		assertEquals(7, HOSRule.US_TX.getCycleDays(Arrays.asList(RuleException.US_24H)));
		assertNull(Cycle.getCycle(HOSRule.US_TX, Arrays.asList(RuleException.US_24H)).getRuleException());
	}

	@Test
	void ruleWithNoCycle() {
		// UNKNOWN has no cycle, so getCycle returns null instead of throwing.
		assertNull(Cycle.getCycle(HOSRule.UNKNOWN, null));
		// The calculator turns that null cycle into an exception whose message names the rule.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> RTCalculator.getInstance(null)
				.calculate(Log.usDay().events, Log.rules(HOSRule.UNKNOWN), Log.local("2026-03-02T17:00")));
		assertEquals("Cycle is not avaliable:UNKNOWN", e.getMessage());
		assertThrows(IllegalArgumentException.class, () -> WorkShiftCalculator.findWorkshift(
				Log.rules(HOSRule.UNKNOWN), new Log().add("2026-03-02T06:00", DutyStatus.ON).events.get(0), null));
	}
}

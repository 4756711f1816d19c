/*
 * Checks the code tables. Each event type returns its own set of codes, unknown codes give null, a
 * bit mask of rule exceptions turns into names, and a latitude difference turns into air miles.
 */
package com.zalranor.sd.eld.code;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalranor.sd.hos.code.RuleException;
import com.zalranor.sd.hos.util.CalculatorHelper;

import org.junit.jupiter.api.Test;

class EventCodeTest {

	@Test
	void codesOfEachEventType() {
		// Event type 1 carries the duty statuses, and DutyStatus code 3 is driving.
		assertArrayEquals(DutyStatus.values(), EventType.get(1).getEventCodeEnum());
		assertSame(DutyStatus.D, DutyStatus.get(3));
		assertNull(DutyStatus.get(0));

		assertArrayEquals(EnginePower.values(), EventType.get(6).getEventCodeEnum());
		// Engine power codes 2 and 3 differ only in the location precision they carry.
		assertSame(Precision.REDUCED, EnginePower.get(2).getPrecision());
		assertSame(Precision.CONVENTIONAL, EnginePower.get(3).getPrecision());

		assertArrayEquals(HOSActivity.values(), EventType.get(8).getEventCodeEnum());
		assertSame(HOSActivity.DEFERHOUR, HOSActivity.get(1));
		assertNull(EventType.get(9));
	}

	@Test
	void ruleExceptionList() {
		// The argument is a bit mask: bit 1 names US_24H, 3 adds US_OIL, and 0 gives "NONE".
		assertEquals("US_24H", RuleException.getRuleExceptionList(1));
		assertEquals("US_24H,US_OIL", RuleException.getRuleExceptionList(3));
		assertEquals("NONE", RuleException.getRuleExceptionList(0));
	}

	@Test
	void oneDegreeOfLatitudeInAirMiles() {
		// One degree of latitude along a fixed longitude, 40 to 41 at -100, counts as exactly 60
		// air miles.
		assertEquals(60.0, CalculatorHelper.DistanceToCalculateAirMiles(40, -100, 41, -100));
	}
}

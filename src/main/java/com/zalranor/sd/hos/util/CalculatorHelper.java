package com.zalranor.sd.hos.util;

import com.zalranor.sd.hos.model.Cycle;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.RuleSelectionHst;

import java.sql.Timestamp;
import java.util.List;

public class CalculatorHelper {

	/**
	 * find the beginning index of applied rule to the log event time,
	 * The selecttime of rule is before or equals the log event time.
	 * 
	 * @param rulehst
	 *            The hstroy of rule.
	 * @param start
	 *            the log event time.
	 * @param rulehstIndex
     *            the index from which to search backwards for the rule.
	 * @return the index of the rule, or <i>rulehstIndex</i> if no rule found
	 */
	public static int findRuleIndex(List<RuleSelectionHst> rulehst, Timestamp start, int rulehstIndex) {
		if (rulehst != null) {
			// Scans backward, assuming selecttime rises with index; rulehstIndex must be below the
			// list size. With no match the start index comes back unchanged.
			for (int i = rulehstIndex; i >= 0; i--) {
				if (rulehst.get(i).getSelecttime().before(start) || rulehst.get(i).getSelecttime().equals(start)) {
					rulehstIndex = i;
					break;
				}
			}
		}
		return rulehstIndex;
	}

	/**
	 * calculate the Cycle values by the location of given  rulesection.
	 * 
	 * @param rulehst
	 *            The hstroy of rule.
	 * @param log
	 *            the given log event which provide the location information.
	 * @return Cycle
     *            The hos Cycle.
	 */
	public static Cycle findCycleByRuleSelectionHst(List<RuleSelectionHst> rulehst, LogEvent log) {
		Cycle cycle = null;
		if (rulehst != null) {
			// rulehst must be non-empty, since an empty list yields index -1.
			RuleSelectionHst rule = rulehst.get(findRuleIndex(rulehst, log.getLogtime(), rulehst.size() - 1));
			cycle = Cycle.getCycle(rule.getRule(), rule.getException(), log.getLatitude());
		}
		return cycle;
	}

	/**
	 * calculate the air distance between two given coordinates,
	 * it is calculated by the coordinate system conversion
	 *
     * @param lat1 latitude of the first point
     * @param lon1 longitude of the first point
     * @param lat2 latitude of the second point
     * @param lon2 longitude of the second point
	 * @return the distance in air miles, rounded to two decimals.
	 */
	public static double DistanceToCalculateAirMiles(double lat1, double lon1, double lat2, double lon2) {
		double radlat1 = Math.PI * lat1 / 180.0;
		double radlat2 = Math.PI * lat2 / 180.0;
		double theta = lon1 - lon2;
		double radtheta = Math.PI * theta / 180.0;
		double dist = Math.sin(radlat1) * Math.sin(radlat2) + Math.cos(radlat1) * Math.cos(radlat2) * Math.cos(radtheta);

		// Rounding can push dist just above 1 for near-identical points; acos then gives NaN,
		// which the final round turns into 0.
		dist = Math.acos(dist);
		dist = dist * 180 / Math.PI;
		dist = dist * 60 * 1.1515;
		// The two factors nearly cancel: points one degree apart give 60 * 1.1515 * 0.8684 ≈
		// 60.00.
		dist = dist * 0.8684;
		return Math.round(dist * 100) / 100.0;
	}

}

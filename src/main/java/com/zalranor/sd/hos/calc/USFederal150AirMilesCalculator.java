package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.RadiusRuleResult;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.util.CalculatorHelper;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;
import java.util.List;

/**
 * Title: US Federal 150 air-mile calculator
 * 
 * 
 * US Federal 150 air-mile radius rule 
 * 
 * The rule does not qualify if a shift longer than 14 hours occurs more than 2 times in the checked days,
 * or if any shift is longer than 16 hours.
 */
public class USFederal150AirMilesCalculator {
	
	/**
	 * 16 h × 3600 = 57600 seconds; a shift longer than this fails the rule outright.
	 */
	static final int sixteenHoursSeconds = 57600;
	/**
	 * 14 h × 3600 = 50400 seconds; longer shifts up to 16 h are counted, not rejected.
	 */
	static final int fourteenHoursSeconds = 50400;
	/**
	 * Calculate the US federal 150 air miles rule at the given event
	 * @param parameters the audit parameters to calculate
	 * @param auditResult the audit result
	 * @param eventIndex the log event index to calculate
	 * @param curtime the current time to calculate
	 */
	public static void calculate(AuditParameters parameters, Result auditResult, int eventIndex, Timestamp curtime) {
		// Null when no driving or on-duty event lies between curtime and the prior 10-hour break;
		// the audit result is then left untouched.
		RadiusRuleResult radiusRuleResult = USRadiusRuleCalculator.findRadiusRuleShiftStart(parameters, eventIndex, curtime);
		
		if(radiusRuleResult != null) {
			USRadiusRuleCalculator.setRadiusRuleResult(auditResult, radiusRuleResult);
			
			if(!USRadiusRuleCalculator.checkIfBackToReportLoc(parameters, radiusRuleResult)) {
				auditResult.getRadiusRuleResult().setIsQualify(false);
			} 
			
			// Live distance is added only while the shift is open and the driver is driving. It
			// can only raise the stored maximum.
			if(auditResult.getRadiusRuleResult().getReportingLocation().hasValue() && parameters.getEnd()==null && radiusRuleResult.getCurrentDutyStatus().equals(DutyStatus.D) && 
					(parameters.getCurrentLocation()!=null && parameters.getCurrentLocation().hasValue())) {
				double miles = CalculatorHelper.DistanceToCalculateAirMiles(parameters.getCurrentLocation().getLatitude(), parameters.getCurrentLocation().getLongitude(), 
						auditResult.getRadiusRuleResult().getReportingLocation().getLatitude(), auditResult.getRadiusRuleResult().getReportingLocation().getLongitude());
				if(miles > auditResult.getRadiusRuleResult().getMaxAirMile())
					auditResult.getRadiusRuleResult().setMaxAirMile(miles);
			}

			// Compared with a strict greater-than, so exactly 150.0 miles still qualifies.
			if(auditResult.getRadiusRuleResult().getMaxAirMile() > 150) { // beyond 150 miles
				auditResult.getRadiusRuleResult().setIsQualify(false);
			}
			
		   if(auditResult.getWorkShiftResult().getAvaliableDriving() < 0) {
			   auditResult.getRadiusRuleResult().setIsQualify(false);
			}
			
			// The shift-length scan runs only while still qualified, so it can only turn the flag
			// false.
			if(auditResult.getRadiusRuleResult().getIsQualify()) {
				auditResult.getRadiusRuleResult().setIsQualify(extend14HoursIn2Days(parameters.getEvents(), eventIndex, curtime));
			}
		}
	}
	

	/**
	 * Check that no shift is longer than 16 hours and that shifts longer than 14 hours
	 * occur no more than twice in 8 days
	 * 
	 * @param events the log events
	 * @param eventIndex the log event index to check back from
	 * @param curtime the current time to calculate
	 * @return true if the shifts qualify
	 */
	private static Boolean extend14HoursIn2Days(List<LogEvent> events, int eventIndex, Timestamp curtime) {
		LogEvent curEvent = null; 
		LogEvent lastEvent = null;
		int offduty = 0;
		int duration = 0;
		int totalCount = 0;
		// start of the day 7 days before the current time
		Timestamp start = DatetimeHelper.timestampToDate(new Timestamp(curtime.getTime() - 604800000L));
		Timestamp shiftStart =null;
		Timestamp shiftEnd = null;
		long ondutySeconds = 0;
		// Assumes events sorted by ascending log time. Each duration is the gap to the next later
		// event, or to curtime for the latest one.
		for(int index = eventIndex; index >= 0; index--) {
			curEvent = events.get(index);
	        if(curEvent.getDuty() == null)
	        	continue;
	        
			if(curEvent.getLocalLogtime().after(curtime)) {
				continue;
			}
			
			// An event that starts before the window ends the scan, even if it runs into the
			// window.
			if(curEvent.getLocalLogtime().before(start)) {
				break;
			}
			
			duration = 0;
			if(lastEvent == null) {
				duration = DatetimeHelper.getSeconds(curtime.getTime() - curEvent.getLocalLogtime().getTime());
			} else {
				duration = DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime());
			}

			if(curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) {
				// Scanning backward, the first on-duty event seen is the latest, so its end fixes
				// the shift end once per shift.
				if(shiftEnd == null) {
					shiftEnd = curEvent.getLocalLogtime();
					shiftEnd= new Timestamp(shiftEnd.getTime() + duration * 1000);
				}
				// Only an unbroken run of non-duty time reaching 10 hours closes a shift. Shorter
				// breaks stay inside the shift length.
				offduty = 0;
				shiftStart = curEvent.getLocalLogtime();
			} else {
				offduty += duration;
				if(offduty >= USRadiusRuleCalculator.Fedal_ReleaseInSeconds && shiftEnd != null && shiftStart != null) {
					ondutySeconds = DatetimeHelper.getSeconds((shiftEnd.getTime() - shiftStart.getTime()));

					if(ondutySeconds > sixteenHoursSeconds)
						return false;
					else if(ondutySeconds > fourteenHoursSeconds)
						totalCount++;

					shiftStart = null;
					shiftEnd = null;
				}
			}
			lastEvent = curEvent;
		}

		// The earliest shift may be cut off by the window start, but it is still measured.
		if(shiftEnd != null && shiftStart != null) {
			ondutySeconds = DatetimeHelper.getSeconds((shiftEnd.getTime()-shiftStart.getTime()));

			if(ondutySeconds > USFederal150AirMilesCalculator.sixteenHoursSeconds)
				return false;
			else if(ondutySeconds > USFederal150AirMilesCalculator.fourteenHoursSeconds)
				totalCount++;
		}

		// Two shifts over 14 hours are allowed; a third fails.
		if(totalCount > 2)
			return false;

		return true;
	}
}

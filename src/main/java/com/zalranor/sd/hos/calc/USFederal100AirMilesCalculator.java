/*
 * Checks whether the current shift still qualifies under the radius rule: it locates the shift
 * start through USRadiusRuleCalculator, copies that result onto auditResult, and then each check
 * can only clear the qualify flag, never set it.
 */
package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.RadiusRuleResult;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.util.CalculatorHelper;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;

public class USFederal100AirMilesCalculator {
	/**
	 * 12 hours in seconds, the longest allowed span from shift start to shift end.
	 */
	final static int Fedal_OndutyInSeconds = 43200;
	public static void calculate(AuditParameters parameters,Result auditResult,
			int eventIndex, Timestamp curtime) {
		RadiusRuleResult radiusRuleResult = USRadiusRuleCalculator.findRadiusRuleShiftStart(parameters, eventIndex, curtime);
		// With no radius-rule shift found, auditResult is left unchanged.
		if(radiusRuleResult != null){
			USRadiusRuleCalculator.setRadiusRuleResult(auditResult,radiusRuleResult);
			
			//Max Duty status period of 12 hours
			if(DatetimeHelper.getSeconds(auditResult.getRadiusRuleResult().getShiftEnd().getTime()-auditResult.getRadiusRuleResult().getShiftStart().getTime())>Fedal_OndutyInSeconds){
				auditResult.getRadiusRuleResult().setIsQualify(false);
			}
			
			//check if driver is back to the reporting location.
			if(!USRadiusRuleCalculator.checkIfBackToReportLoc(parameters, radiusRuleResult)){
				auditResult.getRadiusRuleResult().setIsQualify(false);
			}
			
			//calculate the Air miles.
			if(auditResult.getRadiusRuleResult().getReportingLocation().hasValue() && parameters.getEnd()==null  
					&& radiusRuleResult.getCurrentDutyStatus().equals(DutyStatus.D) 
					&& (parameters.getCurrentLocation()!=null && parameters.getCurrentLocation().hasValue())){
				// Reached only for a live calculation while driving with both locations known; the
				// distance only raises the stored maximum, so the 100-mile check below also counts
				// the current position.
				double miles = CalculatorHelper.DistanceToCalculateAirMiles(parameters.getCurrentLocation().getLatitude(), parameters.getCurrentLocation().getLongitude(),
						auditResult.getRadiusRuleResult().getReportingLocation().getLatitude(), auditResult.getRadiusRuleResult().getReportingLocation().getLongitude());
				if(miles>auditResult.getRadiusRuleResult().getMaxAirMile()){
					auditResult.getRadiusRuleResult().setMaxAirMile(miles);
				}
			
			}
			if(auditResult.getRadiusRuleResult().getMaxAirMile()>100.0){
				auditResult.getRadiusRuleResult().setIsQualify(false);
			}
			
			//check available driving time
			if(auditResult.getWorkShiftResult().getAvaliableDriving() <0){
				// Relies on auditResult already holding a work-shift result; negative driving time
				// left disqualifies the shift.
				auditResult.getRadiusRuleResult().setIsQualify(false);
			}
		}
	}

}

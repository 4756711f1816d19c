package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.Location;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.RadiusRuleResult;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.util.CalculatorHelper;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: US Federal radius rule calculator
 * 
 *
 */
public class USRadiusRuleCalculator {
	
	/**
	 * Off-duty seconds to trigger the release from the 100 or 150 air mile radius
	 * Driver will be released from the 100 or 150 air mile radius if both 
	 * the sleeper berth and the off-duty periods adds up to 10 hours
	 * 
	 */
	public final static int Fedal_ReleaseInSeconds = 36000;
	
	/**
	 * Maximum miles the driver need to go back to the work reporting location
	 */
	static final int MileBackToRetportingLoc = 1;
	

	/**
	 * Calculate the us radius for both 100 air mile and 150 air mile radius rule
	 * 
	 * @param parameters  the audit parameters to calculate
	 * @param auditResult the audit result
	 * @param index       the log event index to calculate
	 */
	public static void calculate(AuditParameters parameters, Result auditResult, Integer index) {
		// With no index, the audit runs at parameters.getStart() from the last event. Any earlier
		// radius result is seeded first, so the merge updates it instead of replacing it.
		Timestamp curtime = null;
		if (index == null) {
			index = parameters.getEvents().size() - 1;
			curtime = parameters.getStart();
			if(parameters.getRadiusRuleResult()!=null)
				auditResult.setRadiusRuleResult(parameters.getRadiusRuleResult());
		} else {
			curtime = parameters.getEvents().get(index).getLocalLogtime();
		}

		// Rule exceptions other than the two radius rules leave the audit result unchanged.
		switch (auditResult.getCycle().getRuleException()) {
		case US_100MI:
			USFederal100AirMilesCalculator.calculate(parameters, auditResult, index, curtime);
			break;
		case US_150MI:
			USFederal150AirMilesCalculator.calculate(parameters, auditResult, index, curtime);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Check if the distance between the return location and reporting location is no more than the maximum distance 
	 * threshold MileBackToRetportingLoc.
	 * 
	 * @param parameters audit parameters for calculation
	 * @param radiusRuleResult radius rule result
	 * @return return true if within the MileBackToRetportingLoc distance from the reporting location 
	 */
	public static boolean checkIfBackToReportLoc(AuditParameters parameters, RadiusRuleResult radiusRuleResult) {
		// Only a closed shift with both locations known is checked; otherwise the driver counts as
		// back. Exactly 1 mile still passes.
		if (parameters.getEnd() != null && radiusRuleResult.getReportingLocation() != null 
				&& radiusRuleResult.getReturnLocation()!=null
				&& radiusRuleResult.getReportingLocation().hasValue() 
				&& radiusRuleResult.getReturnLocation().hasValue()) {
			double airMiles = CalculatorHelper.DistanceToCalculateAirMiles(radiusRuleResult.getReportingLocation().getLatitude(),
						radiusRuleResult.getReportingLocation().getLongitude(), radiusRuleResult.getReturnLocation().getLatitude(),
						radiusRuleResult.getReturnLocation().getLongitude());
			if(airMiles > MileBackToRetportingLoc)
				return false;
		}
		return true;
	}

	/**
	 * Combine the 100 or 150 air mile radius rule results to the auditResult
	 * 
	 * @param auditResult       original audit result
	 * @param radiusRuleResult  the radius rule result to merge with the original
	 *                          audit result
	 */
	public static void setRadiusRuleResult(Result auditResult, RadiusRuleResult radiusRuleResult) {
		// The first result is stored by reference, so later changes through auditResult act on
		// this same object.
		if(auditResult.getRadiusRuleResult() == null) {
			auditResult.setRadiusRuleResult(radiusRuleResult);
		} else {
			// The stored maximum and qualification flag are replaced only when the shift start
			// differs and the driving start differs or is not there yet, i.e. for a new shift.
			// Within one shift the accumulated maximum, which may include live distance, and the
			// flag are kept. The stored shift start must be non-null.
			if(auditResult.getRadiusRuleResult().getShiftStart().equals(radiusRuleResult.getShiftStart()) == false 
					&& (radiusRuleResult.getDrivingStart() == null 
					|| radiusRuleResult.getDrivingStart().equals(auditResult.getRadiusRuleResult().getDrivingStart()) == false)) {
				auditResult.getRadiusRuleResult().setMaxAirMile(radiusRuleResult.getMaxAirMile());
				auditResult.getRadiusRuleResult().setIsQualify(radiusRuleResult.getIsQualify());
			}

			// The return location is not copied and keeps its stored value.
			auditResult.getRadiusRuleResult().setShiftStart(radiusRuleResult.getShiftStart());
			auditResult.getRadiusRuleResult().setShiftEnd(radiusRuleResult.getShiftEnd());
			auditResult.getRadiusRuleResult().setReportingLocation(radiusRuleResult.getReportingLocation());
			auditResult.getRadiusRuleResult().setDrivingStart(radiusRuleResult.getDrivingStart());
			auditResult.getRadiusRuleResult().setDrivingEnd(radiusRuleResult.getDrivingEnd());
			auditResult.getRadiusRuleResult().setCurrentDutyStatus(radiusRuleResult.getCurrentDutyStatus());
		}
	}

	/**
	 * Find the radius rule shift start information
	 * 
	 * @param parameters  the audit parameters to calculate
	 * @param eventIndex  the log event index which calculate from
	 * @param curtime     the current time to calculate
	 * @return The radius rule result which includes the reporting location, shift start
	 *         time, shift end time etc. 
	 */
	public static RadiusRuleResult findRadiusRuleShiftStart(AuditParameters parameters, int eventIndex,
			Timestamp curtime) {
		LogEvent curEvent = null;
		LogEvent lastEvent = null;
		LogEvent offStopEvent = null;
		int offduty = 0;
		int duration = 0;
		int firstOffDuty = -1;
		double latitude = 0;
		double longitude = 0;
		Timestamp drivingStart = null;
		Timestamp drivingEnd = null;
		Timestamp shiftEnd = null;
		DutyStatus currentDutyStatus = null;
		List<Location> drivingLocations = new ArrayList<Location>();

		// Defaults to the current location. If that is unknown, the latest event at or before
		// curtime with both coordinates non-zero is used.
		Location returnLocation = parameters.getCurrentLocation();
		
		for (int index = eventIndex; index >= 0; index--) {
			curEvent = parameters.getEvents().get(index);
			if (curEvent.getDuty() == null)
				continue;

			if (curEvent.getLocalLogtime().after(curtime)) {
				continue;
			}

			if (returnLocation == null || !returnLocation.hasValue()) {
				if ((curEvent.getLatitude() != 0 && curEvent.getLongitude() != 0)) {
					returnLocation = new Location(curEvent.getLatitude(), curEvent.getLongitude());
				}
			}

			// Duty status of the latest event at or before curtime.
			if (currentDutyStatus == null) {
				currentDutyStatus = curEvent.getDuty();
			}

			duration = 0;
			if (lastEvent == null) {
				duration = DatetimeHelper.getSeconds(curtime.getTime() - curEvent.getLocalLogtime().getTime());
			} else {
				duration = DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime());
			}

			if (curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) {
				if (shiftEnd == null) {
					shiftEnd = new Timestamp(curEvent.getLocalLogtime().getTime() + duration * 1000);
				}
				
				// Off-duty seconds between the latest on-duty event and curtime.
				// findRadiusRuleShiftEnd adds the off-duty time after curtime to this to tell
				// whether curtime lies inside a 10-hour break.
				if(firstOffDuty == -1)
					firstOffDuty = offduty;

				offduty = 0;
				
				// Records both the driving event's position and the next later event's position,
				// where the driving stopped.
				if(curEvent.getDuty().equals(DutyStatus.D) ) {
					drivingLocations.add(new Location(curEvent.getLatitude(), curEvent.getLongitude()));
					if(lastEvent != null)
						drivingLocations.add(new Location(lastEvent.getLatitude(), lastEvent.getLongitude()));
					drivingStart = curEvent.getLocalLogtime();
					if (drivingEnd == null) {
						drivingEnd = new Timestamp(curEvent.getLocalLogtime().getTime() + duration * 1000);
					}
				}
				// Moves back to the earliest on-duty event, which becomes the shift start.
				offStopEvent = curEvent;
			} else {
				offduty += duration;
				// The event that completes the 10-hour break does not set the reporting location.
				if (offduty >= USRadiusRuleCalculator.Fedal_ReleaseInSeconds) {
					break;
				}
			}

			// The reporting location ends as the earliest processed event with both coordinates
			// non-zero, or any driving event even without coordinates.
			if ((curEvent.getLatitude() != 0 && curEvent.getLongitude() != 0)
					|| curEvent.getDuty().equals(DutyStatus.D)) {
				latitude = curEvent.getLatitude();
				longitude = curEvent.getLongitude();
			}

			lastEvent = curEvent;
		}

		// With no on-duty event since the last 10-hour break there is no shift, and null is
		// returned.
		if (offStopEvent != null) {
			// Found the shift start
			RadiusRuleResult radiusRuleResult = new RadiusRuleResult(new Location(latitude, longitude),
					offStopEvent.getLocalLogtime(), drivingStart, drivingEnd, currentDutyStatus, returnLocation);
			
			if (parameters.getEnd() == null) {
				radiusRuleResult.setShiftEnd(curtime);
			} else {
				radiusRuleResult.setShiftEnd(shiftEnd);
				// Must run before calculateMaxAirMiles, because it appends the driving positions
				// found after curtime.
				findRadiusRuleShiftEnd(parameters, eventIndex, curtime, radiusRuleResult, drivingLocations, firstOffDuty);
			}
		
			//Calculate max miles from reporting location
			radiusRuleResult.setMaxAirMile(calculateMaxAirMiles(radiusRuleResult.getReportingLocation(), drivingLocations));

			return radiusRuleResult;
		}

		return null;
	}
	
	/**
	 * Largest distance from the reporting location to any known driving position; 0 for an empty
	 * list or an unknown reporting location.
	 */
	private static double calculateMaxAirMiles(Location reportingLocation, List<Location> drivingLocations) {		
		double maxAirMiles = 0;
		double tmp = 0;
		for(Location loc : drivingLocations) {
			if(!reportingLocation.hasValue() || !loc.hasValue())
				continue;
			tmp = CalculatorHelper.DistanceToCalculateAirMiles(reportingLocation.getLatitude(),
					reportingLocation.getLongitude(), 
					loc.getLatitude(),
					loc.getLongitude());
			if(maxAirMiles < tmp)
				maxAirMiles = tmp;
		}
		
		return maxAirMiles;
	}

	/**
	 * Find the radius rule shift end information
	 * 
	 * @param parameters  the audit parameters to calculate
	 * @param eventIndex  the log event index which calculate from
	 * @param curtime     the current time to calculate
	 * @param radiusRuleResult the radius rule result to find end from
	 * @param drivingLocations the driving locations, extended with the ones found after the shift start
	 * @param firstOffDuty the off-duty seconds found right before the shift start
 	 */
	private static void findRadiusRuleShiftEnd(AuditParameters parameters, int eventIndex, Timestamp curtime,
			RadiusRuleResult radiusRuleResult, List<Location> drivingLocations, int firstOffDuty) {
		LogEvent curEvent = null;
		LogEvent offStopEvent = null;
		LogEvent nextEvent=null;
		int offduty = 0;
		int duration = 0;
		int offStopDuration = 0;
		int nextFirstOffDuty = -1;
		Timestamp drivingEnd = null;
		boolean updateReturnLoc = true;
		// Walks forward from eventIndex and skips events before curtime.
		for (int index = eventIndex; index < parameters.getEvents().size(); index++) {
			curEvent = parameters.getEvents().get(index);
			if (curEvent.getDuty() == null)
				continue;

			if (curEvent.getLocalLogtime().before(curtime)) {
				continue;
			}
			
			if(index < parameters.getEvents().size()-1)
				nextEvent = parameters.getEvents().get(index+1);
			else
				nextEvent = null;

			// A recorded duration of 0 is treated as unknown and replaced by the gap to the next
			// event. For the last event it stays 0.
			duration = curEvent.getDurationSeconds();
			if(duration == 0 && nextEvent != null) {
				duration = DatetimeHelper.getSeconds(nextEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime());
			}
			
			// The return location follows every on-duty event and the first off-duty event after
			// it, so it ends at the position where the shift stopped.
			if(updateReturnLoc) {
				updateReturnLoc(radiusRuleResult, curEvent);
			}
			if (curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) {
				if(nextFirstOffDuty == -1) {
					nextFirstOffDuty = offduty;
					
					//If the off-duty time right after and right before the shift start adds up to 10 hours,
					//the shift end is not searched any further.
					if(nextFirstOffDuty > 0 && firstOffDuty >= 0) {
						if(nextFirstOffDuty+firstOffDuty >= USRadiusRuleCalculator.Fedal_ReleaseInSeconds)  {
							return;
						}
					}
				}
				
				updateReturnLoc = true;
				offduty = 0;
				if(curEvent.getDuty().equals(DutyStatus.D) ) {
					drivingEnd = new Timestamp(curEvent.getLocalLogtime().getTime() + duration * 1000);
					drivingLocations.add(new Location(curEvent.getLatitude(), curEvent.getLongitude()));
					if(nextEvent!=null)
						drivingLocations.add(new Location(nextEvent.getLatitude(), nextEvent.getLongitude()));
					
					// Filled only when the backward scan found no driving.
					if(radiusRuleResult.getDrivingStart() == null) {
						radiusRuleResult.setDrivingStart(curEvent.getLocalLogtime());
					}
				}
				offStopEvent = curEvent;
				offStopDuration = duration;
			} else {
				updateReturnLoc = false;
				offduty += duration;
				if (offduty >= USRadiusRuleCalculator.Fedal_ReleaseInSeconds)
					break;
			}
		}

		if (offStopEvent != null) {
			if(drivingEnd != null) {
				radiusRuleResult.setDrivingEnd(drivingEnd);
			}
			// Uses the same duration as above, with the gap fallback. If no on-duty event follows
			// curtime, the shift end from the backward scan is kept.
			radiusRuleResult.setShiftEnd(new Timestamp(offStopEvent.getLocalLogtime().getTime()
					+ offStopDuration * 1000));
		}
	}
	
	private static void updateReturnLoc(RadiusRuleResult radiusRuleResult, LogEvent curEvent) {
		if((curEvent.getLatitude() != 0 && curEvent.getLongitude() != 0)) {
			radiusRuleResult.setReturnLocation(new Location(curEvent.getLatitude(), curEvent.getLongitude()));
		}
	}
}

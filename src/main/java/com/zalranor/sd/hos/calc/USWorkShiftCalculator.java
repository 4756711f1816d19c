/*
 * Computes the US work-shift state at a given time. It walks duty events backward from an index
 * and sums driving, off-duty and sleeper-berth seconds until the workshift's off-duty reset
 * thresholds are met. The result holds the shift starts, the on-duty and driving seconds still
 * available, and the seconds left before a thirty-minute break. The backward scan clears and
 * refills the caller's offdutyList, which checkThirtyMinutesBreak then reads. The per-event
 * overload derives a result from the later event's result when the shift start is unchanged, and
 * otherwise reruns the full scan.
 */
package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.RuleSelectionHst;
import com.zalranor.sd.hos.model.Workshift;
import com.zalranor.sd.hos.model.WorkshiftResult;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class USWorkShiftCalculator{
	
	
	/**
	 * All limits are in seconds. eightHoursSeconds is both the sleeper-berth threshold and the
	 * window used for the break countdown.
	 */
	static int tenHoursSeconds=60*60*10;
	static int eightHoursSeconds=60*60*8;
	static int twoHoursSeconds=60*60*2;
	static int thirtyMinutesSeconds = 30*60;
	
	/**
	 * Durations are computed as the later event's time minus the earlier one's, so they are only
	 * non-negative when events are in ascending local-time order.
	 */
	public static WorkshiftResult calculate(AuditParameters parameters,int eventIndex, Timestamp curtime, Workshift workshift,
			List<Timestamp> offdutyList
			) {
		
		List<LogEvent> events = parameters.getEvents();
		List<RuleSelectionHst> rules = parameters.getRules();		
		LogEvent curEvent = null;
		LogEvent lastEvent = null;
		int duration = 0;
		// sum offduty duration of current event to the timeStart.
		int offduty = 0;
		int sleepBerth = 0;
		int driving =0;
		int eightHoursSleepBerth = 0;
		int onduty = 0;
		Boolean hasTwoHourOffDuty = false;
		Boolean hasEightHourSleep = false;
		// Boundary where the current off-duty run ends: curtime at first, then the start of each D
		// or ON event met going back. A reset found later makes this the shift start.
		Timestamp stopOffduty = curtime;
		Timestamp eightHoursSleepBerthEnd = null;
		Timestamp twoHourOffDutyStart =null;
		Timestamp eightHoursSleepBerthStart = null;
		WorkshiftResult workshiftResult = new WorkshiftResult();

		// Entries from a previous call are dropped. With a null argument the list is local, and
		// the caller never sees it.
		if(offdutyList == null){
			offdutyList = new ArrayList<Timestamp>();
		}else{
			offdutyList.clear();
		}
		 
		for (int index = eventIndex; index >= 0; index--) {
			curEvent = events.get(index);
			if (null == curEvent.getDuty())
				continue;
			// Ignore future events
			if (curEvent.getLocalLogtime().after(curtime))
				continue;
			
			
			// Runs only for the first usable event. With a non-null workshift the call does
			// nothing; with null it throws IllegalArgumentException if no workshift resolves for
			// the event.
			if (lastEvent == null) {
				WorkShiftCalculator.findWorkshift( rules, curEvent, workshift);
			}

			// sum offduty duration of current event to the timeStart.
			duration = 0;
			if (lastEvent == null) {
				// The newest event lasts until curtime; e.g. logged at 08:00 with curtime 10:30
				// gives 9000 seconds.
				if (curtime.after(curEvent.getLocalLogtime())) {
					duration = DatetimeHelper.getSeconds(curtime.getTime() - curEvent.getLocalLogtime().getTime());
				}
			} else {
				duration = DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime());
			}
			
			
			if (curEvent.getDuty().equals(DutyStatus.D)) {
				// Record total sum of driving hours
				driving += duration;
			}
			// Sleep berth
			if (curEvent.getDuty().equals(DutyStatus.SB)) {
				// Consecutive SB events add up, and any other status resets the sum to zero.
				sleepBerth += duration ;
				// if last offduty record was started by 8H sleep berth
				if (sleepBerth >= eightHoursSeconds) {
					hasEightHourSleep = true;
					// if sleep break is more than 8 hours then offdutyStart reset to sleep berth start.
					eightHoursSleepBerthStart = stopOffduty;
					// A two-hour period recorded at the same boundary is really this 8-hour sleep,
					// so it is discarded.
					if(twoHourOffDutyStart !=null && twoHourOffDutyStart.equals(stopOffduty)){
						twoHourOffDutyStart = null;
						hasTwoHourOffDuty = false;
					}
				}
			}else{
				// 8H sleep berth exist
				if (sleepBerth >= eightHoursSeconds) {
					// Keeps the length of the finished 8-hour SB block and the start time of the
					// non-SB event just before it.
					eightHoursSleepBerth = sleepBerth;
					eightHoursSleepBerthEnd = curEvent.getLocalLogtime();
				}
				//reset sleep berth
				sleepBerth = 0;
			}
			
			// Record off duty latest
			if (curEvent.getDuty().equals(DutyStatus.SB) || curEvent.getDuty().equals(DutyStatus.OFF)) {
				// OFF and SB are combined into one off run, and D or ON clears it.
				offduty += duration;
				if(offduty>= thirtyMinutesSeconds){
				   // Each off event processed while the run is at least 1800 seconds appends the
				   // boundary, so duplicates occur. Newer boundaries come first.
				   offdutyList.add(stopOffduty);
				}
				if(!hasTwoHourOffDuty){
					// A split break qualifies at 7200 to 35999 seconds, and only if it is not the
					// boundary of the 8-hour sleep.
					if(offduty >= twoHoursSeconds && offduty<tenHoursSeconds){
						if(!stopOffduty.equals(eightHoursSleepBerthStart)){
							hasTwoHourOffDuty = true;
							twoHourOffDutyStart = stopOffduty;
						}
					}					
				}
				
				} else {
					offduty = 0;
				}

				// Split-sleeper case, for 10-hour resets only: an 8-hour SB plus a separate 2-hour
				// break ends the scan at the current boundary. On-duty time excludes the 8-hour
				// sleep when it lies at or after that boundary.
				if (workshift.getOffdutyResetforDriving() == workshift.getOffdutyResetforOnduty() &&
						workshift.getOffdutyResetforDriving() == 10 && hasEightHourSleep &&	hasTwoHourOffDuty 
						&&/*The onduty usage will not start from twohour offduty but the 8hours sleepberth*/!twoHourOffDutyStart.equals(eightHoursSleepBerthStart)
						) {
					// Driving / on duty start is found, now check available driving / on duty hours.
					onduty = DatetimeHelper.getSeconds(curtime.getTime() - stopOffduty.getTime() 
											-getExcludedSBSeconds(eightHoursSleepBerthEnd, stopOffduty, eightHoursSleepBerth));				
					return new WorkshiftResult(workshift, stopOffduty, stopOffduty, 
							workshift.getOndutyLimitInSeconds() - onduty, workshift.getDrivingLimitInSeconds() - driving,
							checkThirtyMinutesBreak(offdutyList, workshift, curtime,stopOffduty));

				}
			
			// Moves the boundary back, so earlier off events accumulate against the start of this
			// on-duty period.
			if (curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) {
				// reset offduty start time to the last recorded event start
				// time if the last event is driving or onduty
				stopOffduty = curEvent.getLocalLogtime();
			}

			// For example, with a 36000-second reset, OFF for 4 h and then SB for 6 h in one run
			// reach 36000, and stopOffduty becomes the driving shift start.
			if (workshiftResult.getDrivingShiftStart() == null && offduty > 0
					&& workshift.getOffdutyResetforDrivingInSeconds() <= offduty) {

				workshiftResult.setDrivingShiftStart(stopOffduty);
				workshiftResult.setAvaliableDriving(workshift.getDrivingLimitInSeconds() - driving);
			}

			if (workshiftResult.getOndutyShiftStart() == null && offduty > 0
					&& workshift.getOffdutyResetforOndutyInSeconds() <= offduty) {

				// Elapsed time from the shift start to curtime, minus any qualifying sleeper-berth
				// seconds.
				onduty = DatetimeHelper.getSeconds(curtime.getTime() - stopOffduty.getTime() 
											- getExcludedSBSeconds(
													eightHoursSleepBerthEnd, stopOffduty, eightHoursSleepBerth));
				workshiftResult.setOndutyShiftStart(stopOffduty);
				workshiftResult.setAvaliableOnduty(workshift.getOndutyLimitInSeconds() - onduty);

			}

			if (workshiftResult.getDrivingShiftStart() != null && workshiftResult.getOndutyShiftStart() != null) {
				// The break countdown falls back to the earlier of the two shift starts.
				workshiftResult.setAvaliableThitryMinutesBreak(checkThirtyMinutesBreak(offdutyList, workshift, curtime, workshiftResult.getOndutyShiftStart().before(workshiftResult.getDrivingShiftStart())?workshiftResult.getOndutyShiftStart() : workshiftResult.getDrivingShiftStart()));
				return workshiftResult;
			}

	
			lastEvent = curEvent;
		}

		if (workshiftResult.getDrivingShiftStart() == null) {

			// If no reset was found, both starts become the oldest D or ON start seen, or curtime
			// if there was none.
			workshiftResult.setDrivingShiftStart(stopOffduty);
			workshiftResult.setAvaliableDriving(workshift.getDrivingLimitInSeconds() - driving);
		}

		if (workshiftResult.getOndutyShiftStart() == null) {

			workshiftResult.setOndutyShiftStart(stopOffduty);
			
			onduty = stopOffduty != null ? DatetimeHelper.getSeconds(curtime.getTime() - stopOffduty.getTime() 
											-getExcludedSBSeconds(
													eightHoursSleepBerthEnd, stopOffduty, eightHoursSleepBerth)):0;
			workshiftResult.setAvaliableOnduty(workshift.getOndutyLimitInSeconds() - onduty);

		}
		
		workshiftResult.setAvaliableThitryMinutesBreak(checkThirtyMinutesBreak(offdutyList, workshift, curtime, workshiftResult.getOndutyShiftStart().before(workshiftResult.getDrivingShiftStart())?workshiftResult.getOndutyShiftStart() : workshiftResult.getDrivingShiftStart()));

		return workshiftResult;

	}
	
	private static int getExcludedSBSeconds(Timestamp eightHoursSleepBerthTs,  Timestamp shiftStart, int eightHoursSleepBerth ){
		
		if (eightHoursSleepBerthTs != null && shiftStart!=null && !eightHoursSleepBerthTs.before(shiftStart) ) {
			// Returns milliseconds, because the callers subtract it from a millisecond difference
			// before converting to seconds.
			return eightHoursSleepBerth*1000;
		}else{
			return 0;
		}
		
	}
	
	public static void calculate(AuditParameters parameters, LogEvent curEvent, LogEvent lastEvent,
			Workshift workShift, Workshift lastWorkShift, int index, List<Timestamp> offdutyList) {

		// reuse the last event's shift result when the shift start is unchanged
		Result auditResult;
		Boolean needtoRecalculate = true;
		WorkshiftResult workShiftResult = null;
		// Reuse is only tried for driving or on-duty events that have a later neighbour
		// (lastEvent), since the caller iterates backward.
		if ((lastEvent != null) && (!curEvent.getDuty().equals(DutyStatus.SB) && !curEvent.getDuty().equals(DutyStatus.OFF))) {

			auditResult = lastEvent.getAuditResult();
			workShiftResult = auditResult.getWorkShiftResult();
			// Requires the same workshift and a later result whose shift start matches this
			// event's time, as checked by equalsShiftStart.
			if (workShift.equals(lastWorkShift)
					&& workShiftResult != null
					&& workShiftResult.equalsShiftStart(curEvent.getLocalLogtime())
					) {
				needtoRecalculate = false;
			}

			if (needtoRecalculate) {
				
				curEvent.getAuditResult().setWorkShiftResult( calculate(parameters,index,curEvent.getLocalLogtime(),workShift,offdutyList));
					
			}else {
				// This event consumed its own duration, so it adds that back to the later event's
				// availability. For example, 3600 s of on-duty left later plus an 1800 s ON event
				// gives 5400; driving grows only for D.
				int driving = 0;
				if(curEvent.getDuty().equals(DutyStatus.D)){
					driving =curEvent.getDurationSeconds();
				}

				curEvent.getAuditResult().setWorkShiftResult(
						new WorkshiftResult(workShift, workShiftResult.getOndutyShiftStart(),
						workShiftResult.getDrivingShiftStart(),
						workShiftResult.getAvaliableOnduty() + curEvent.getDurationSeconds(),
						workShiftResult.getAvaliableDriving() + driving,
						checkThirtyMinutesBreak(offdutyList, workShift, curEvent.getLocalLogtime(), workShiftResult.getOndutyShiftStart().before(workShiftResult.getDrivingShiftStart())?workShiftResult.getOndutyShiftStart() : workShiftResult.getDrivingShiftStart()))
								
						);
			}

		} else {
			
				// Off-duty, sleeper and first events always take a full recalculation.
				curEvent.getAuditResult().setWorkShiftResult( calculate(parameters, index,curEvent.getLocalLogtime(), workShift, offdutyList));
		}
	}
	
	/**
	 * Returns null when the workshift does not use the break rule. Otherwise it returns 28800
	 * minus the seconds since the newest boundary not after ts, e.g. a boundary 2 h back gives
	 * 21600; with no such boundary it counts from shiftStart.
	 */
	private static 	Integer checkThirtyMinutesBreak(List<Timestamp> offdutyList, Workshift workshift, Timestamp ts, Timestamp shiftStart){
		if(workshift.getUseThirtyMinitesBreak()){
			Timestamp offts = null;

			//find the off-duty till now
			for (int index =0; index<offdutyList.size(); index++) {
				offts=offdutyList.get(index);
				if(!offts.after(ts)){
					return eightHoursSeconds - (int)((ts.getTime()-offts.getTime())/1000);
				}
			}
			//find 30 minutes break from shift start
			return eightHoursSeconds - (int)((ts.getTime()-shiftStart.getTime())/1000);
		}else{
			return null;
		}
	}
	
		
}

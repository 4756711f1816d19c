/*
 * Sums D and ON seconds in the cycle window ending at curtime by walking events backward from
 * eventIndex, stopping at the window start or at an off-duty run long enough to reset the cycle.
 */
package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.Cycle;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;

public class USCycleCalculator {

	public static Result calculate(AuditParameters parameters,
			Timestamp curtime, Cycle cycle, int eventIndex) {
		Timestamp startCycleDay = DatetimeHelper.timestampToDate(new Timestamp(curtime.getTime() + DatetimeHelper.OneDayMillis*(-1*cycle.getDays()+1)));
		LogEvent lastEvent = null;
		LogEvent curEvent = null;
		int onduty = 0;
		int offduty = 0;
		int cycleAvaliable = cycle.getOndutyHours()*CycleCalculator.OneHourSeconds;
		Timestamp stopOffduty = null;
		Timestamp cycleReset = null;
		for (int index = eventIndex; index >=0; index--) {
			curEvent = parameters.getEvents().get(index);
			if(curEvent.getDuty()==null || curEvent.getLocalLogtime().after(curtime)) continue;
			if(curEvent.getLocalLogtime().before(startCycleDay) ){
				// A straddling D or ON event contributes only the part from the window start to
				// the later event.
				if((curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) && lastEvent!=null){
					//add the onduty time need to be adjusted.
					onduty +=DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - startCycleDay.getTime());
				} 
				break;//break the loop to calculate the cycle if looking for the start day.
			}
			int duration = 0;
			if(lastEvent == null){
				if(curtime.after(curEvent.getLocalLogtime())){
					duration = DatetimeHelper.getSeconds(curtime.getTime() - curEvent.getLocalLogtime().getTime());
				}
			}else{
				duration = DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime() );
			}
			if(curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)){
				stopOffduty = curEvent.getLocalLogtime();
				onduty+=duration;
				offduty = 0;
			}else{
				offduty+=duration;
			}
			// Consecutive off-duty events add up; reaching the reset hours stops the scan, with
			// the reset at the D or ON event that ended the run, or null if none was seen.
			if(offduty >= cycle.getCycleResetHours()*CycleCalculator.OneHourSeconds){
				cycleReset = stopOffduty;
				break;
			}
			lastEvent = curEvent;
		}
		// E.g. 70 on-duty hours with 52 h used leaves 64,800 s; use over the limit makes it
		// negative.
		return new Result(cycle, onduty, cycleAvaliable-onduty, cycleReset);
	}

}

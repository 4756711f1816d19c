/*
 * Computes a cycle result for one moment by walking the event list backward from eventIndex,
 * taking each event's duration as the gap to the next later counted event, or to curtime for the
 * newest. calculate sends CA_OIL and CA_OILN_internal to the oil-field path, which counts full
 * 24-hour off-duty days toward a reset, and every other rule to the federal path. The federal path
 * keeps scanning past the cycle window to find the latest 24-hour off-duty break, then
 * checkCA24hrsOffduty fills the 14-day and on-duty-since-break fields.
 */
package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.Cycle;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;

public class CACycleCalculator {
	/**
	 * Limits used by checkCA24hrsOffduty, in seconds: 1,209,600, 252,000 and 288,000.
	 */
	static final int FOURTEEN_DAYS_IN_SECONDS = 14*24*CycleCalculator.OneHourSeconds;//14 days
	static final int SEVENTY_HOURS_IN_SECONDS = 70*CycleCalculator.OneHourSeconds;//70 hours
	static final int EIGHTY_HOURS_IN_SECONDS = 80*CycleCalculator.OneHourSeconds;//80 hours
	public static Result calculate(AuditParameters parameters, Timestamp curtime,
			Cycle cycle, int eventIndex) {
		switch(cycle.getRule()){
		case CA_OIL:
		case CA_OILN_internal:
			return calculateOilField(parameters, curtime,cycle,eventIndex);
		default:
			return calculateFederal(parameters, curtime,cycle,eventIndex);
		}
	}

	private static Result calculateFederal(AuditParameters parameters, Timestamp curtime,
			Cycle cycle, int eventIndex) {
		
		// Window start is curtime moved back days-1 days and passed through timestampToDate, so a
		// 7-day cycle covers curtime's day and the six before it.
		Timestamp startCycleDay = DatetimeHelper.timestampToDate(new Timestamp(curtime.getTime() + DatetimeHelper.OneDayMillis*(-1*cycle.getDays()+1)));
		LogEvent lastEvent = null;
		LogEvent curEvent = null;
		int onduty = 0;
		int offduty = 0;
		int duration = 0;
		int cycleAvaliable = cycle.getOndutyHours()*CycleCalculator.OneHourSeconds;
		Timestamp stopOffduty = null;
		Timestamp cycleReset = null;
		int ondutyAfter24hrOffduty = 0;
		Timestamp last24hrBreak = null;
		Result result = null;
		// lastEvent is the next later counted event; stopOffduty is the oldest D or ON event seen
		// so far, which is where the off run being summed ends.
		for (int index = eventIndex; index >=0; index--) {
			curEvent = parameters.getEvents().get(index);
			if(curEvent.getDuty()==null || curEvent.getLocalLogtime().after(curtime)) continue;
			if(curEvent.getLocalLogtime().before(startCycleDay) && result == null){
				// Only the in-window part of a straddling D or ON event counts here; e.g. one
				// starting 4 h before the window start and ending 2 h after it adds 7,200 s.
				if((curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) && lastEvent!=null){
					//add the onduty time need to be adjusted.
					onduty +=DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - startCycleDay.getTime());
				} 
				result = new Result(cycle, onduty, cycleAvaliable-onduty,cycleReset);
				if(last24hrBreak !=null )	break;//the 24hrs offduty break is already found, no need to look further back.
				// The in-window part is taken back, since the whole duration is added below.
				if((curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) && lastEvent!=null){
					onduty -=DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - startCycleDay.getTime());
				}
			}
			duration = 0;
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
			// Until a 24-hour off run is found, ondutyAfter24hrOffduty copies the running on-duty
			// total, so it ends as the on-duty time after that break. If a run reaches 24 h before
			// any D or ON event was seen, stopOffduty is still null and the search goes on.
			if(last24hrBreak==null ){
				ondutyAfter24hrOffduty = onduty;
				if(offduty >=86400) last24hrBreak = stopOffduty;
			}
			// An off run as long as the cycle's reset hours stops the scan; the reset is the D or
			// ON event right after that run, or null if none was seen.
			if(offduty >= cycle.getCycleResetHours()*CycleCalculator.OneHourSeconds){
				cycleReset = stopOffduty;
				break;
			}
			lastEvent = curEvent;
		}
		if(last24hrBreak ==null) last24hrBreak = stopOffduty;
		if(result == null) result = new Result(cycle, onduty, cycleAvaliable-onduty,cycleReset);
		
		checkCA24hrsOffduty(last24hrBreak, ondutyAfter24hrOffduty,result,cycle,curtime);
		return result;
	}

	private static Result calculateOilField(AuditParameters parameters,
			Timestamp curtime, Cycle cycle, int eventIndex) {
		Timestamp startCycleDay = DatetimeHelper.timestampToDate(new Timestamp(curtime.getTime() + DatetimeHelper.OneDayMillis*(-1*cycle.getDays()+1)));
		LogEvent lastEvent = null;
		LogEvent curEvent = null;
		int onduty = 0;
		int offduty = 0;
		Timestamp stopOffduty = null;
		Timestamp cycleReset = null;
		// count is never cleared by on-duty time, so the three 24-hour days may come from separate
		// off runs; offduty keeps only the seconds left within the current run.
		int count = 0;
		for (int index = eventIndex; index >=0; index--) {
			curEvent = parameters.getEvents().get(index);
			if(curEvent.getDuty()==null || curEvent.getLocalLogtime().after(curtime)) continue;
			if(curEvent.getLocalLogtime().before(startCycleDay) ){
				if(curEvent.getDuty().equals(DutyStatus.OFF) || curEvent.getDuty().equals(DutyStatus.SB)){
					if(lastEvent!=null){
						//add the offduty time need to be adjusted.
						offduty +=DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - startCycleDay.getTime());
						while(offduty >=86400){
							offduty-=86400;
							if(++count>=3){
								stopOffduty = new Timestamp(startCycleDay.getTime() + offduty*1000);
								cycleReset = stopOffduty;
								break;
							}
						}
						// This leaves the for loop and keeps the reset point just computed,
						// skipping the stopOffduty = startCycleDay below.
						if(count>=3) break;//three 24hrs offduty periods found, the cycle is reset.
					}
				}else{
					if(lastEvent!=null){
						//add the onduty time need to be adjusted.
						onduty +=DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime() - startCycleDay.getTime());
					}
				}
				stopOffduty = startCycleDay;
				break;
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
				onduty+=duration;
				offduty = 0;
			}else{
				offduty+=duration;
			}
			stopOffduty = curEvent.getLocalLogtime();
			// E.g. one 80 h off event at T with count 0 gives counts 1, 2 and 3 with 8 h left, so
			// the reset is T + 8 h, the start of that run's last 72 h.
			while(offduty >=86400){
				offduty-=86400;
				if(++count>=3){
					stopOffduty = new Timestamp(curEvent.getLocalLogtime().getTime() + offduty*1000);
					cycleReset = stopOffduty;
					break;
				}
			}
			if(count>=3) break;//three 24hrs offduty periods found, the cycle is reset.
			
			lastEvent = curEvent;
				
		}
		// Available is 24 days minus the seconds from the timestampToDate value of stopOffduty to
		// curtime; e.g. 5 days 10 h gives 2,073,600 - 468,000 = 1,605,600 s. With no counted event
		// stopOffduty is null and all 24 days are returned.
		long dayinseconds = 0;
		if(stopOffduty!=null) dayinseconds =DatetimeHelper.getSeconds(curtime.getTime()-DatetimeHelper.timestampToDate(stopOffduty).getTime());
		return new Result(cycle, onduty, (int)(24*86400L-dayinseconds), cycleReset);
	}

	private static void checkCA24hrsOffduty(Timestamp last24hrBreak,
			int ondutyAfter24hrOffduty, Result result, Cycle cycle, Timestamp end ) {
		if(cycle.getRule().equals(HOSRule.CA707) || cycle.getRule().equals(HOSRule.CA707N)
				||cycle.getRule().equals(HOSRule.CA12014) || cycle.getRule().equals(HOSRule.CA12014N) ){
			
			if(last24hrBreak !=null){
				// Seconds left of 14 days since the break; e.g. a break 3 days before end gives
				// 1,209,600 - 259,200 = 950,400, and past 14 days the value is negative.
				result.setCA24hrsOffduty_14days(FOURTEEN_DAYS_IN_SECONDS - DatetimeHelper.getSeconds(end.getTime()-last24hrBreak.getTime()));
			}
			// Only CA12014 and CA12014N also get the on-duty room left since the break, measured
			// against 70 h and 80 h.
			if(cycle.getRule().equals(HOSRule.CA12014) ){
				result.setCA24hrsOffduty_Onduty(SEVENTY_HOURS_IN_SECONDS-ondutyAfter24hrOffduty);
			}else if(cycle.getRule().equals(HOSRule.CA12014N)){
				result.setCA24hrsOffduty_Onduty(EIGHTY_HOURS_IN_SECONDS-ondutyAfter24hrOffduty);
				
			}
		}
	}
}

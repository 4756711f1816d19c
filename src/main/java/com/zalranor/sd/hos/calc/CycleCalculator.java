/*
 * Runs cycle audits: calculate first normalizes the event list in place, picks the rule in force
 * at end (or at start when there is no end) and its cycle. It then either returns one result for
 * start or, when end is set, writes a result onto each event and returns null. Per-event results
 * come from the two-argument calculateCycle, which walks events newest to oldest, runs a full
 * jurisdiction calculation where needed and otherwise derives a result from the next later event's
 * result. The four-argument calculateCycle hands US rules to USCycleCalculator and CANADA rules to
 * CACycleCalculator.
 */
package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DrivingTimeFactor;
import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.eld.code.EventType;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.Cycle;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.RuleSelectionHst;
import com.zalranor.sd.hos.util.CalculatorHelper;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CycleCalculator {
	public final static int OneHourSeconds = 3600;
	
	public static Result calculate(AuditParameters parameters) {
		repareData(parameters); //fill the duty status
		if(parameters.getRules() == null || parameters.getRules().size() == 0)
			throw new IllegalArgumentException("Rule selection is empty");
		// The rule lookup uses end (or start) shifted by the newest event's tzoffset, searching
		// from the last rule index.
		int rulehstIndex = CalculatorHelper.findRuleIndex(parameters.getRules(), 
				getUTCTimeByTz(parameters.getEnd()!=null?parameters.getEnd():parameters.getStart(),parameters.getEvents()), parameters.getRules().size()-1);
		RuleSelectionHst rule = parameters.getRules().get(rulehstIndex);
		Cycle cycle = Cycle.getCycle(rule.getRule(), rule.getException(), parameters.getCurrentLocation()==null?0D:parameters.getCurrentLocation().getLatitude());
		if(cycle == null)
			throw new IllegalArgumentException("Cycle is not avaliable:" + rule.getRule().toString());
		Result result=null;
		if(parameters.getEnd()==null){
			//if this calculation for current situation
			result =calculateCycle(parameters, parameters.getStart(), cycle, parameters.getEvents().size()-1);
		}else {
			//if this calculation for a edit need to update the future hours.
			calculateCycle(parameters, rulehstIndex);
		}
		return result;
	}

	private static Timestamp getUTCTimeByTz(Timestamp ts, List<LogEvent> events) {
		if(events !=null && events.size()>0){
			double tz = events.get(events.size()-1).getTzoffset();
			if(tz !=0){
				// Subtracts the offset in hours; e.g. an offset of -7 adds 25,200,000 ms. An
				// offset of 0 or an empty list leaves ts as is.
				return new Timestamp((long)(ts.getTime()+(-1d*tz)*3600000));
			}
		}
		return ts;
	}

	/**
	 * Gives each event a duty status: DUTY_STATUS events from their code, INTERMEDIA and HOS
	 * events copy the last kept status, PC counts as OFF and YM as ON.
	 */
	private static void repareData(AuditParameters parameters) {
		if(parameters.getEvents()==null) parameters.setEvents(new ArrayList<LogEvent>());
		DutyStatus lastdutystatus =null;
		boolean hasYMorPC=false;
		LogEvent event = null;
		for (int i = 0; i < parameters.getEvents().size(); i++) {
			event = parameters.getEvents().get(i);
			
			if(event.getEtype() == EventType.DUTY_STATUS.getCode()){
				event.setDuty(DutyStatus.get(event.getEcode()));
			}else if(event.getEtype() == EventType.INTERMEDIA.getCode() || event.getEtype() == EventType.HOS.getCode()){
				event.setDuty(lastdutystatus);
			}else if(event.getEtype() == EventType.DRIVING_FACTOR.getCode()){
				DrivingTimeFactor driverFact = DrivingTimeFactor.get(event.getEcode());
				if(driverFact!=null){
					switch(driverFact){
					case PC:
						event.setDuty(DutyStatus.OFF);
						hasYMorPC=true;
						break;
					case YM:
						event.setDuty(DutyStatus.ON);
						hasYMorPC=true;
						break;
					case NONE:
						hasYMorPC=false;
						break;
					default:
						break;
					}
				}
			}
			// An event is kept only if it has a status and is not D while the PC/YM flag is set;
			// the flag is set before this check, so it already applies to the event that raised
			// it, and NONE clears it.
			if(event.getDuty()!=null && (!hasYMorPC || event.getDuty()!=DutyStatus.D)){
				lastdutystatus = event.getDuty();
			}else{
				// i-- keeps the loop from skipping the element that moved into slot i.
				parameters.getEvents().remove(i);i--;
			}
		}
	}

	//Recalculate the cycle of the events between start and end, looking up rules from 'rulehstIndex'
	private static void calculateCycle(AuditParameters parameters, int rulehstIndex) {
		RuleSelectionHst rule = null;
		Cycle cycle = null;
		Cycle lastCycle = null;
		LogEvent lastEvent=null;
		LogEvent curEvent=null;
		Boolean needtoRecalculate = false;
		Timestamp startCycleDay=null;
		int previousIndex = -1;
		// Newest to oldest; previousIndex is the next later event with a status and gives this
		// event's duration, which is set even on events after end.
		for(int i = parameters.getEvents().size()-1; i>=0; i--){
			curEvent = parameters.getEvents().get(i);
			if(curEvent.getDuty()==null) continue;
			if(previousIndex >=0){
				curEvent.setDurationSeconds(DatetimeHelper.getSeconds(parameters.getEvents().get(previousIndex).getLocalLogtime().getTime()-curEvent.getLocalLogtime().getTime()));
			}
			if(curEvent.getLocalLogtime().after(parameters.getEnd())){
				previousIndex = i;
				continue;
			}
				
			// Stops at an event older than start once the later handled event is not after start,
			// so the event covering start is processed and no older ones.
			if(curEvent.getLocalLogtime().before(parameters.getStart()) && lastEvent!=null && (!lastEvent.getLocalLogtime().after(parameters.getStart()))){
				break; 
			}
			
			rulehstIndex = CalculatorHelper.findRuleIndex(parameters.getRules(), curEvent.getLogtime(), rulehstIndex);
			rule = parameters.getRules().get(rulehstIndex);
			cycle = Cycle.getCycle(rule.getRule(), rule.getException(), curEvent.getLatitude());
			// The newest handled event, and every OFF or SB event, gets a full calculation.
			if(lastEvent==null || (curEvent.getDuty()==DutyStatus.OFF || curEvent.getDuty()==DutyStatus.SB)){
				curEvent.setAuditResult(calculateCycle(parameters, curEvent.getLocalLogtime(), cycle, i));
			}else{
				needtoRecalculate =true;
				if(cycle.equals(lastCycle)){
					startCycleDay = DatetimeHelper.timestampToDate(new Timestamp(curEvent.getLocalLogtime().getTime() + DatetimeHelper.OneDayMillis*(-1*cycle.getDays()+1)));
					// For a D or ON event under the same cycle, the full calculation is skipped
					// when the later event's reset lies in this event's window and not after it,
					// or when both events share a date and that reset is not after this event.
					if(lastEvent.getAuditResult().getCycleReset()!=null && (!lastEvent.getAuditResult().getCycleReset().after(curEvent.getLocalLogtime())) 
							&&(lastEvent.getAuditResult().getCycleReset().after(startCycleDay) 
									|| lastEvent.getAuditResult().getCycleReset().equals(startCycleDay))){
						needtoRecalculate = false;
					}else if(DatetimeHelper.timestampToDate(lastEvent.getLocalLogtime()).equals(DatetimeHelper.timestampToDate(curEvent.getLocalLogtime()))){
						needtoRecalculate= false;
						if(lastEvent.getAuditResult().getCycleReset()!=null && lastEvent.getAuditResult().getCycleReset().after(curEvent.getLocalLogtime())) 
							needtoRecalculate=true;
					}
				}
			}
			// A D or ON event that already carries a result keeps it.
			if(curEvent.getAuditResult() == null && needtoRecalculate){
				curEvent.setAuditResult(calculateCycle(parameters, curEvent.getLocalLogtime(), cycle, i));
			}
			else if(curEvent.getAuditResult() == null){
				if(curEvent.getDuty()==DutyStatus.OFF || curEvent.getDuty()==DutyStatus.SB){
					curEvent.setAuditResult(lastEvent.getAuditResult().clone());
				}else{
					// Otherwise the later event's totals are rolled back by this event's duration:
					// e.g. 50 h used and a 2 h event give 48 h used and 2 h more available, with
					// the same reset.
					curEvent.setAuditResult(new Result(cycle, lastEvent.getAuditResult().getCycleUsed()-curEvent.getDurationSeconds(), 
							lastEvent.getAuditResult().getCycleAvaliable()+curEvent.getDurationSeconds(), lastEvent.getAuditResult().getCycleReset()
							));
					//update the CA Offduty
					curEvent.getAuditResult().updateOffduty(lastEvent.getAuditResult().getCA24hrsOffduty_14days(), 
							lastEvent.getAuditResult().getCA24hrsOffduty_Onduty(), 
							curEvent.getDurationSeconds());
				}
			}
			lastEvent= curEvent;
			previousIndex = i;
			lastCycle = cycle;
		}
	}

	private static Result calculateCycle(AuditParameters parameters, Timestamp curtime,Cycle cycle, int eventIndex) {
		// Rules of any other jurisdiction give null.
		switch(cycle.getRule().getJurisdiction()){
		case US:
			return USCycleCalculator.calculate(parameters, curtime, cycle, eventIndex);
		case CANADA:
			return CACycleCalculator.calculate(parameters, curtime, cycle, eventIndex);
		default:
			return null;
		}
	}

}

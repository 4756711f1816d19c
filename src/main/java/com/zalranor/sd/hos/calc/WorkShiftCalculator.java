package com.zalranor.sd.hos.calc;

import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.Cycle;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.RuleSelectionHst;
import com.zalranor.sd.hos.model.Workshift;
import com.zalranor.sd.hos.model.WorkshiftResult;
import com.zalranor.sd.hos.util.CalculatorHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         Find workshift limitations from the date and time, for example we
 *         need to know the drive time and on duty time and off duty start and
 *         end for the given time.
 */
public class WorkShiftCalculator {

	/**
	 * Fills auditResult with the shift result at parameters.getStart(), starting from the last
	 * event. Jurisdictions other than US and Canada leave the result unset.
	 */
	public static void calculate(AuditParameters parameters, Result auditResult) {
		if (auditResult != null) {
			int eventIndex = parameters.getEvents().size()-1;
			Cycle cycle = null;
			Workshift workshift = null;
			WorkshiftResult workshiftResult = null;
			List<Timestamp> offdutyList  = new ArrayList<Timestamp>();
			
			// When there is no cycle yet, a placeholder UNKNOWN cycle is filled from the newest
			// event at or before the start.
			if (auditResult.getCycle() == null) {
				// cycle is not found
				cycle = new Cycle(HOSRule.UNKNOWN,0,0,0);
				eventIndex = findWorkshiftByEventTime( parameters,eventIndex ,parameters.getStart(), cycle);

			} else {
				cycle = auditResult.getCycle();
			}
			if (cycle != null) {
				workshift = cycle.getWorkShift();
				switch (cycle.getRule().getJurisdiction()) {
				case US:
					workshiftResult = USWorkShiftCalculator.calculate(parameters, eventIndex, parameters.getStart(), workshift,offdutyList);
					auditResult.setWorkShiftResult(workshiftResult);

					// Radius rule results are worked out only when the cycle carries a rule
					// exception.
					if (cycle.getRuleException() != null) {
						USRadiusRuleCalculator.calculate(parameters, auditResult, null);
					}

					break;
				case CANADA:
					workshiftResult = CAWorkShiftCalculator.calculate(parameters, eventIndex, parameters.getStart(),  workshift,cycle.getDaily());
					auditResult.setWorkShiftResult(workshiftResult);
					break;
				}

			}
		}

	}
	
	
	/**
	 * Results are stored on each event's audit result, and the return value is always null.
	 */
	public static WorkshiftResult calculate(AuditParameters parameters) {
		calculateWorkShift(parameters);
		
		return null;
		
	}

	/**
	 * Walks events from newest to oldest between start and end, so lastEvent is the later
	 * neighbour and can pass its shift result back. Each event must already carry an audit result
	 * with a cycle. Events are taken to be in time order, so the first one before the start ends
	 * the walk.
	 */
	private static void calculateWorkShift(AuditParameters parameters) {
		
		Workshift workShift = null;
		Workshift lastWorkShift = null;
		LogEvent lastEvent = null;
		LogEvent curEvent = null;
		List<Timestamp> offdutyList  = new ArrayList<Timestamp>();
		
		for (int index = parameters.getEvents().size()-1 ; index >=0; index--) {
			curEvent = parameters.getEvents().get(index);
			if (null == curEvent.getDuty())
				continue;

			// Must be a duty status
			// Ignore future events
			if (curEvent.getLocalLogtime().after(parameters.getEnd()))
				continue;
			// Stop at events before the start
			if (curEvent.getLocalLogtime().before(parameters.getStart()))
				return;
			
			workShift = curEvent.getAuditResult().getCycle().getWorkShift();
			
			switch (curEvent.getAuditResult().getCycle().getRule().getJurisdiction()){
			case US:
				USWorkShiftCalculator.calculate(parameters, curEvent, lastEvent, workShift, lastWorkShift, index,offdutyList );
				//Only US set radiusRuleResult
				calculateRadiusRule(parameters, curEvent, lastEvent, index);
				break;
			case CANADA:
				CAWorkShiftCalculator.calculate(parameters, curEvent, lastEvent, workShift, lastWorkShift, index,  curEvent.getAuditResult().getCycle().getDaily());
				break;
			}
			
			// Summary runs only after the shift and radius results are set on this event.
			if (null != curEvent.getAuditResult()) {
				curEvent.getAuditResult().Summary(null, curEvent, lastEvent);

			}
			
			lastEvent = curEvent;
			lastWorkShift = workShift;
		}

	}
	
	private static void calculateRadiusRule(AuditParameters parameters, LogEvent curEvent, LogEvent lastEvent,
			int index) {
		// Reuses the later event's radius result under the same rule exception, as long as this
		// event is not before that result's shift start.
		if (curEvent.getAuditResult().getCycle().getRuleException() != null) {
			
			// check if existing lastEvent must be calculate lastRadiusRule.
			if (lastEvent != null && lastEvent.getAuditResult().getCycle().getRuleException() != null
					&& curEvent.getAuditResult().getCycle().getRuleException().equals(lastEvent.getAuditResult().getCycle().getRuleException())
					&& lastEvent.getAuditResult().getRadiusRuleResult() != null && !curEvent.getLocalLogtime().before(lastEvent.getAuditResult().getRadiusRuleResult().getShiftStart())) {
				// copy results from lastRule Result
				curEvent.getAuditResult().setRadiusRuleResult(lastEvent.getAuditResult().getRadiusRuleResult().Clone(curEvent.getDuty()));
				
			} else {
				// get workhistory radius rule check
				USRadiusRuleCalculator.calculate(parameters, curEvent.getAuditResult(), index);
			}
		}

	}	
	
	/**
	 * Always returns eventIndex unchanged; only the cycle is filled.
	 */
	private static int findWorkshiftByEventTime(AuditParameters parameters,int eventIndex ,Timestamp curtime,Cycle cycle) {
		LogEvent curEvent = null;
		
		for (int index = eventIndex; index >= 0; index--) {
			curEvent = parameters.getEvents().get(index);
			if (null == curEvent.getDuty())
				continue;
			// Ignore future events
			if (curEvent.getLocalLogtime().after(curtime))
				continue;
			
			findWorkshift(parameters.getRules(), curEvent, null, cycle);
			return eventIndex;
		}
		return eventIndex;
	}

	/**
	 * Find workshift by rule selection history of the event; the found cycle is copied into the first
	 * given cycle, and an exception is thrown if no workshift can be determined.
	 */
	public static void findWorkshift(List<RuleSelectionHst> rules,LogEvent event, Workshift workshift,Cycle... cycles){
		// A workshift passed in is kept as it is. The event's own cycle takes priority over the
		// rule history, and cycles[0] is updated only from the history.
		if (workshift == null) {
			if (event.getAuditResult() != null && event.getAuditResult().getCycle() != null) {
				workshift = event.getAuditResult().getCycle().getWorkShift();
			} else {

				Cycle cycle = CalculatorHelper.findCycleByRuleSelectionHst(rules, event);
				if (cycle != null) {
					workshift = cycle.getWorkShift();
					if(cycles.length>0){
						cycles[0].copy(cycle);
					}
				}
			}

			if (workshift == null) { // the workshift can't determined.
				throw new IllegalArgumentException("Work shift is not avaliable:" + event.toString());
			}

		}
		
	}
}

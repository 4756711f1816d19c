/*
 * Holds one hours-of-service evaluation: remaining cycle time, the work-shift and radius-rule
 * results, two optional Canadian 24-hour off-duty counters and the remaining on-duty and driving
 * seconds. Both Summary methods walk the same limits in a fixed order and append a Violation to a
 * lazily created list for each limit that has run out. The timestamp variant reports only limits
 * that are already negative and narrows the available driving and on-duty figures to the smallest
 * remaining value. The event variant runs only for driving events and places each violation at the
 * moment the limit runs out inside that event.
 */
package com.zalranor.sd.hos.model;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.hos.code.HOSRule;
import com.zalranor.sd.hos.code.Jurisdiction;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Result {
	Cycle cycle;
	int cycleUsed;
	/**
	 * Remaining cycle time, compared against the same seconds as avaliableDrivingSecs; a negative
	 * value yields the header violation.
	 */
	int cycleAvaliable;
	Timestamp cycleReset;
	WorkshiftResult workShiftResult;
	RadiusRuleResult radiusRuleResult;
	/**
	 * Canadian counters stay null unless set, and each Summary checks only the non-null ones.
	 */
	Integer CA24hrsOffduty_14days;
	Integer CA24hrsOffduty_Onduty;
	/**
	 * Null until set or computed by the timestamp Summary, which replaces both with the smallest
	 * remaining figure it meets.
	 */
	Integer avaliableOndutySecs;
	Integer avaliableDrivingSecs;

	/**
	 * Stays null until the first violation is added, so getViolations can return null.
	 */
	List<Violation> violations=null;
	public Result(Cycle cycle,int cycleUsed, int cycleAvaliable,Timestamp cycleReset) {
		this.cycle = cycle;
		this.cycleUsed = cycleUsed;
		this.cycleAvaliable = cycleAvaliable;
		this.cycleReset = cycleReset;

	}
	public Cycle getCycle() {
		return cycle;
	}
	public void setCycle(Cycle cycle) {
		this.cycle = cycle;
	}
	public int getCycleUsed() {
		return cycleUsed;
	}
	public void setCycleUsed(int cycleUsed) {
		this.cycleUsed = cycleUsed;
	}
	public int getCycleAvaliable() {
		return cycleAvaliable;
	}
	public void setCycleAvaliable(int cycleAvaliable) {
		this.cycleAvaliable = cycleAvaliable;
	}
	public Timestamp getCycleReset() {
		return cycleReset;
	}
	public void setCycleReset(Timestamp cycleReset) {
		this.cycleReset = cycleReset;
	}
	public WorkshiftResult getWorkShiftResult() {
		return workShiftResult;
	}
	public void setWorkShiftResult(WorkshiftResult workShiftResult) {
		this.workShiftResult = workShiftResult;
	}
	public RadiusRuleResult getRadiusRuleResult() {
		return radiusRuleResult;
	}
	public void setRadiusRuleResult(RadiusRuleResult radiusRuleResult) {
		this.radiusRuleResult = radiusRuleResult;
	}

	/**
	 * Copies only the four constructor values; the shift, radius, Canadian counters, available
	 * seconds and violations start unset in the copy.
	 */
	public Result clone()
	{
		return new Result(cycle, cycleUsed, cycleAvaliable, cycleReset);
	}

	public Integer getCA24hrsOffduty_14days() {
		return CA24hrsOffduty_14days;
	}
	public void setCA24hrsOffduty_14days(Integer cA24hrsOffduty_14days) {
		CA24hrsOffduty_14days = cA24hrsOffduty_14days;
	}
	public Integer getCA24hrsOffduty_Onduty() {
		return CA24hrsOffduty_Onduty;
	}
	public void setCA24hrsOffduty_Onduty(Integer cA24hrsOffduty_Onduty) {
		CA24hrsOffduty_Onduty = cA24hrsOffduty_Onduty;
	}
	/**
	 * Each counter is rebuilt from its base plus duration, e.g. 3600 and 1800 give 5400; a null
	 * base leaves that counter unchanged.
	 */
	public void updateOffduty(Integer offduty_14days, Integer offduty_Onduty,int duration)
	{
		if(offduty_14days!=null)
			this.CA24hrsOffduty_14days= offduty_14days+duration;
		if(offduty_Onduty!=null)
			this.CA24hrsOffduty_Onduty= offduty_Onduty+duration;
	}
	public Integer getAvaliableOndutySecs() {
		return avaliableOndutySecs;
	}
	public void setAvaliableOndutySecs(Integer avaliableOndutySecs) {
		this.avaliableOndutySecs = avaliableOndutySecs;
	}
	public Integer getAvaliableDrivingSecs() {
		return avaliableDrivingSecs;
	}
	public void setAvaliableDrivingSecs(Integer avaliableDrivingSecs) {
		this.avaliableDrivingSecs = avaliableDrivingSecs;
	}
	public List<Violation> getViolations() {
		return violations;
	}
	public void setViolations(List<Violation> violations) {
		this.violations = violations;
	}

	/**
	 * Each checkViolation call records a violation if its figure is negative and returns the
	 * smaller of that figure and the running total. For example, cycle 7200 then shift driving
	 * 3600 leaves driving at 3600.
	 */
	public void Summary(Timestamp logtime, String lang, Double tz) {

		// The prefix picks the message key family: "CA" for Canada, otherwise "US".
		String country=cycle.getRule().getJurisdiction()==Jurisdiction.CANADA?"CA":"US";
		// The driving total may still be null here, and checkViolation then returns the cycle
		// figure unchanged.
		avaliableDrivingSecs=checkViolation(lang, "hos.violation."+country+".header",logtime, cycleAvaliable,	avaliableDrivingSecs,tz, new Object[]{cycle.getRule().toString()});
		if(this.CA24hrsOffduty_14days!=null)
		{
			avaliableDrivingSecs=checkViolation(lang, "hos.violation.CA.24h", logtime,CA24hrsOffduty_14days,	avaliableDrivingSecs,tz, new Object[]{});
		}

		if(this.CA24hrsOffduty_Onduty!=null)
		{
			// The number passed as a message parameter is 70 for CA12014 and 80 for every other
			// rule.
			avaliableDrivingSecs=checkViolation(lang, "hos.violation.CA.24h.cycle2", logtime,CA24hrsOffduty_Onduty,avaliableDrivingSecs,tz, new Object[]{cycle.getRule().equals(HOSRule.CA12014)?70:80});
		}
		if (workShiftResult != null) {

			avaliableDrivingSecs = checkViolation(lang, "hos.violation."+country+".shift.driving",logtime, workShiftResult.avaliableDriving,
					avaliableDrivingSecs, tz, new Object[]{cycle.getWorkShift().getDrivingLimit()});

			avaliableOndutySecs = checkViolation(lang, "hos.violation."+country+".shift.onduty",logtime, workShiftResult.avaliableOnduty,
					avaliableOndutySecs, tz, new Object[]{cycle.getWorkShift().getOndutyLimit(),cycle.getWorkShift().getOffdutyResetforOnduty()});

			// The break is reported only when it is negative and no radius result qualifies the
			// driver.
			if (workShiftResult.getAvaliableThitryMinutesBreak() != null  && workShiftResult.getAvaliableThitryMinutesBreak() < 0) {
				if (radiusRuleResult == null || (radiusRuleResult != null && !radiusRuleResult.getIsQualify())) {
					avaliableDrivingSecs = checkViolation(lang, "hos.violation.US.30m", logtime,
							workShiftResult.getAvaliableThitryMinutesBreak(), avaliableDrivingSecs, tz,
							new Object[]{});
				}
			}
			if(workShiftResult.getDailyResult() != null)
			{
				// The defer flag only changes the message key; the figure and parameter are the
				// same.
				if(workShiftResult.getDailyResult().yesterdayDefer)
				{
					avaliableDrivingSecs = checkViolation(lang, "hos.violation.CA.day.driving.defer",logtime, workShiftResult.getDailyResult().avaliableDriving,
							avaliableDrivingSecs, tz, new Object[]{cycle.getDaily().getDrivingLimit()});
				}
				else
				{
					avaliableDrivingSecs = checkViolation(lang, "hos.violation.CA.day.driving",logtime, workShiftResult.getDailyResult().avaliableDriving,
							avaliableDrivingSecs, tz, new Object[]{cycle.getDaily().getDrivingLimit()});
				}
				avaliableOndutySecs = checkViolation(lang, "hos.violation.CA.day.onduty",logtime, workShiftResult.getDailyResult().avaliableOnduty,
						avaliableOndutySecs, tz, new Object[]{cycle.getDaily().getOndutyLimit(),0});

				if(workShiftResult.getDailyResult().yesterdayDefer)
				{
					// The daily off-duty figure narrows the on-duty total, not the driving total.
					avaliableOndutySecs = checkViolation(lang, "hos.violation.CA.day.offduty.defer",logtime, workShiftResult.getDailyResult().avaliableOffduty,
							avaliableOndutySecs, tz, new Object[]{cycle.getDaily().getOffdutyLimit()});
				}
				else
				{
					avaliableOndutySecs = checkViolation(lang, "hos.violation.CA.day.offduty",logtime, workShiftResult.getDailyResult().avaliableOffduty,
							avaliableOndutySecs, tz, new Object[]{cycle.getDaily().getOffdutyLimit()});
				}
				// Elapsed time is checked only inside the daily branch, so it is skipped when
				// there is no daily result.
				if(workShiftResult.getAvaliableElapsed()!=null)
				{
					avaliableDrivingSecs = checkViolation(lang, "hos.violation.CA.elapse.onduty", logtime,workShiftResult.getAvaliableElapsed(),
							avaliableDrivingSecs, tz, new Object[]{cycle.getWorkShift().getElapsedHour(),cycle.getWorkShift().getOffdutyResetforOnduty()});

				}

			}

		}
		// Driving can never exceed remaining on-duty time.
		if(avaliableDrivingSecs>avaliableOndutySecs) {
			avaliableDrivingSecs=avaliableOndutySecs;
		}
	}
	/**
	 * Adds violations only and leaves the available-seconds fields unchanged; non-driving events
	 * return at once.
	 */
	public void Summary(String lang, LogEvent curEvent,LogEvent lastEvent)
	{
		if(curEvent.getDuty()!= DutyStatus.D) return;

		String country=cycle.getRule().getJurisdiction()==Jurisdiction.CANADA?"CA":"US";

		checkViolation(lang, "hos.violation."+country+".header", this.cycleAvaliable,	curEvent,cycle.getRule().toString());

		if(this.CA24hrsOffduty_14days!=null)
		{
			checkViolation(lang, "hos.violation.CA.24h",CA24hrsOffduty_14days,	curEvent);
		}

		if(this.CA24hrsOffduty_Onduty!=null)
		{
			checkViolation(lang, "hos.violation.CA.24h.cycle2",CA24hrsOffduty_Onduty,	curEvent,cycle.getRule().equals(HOSRule.CA12014)?70:80);
		}
		if (workShiftResult != null) {

			checkViolation(lang, "hos.violation."+country+".shift.driving", workShiftResult.avaliableDriving,
					curEvent, cycle.getWorkShift().getDrivingLimit());

			checkViolation(lang, "hos.violation."+country+".shift.onduty", workShiftResult.avaliableOnduty,curEvent,
					cycle.getWorkShift().getOndutyLimit(),cycle.getWorkShift().getOffdutyResetforOnduty());

			// Any non-null break figure is passed on, and checkViolation reports it only if it is
			// already at or below zero or runs out within the event.
			if (workShiftResult.getAvaliableThitryMinutesBreak() != null) {
				if (radiusRuleResult == null || (radiusRuleResult != null && !radiusRuleResult.getIsQualify())) {
					checkViolation(lang, "hos.violation.US.30m", workShiftResult.getAvaliableThitryMinutesBreak(),
							curEvent);
				}
			}
			if(workShiftResult.getDailyResult() != null)
			{
				if(workShiftResult.getDailyResult().yesterdayDefer)
				{
					checkViolationForDaily(lang, "hos.violation.CA.day.driving.defer",workShiftResult.getDailyResult().avaliableDriving,
							curEvent,lastEvent, cycle.getDaily().getDrivingLimitInSeconds(),cycle.getDaily().getDrivingLimit());
				}
				else
				{
					checkViolationForDaily(lang, "hos.violation.CA.day.driving",workShiftResult.getDailyResult().avaliableDriving,
							curEvent,lastEvent, cycle.getDaily().getDrivingLimitInSeconds(),cycle.getDaily().getDrivingLimit());
				}

				// The deferred seconds become minutes and then an hour string, e.g. 5400 s gives
				// 90 min, which gives "1.5".
				checkViolationForDaily(lang, "hos.violation.CA.day.onduty",workShiftResult.getDailyResult().avaliableOnduty,
						curEvent,lastEvent,cycle.getDaily().getOndutyLimitInSeconds(),cycle.getDaily().getOndutyLimit(),convertToHours(workShiftResult.getDailyResult().getDeferSecs()/60));

				// Off-duty in the day is reported only when negative, stamped at the event start
				// without shifting.
				if(workShiftResult.getDailyResult().getAvaliableOffdutyInday()!=null&&workShiftResult.getDailyResult().getAvaliableOffdutyInday()<0)
				{
					if(workShiftResult.getDailyResult().yesterdayDefer)
					{
						addVoilation(lang,"hos.violation.CA.day.offduty.defer", curEvent.getLogtime(), workShiftResult.getDailyResult().getAvaliableOffdutyInday(),
								curEvent.getTzoffset());
					}
					else
					{
						addVoilation(lang,"hos.violation.CA.day.offduty", curEvent.getLogtime(), workShiftResult.getDailyResult().getAvaliableOffdutyInday(),
								curEvent.getTzoffset(),cycle.getDaily().getOffdutyLimit());

					}
				}



				if(workShiftResult.getAvaliableElapsed()!=null)
				{
					checkViolation(lang, "hos.violation.CA.elapse.onduty", workShiftResult.getAvaliableElapsed(),
							curEvent,cycle.getWorkShift().getElapsedHour(),cycle.getWorkShift().getOffdutyResetforOnduty());
				}
			}

		}


	}
	/**
	 * Whole hours print without decimals and others with one, e.g. 120 gives "2" and 90 gives
	 * "1.5".
	 */
	private String convertToHours(int mins)
	{
		if(mins%60==0)
			return String.format("%d", mins/60);
		return String.format("%.1f", 1.0*mins/60);
	}
	/**
	 * Returns the minimum of curAvaliable and a non-null avaliable, or curAvaliable alone when
	 * avaliable is null.
	 */
	private int checkViolation(String lang,String key, Timestamp logtime, int curAvaliable, Integer avaliable,Double tz,Object... o) {

		if (curAvaliable < 0) {
			addVoilation(lang, key, logtime, curAvaliable, tz,o);

		}
		if (avaliable != null && curAvaliable >= avaliable)
			return avaliable;
		else
			return curAvaliable;
	}
	/**
	 * If the remaining time is positive but shorter than the event, the limit runs out mid-event.
	 * For example, an event at 10:00 lasting 3600 s with 900 s left is reported at 10:15 with
	 * value 0. A figure already at or below zero is reported at the event start; one that outlasts
	 * the event is not reported.
	 */
	private void checkViolation(String lang,String key, int curAvaliable,LogEvent curEvent,Object... o ) {
		Timestamp logtime=curEvent.getLogtime();
		if (curAvaliable>0 && curAvaliable < curEvent.getDurationSeconds()) {
			logtime = new Timestamp(logtime.getTime()+curAvaliable*1000);
			curAvaliable=0;
		}
		if (curAvaliable <= 0) {
			addVoilation(lang,key, logtime, curAvaliable, curEvent.getTzoffset(),o);
		}

	}
	/**
	 * Works like the per-event check, but moves the time to the mid-event run-out only when that
	 * point falls before the daily result's end. It also adds a second violation when the last
	 * event reaches past the daily end plus limit seconds.
	 */
	private void checkViolationForDaily(String lang,String key, int curAvaliable,LogEvent curEvent,LogEvent lastEvent, Integer limit,Object... o ) {
		Timestamp logtime=curEvent.getLogtime();
		if (curAvaliable>0 && curAvaliable < curEvent.getDurationSeconds()) {
			// The run-out point is measured from the event's local log time so it can be compared
			// with the daily end.
			Timestamp curEndtime = new Timestamp(curEvent.getLocalLogtime().getTime()+curAvaliable*1000);
			if(curEndtime.before(this.workShiftResult.dailyResult.getEnd()))
			{
				logtime = new Timestamp(logtime.getTime()+curAvaliable*1000);
				curAvaliable=0;


			}

		}
		if (curAvaliable <= 0) {
		
			addVoilation(lang,key, logtime, curAvaliable, curEvent.getTzoffset(),o);
		}
		// A null lastEvent skips the second check.
		if(lastEvent!=null&&
				lastEvent.getLocalLogtime().after(new Timestamp(this.workShiftResult.dailyResult.getEnd().getTime()+limit*1000)))
		{
			// For example, a limit of 46800 s places this 13 hours after the daily end; with a tz
			// of -5.0 the next line adds 5 hours.
			logtime=new Timestamp(workShiftResult.dailyResult.getEnd().getTime()+limit*1000);
			// local time back to GMT using the event's hour offset
			logtime=new Timestamp((long) (logtime.getTime()+(-1.0)*curEvent.getTzoffset()*3600*1000));
			addVoilation(lang,key, logtime, 0, curEvent.getTzoffset(),o);
		}
	

	}
	/**
	 * Parameters are joined with commas through toString into one string; an empty or null array
	 * leaves it null, and the description is always empty.
	 */
	private void addVoilation(String lang,String key, Timestamp logtime, int completedVal, Double tz,Object...o) {

		if (violations == null)
			violations = new ArrayList<Violation>();
		String para=null;
		if(o!=null)
		{
			for(int i=0;i<o.length;i++)
			{
				if(para==null) para = o[i].toString();
				else
					para+=","+o[i].toString();
			}

		}
		// The single joined string goes into the varargs, so the Violation's paraValues array
		// holds exactly one element, which may be null.
		violations.add(new Violation(key, "", completedVal, logtime,tz,para));
	}


}

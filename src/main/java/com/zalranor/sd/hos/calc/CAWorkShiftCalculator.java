/*
 * Computes how much work-shift and daily time a driver's log leaves at a given time by walking log
 * events backward from an event index. The first calculate sums on-duty, driving, off-duty and
 * sleeper-berth spans until it finds an off-duty or split sleeper-berth reset that marks the shift
 * start. Along the way calculateDailyOnduty, calculateDailyOffduty and calculateDefer fill two day
 * windows built by initDailylst, and getDailyResult turns those windows into daily allowances.
 * isDoubleDipping rejects a reset whose off-duty time the previous day also needs for its own
 * off-duty total. The second calculate stores a result on each event's audit result, building it
 * from lastEvent's stored result when the shift and day are unchanged and recomputing it
 * otherwise.
 */
package com.zalranor.sd.hos.calc;

import com.zalranor.sd.eld.code.DutyStatus;
import com.zalranor.sd.eld.code.EventType;
import com.zalranor.sd.eld.code.HOSActivity;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.Daily;
import com.zalranor.sd.hos.model.DailyResult;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.OffDuty;
import com.zalranor.sd.hos.model.RuleSelectionHst;
import com.zalranor.sd.hos.model.Workshift;
import com.zalranor.sd.hos.model.WorkshiftResult;
import com.zalranor.sd.hos.util.DatetimeHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CAWorkShiftCalculator {

    /**
     * Two hours in seconds (7200). It is the shortest sleeper-berth run kept as half of a split,
     * the deferral adjustment to daily allowances, and the threshold in the double-dipping test.
     */
    static int twoHoursSeconds = 60 * 60 * 2;
    /**
     * Eight hours in seconds (28800). A day window's longest single off-duty block must reach this
     * before a deferral is accepted.
     */
    static int coreHourInSeconds = 60 * 60 * 8;
    /**
     * Calculate work shift.
     *
     * @param parameters data struct
     * @param eventIndex at index
     * @param curtime current time
     * @param workshift workshift instance
     * @param daily daily instance
     * @return calculated work shift result
     */
    public static WorkshiftResult calculate(AuditParameters parameters, int eventIndex, Timestamp curtime,
                                            Workshift workshift, Daily daily) {
        List<LogEvent> events = parameters.getEvents();
        List<RuleSelectionHst> rules = parameters.getRules();
        LogEvent curEvent = null;
        LogEvent lastEvent = null;
        int duration = 0;
        int offduty = 0;
        int sleepBerth = 0;
        int driving = 0;
        int onduty = 0;
        // Each finished sleeper-berth run of at least two hours is appended here in scan order,
        // newest first. The last element is therefore the earliest such run found so far, which is
        // the run that follows the one being summed.
        List<Integer> sleepBerths = new ArrayList<Integer>();
        // Day windows exist only when daily rules are given. Index 0 is the previous day and index
        // 1 is the day containing curtime. When daily is null, dayStart and previousDayStart stay
        // null, and every daily step returns early.
        List<DailyResult> dailyResults = daily == null ? null : initDailylst(curtime,
                parameters.getDailyStartTimeSecs());
        Timestamp dayStart = daily == null ? null : dailyResults.get(1).getStart();
        Timestamp previousDayStart = dayStart == null ? null : dailyResults.get(0).getStart();
        List<OffDuty> offdutys = new ArrayList<OffDuty>();
        // stopOffduty starts at curtime and moves back to each D or ON event's log time. It is the
        // end of the off-duty run being summed, and it becomes the shift start when a reset is
        // found.
        Timestamp stopOffduty = curtime;
        WorkshiftResult workshiftResult = null;
        Timestamp firstSleepBerth = null;
        boolean hasRecord = false;
        Integer firstSleepSecs = 0;
        // Events are walked from eventIndex down to 0, so lastEvent is always the later neighbour
        // of curEvent in time.
        for (int index = eventIndex; index >= 0; index--) {
            curEvent = events.get(index);
            // Events without a duty, and events logged after curtime, add nothing and do not
            // become lastEvent.
            if (curEvent.getDuty() == null) {
                continue;
            }
            if (curEvent.getLocalLogtime().after(curtime)) {
                continue;
            }
            // Workshift rules are chosen once, from the newest counted event.
            if (lastEvent == null) {
                WorkShiftCalculator.findWorkshift(rules, curEvent, workshift);
            }
            duration = 0;
            // The newest counted event runs until curtime, and each older event runs until the
            // later event's log time. For example, events at 08:00 and 10:00 with curtime 11:00
            // give 3600 s to the 10:00 event and 7200 s to the 08:00 event.
            if (lastEvent == null) {
                if (curtime.after(curEvent.getLocalLogtime())) {
                    duration = DatetimeHelper.getSeconds(curtime.getTime() - curEvent.getLocalLogtime().getTime());
                }
            } else {
                duration = DatetimeHelper.getSeconds(
                        lastEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime());
            }
            if (curEvent.getDuty().equals(DutyStatus.D)) {
                driving += duration;
            }
            if (curEvent.getDuty().equals(DutyStatus.SB)) {
                sleepBerth += duration;
            } else {
                // A non-SB event closes the current sleeper run. If the run reached 7200 s it is
                // kept, and firstSleepBerth takes the stopOffduty of the first run kept.
                if (sleepBerth >= twoHoursSeconds) {
                    if (firstSleepBerth == null) {
                        firstSleepBerth = stopOffduty;
                    }
                    sleepBerths.add(sleepBerth);
                }
                sleepBerth = 0;
            }
            // SB and OFF time add up in one off-duty run. When any other duty ends a run of at
            // least 1800 s, the run is saved as an OffDuty from lastEvent's time to stopOffduty
            // for the daily totals. Time in other duties counts as on-duty, driving included.
            if (curEvent.getDuty().equals(DutyStatus.SB) || curEvent.getDuty().equals(DutyStatus.OFF)) {
                offduty += duration;
            } else {
                if (offduty >= 1800) {
                    offdutys.add(new OffDuty(lastEvent.getLocalLogtime(), stopOffduty, offduty));
                }
                offduty = 0;
                onduty += duration;
            }
            // A full reset needs the off-duty run to meet both reset lengths. Elapsed left is the
            // elapsed limit minus the time since stopOffduty, not counting firstSleepSecs. For
            // example, a 57600 s limit with 36000 s since stopOffduty and no sleeper credit leaves
            // 21600 s.
            if (offduty >= workshift.getOffdutyResetforOndutyInSeconds()
                    && offduty >= workshift.getOffdutyResetforDrivingInSeconds()) {
                // Sleeper credit applies only when the recorded run lies after the shift start,
                // that is, inside the shift.
                if (firstSleepBerth != null && firstSleepBerth.after(stopOffduty)) {
                    firstSleepSecs = sleepBerths.get(sleepBerths.size() - 1);
                }
                // Only the first reset found, the newest one, becomes the result. With daily rules
                // the scan goes on to fill the day windows. isDoubleDipping skips a reset whose
                // time the previous day's off-duty total also depends on.
                if (workshiftResult == null && !isDoubleDipping(events, index,
                        dayStart, previousDayStart, offduty, stopOffduty,
                        workshift.getOffdutyResetforOndutyInSeconds(),
                        daily)) {
                    workshiftResult = new WorkshiftResult(workshift, stopOffduty, stopOffduty,
                            workshift.getOndutyLimitInSeconds() - onduty,
                            workshift.getDrivingLimitInSeconds() - driving,
                            workshift.getElapsedHourInSeconds()
                                    - (DatetimeHelper.getSeconds(curtime.getTime() - stopOffduty.getTime())
                                    - firstSleepSecs));
                    if (daily == null) {
                        return workshiftResult;
                    }
                }
            } // end of off-duty workshift reset

            // Split sleeper berth: the current SB run of at least 7200 s plus the later recorded
            // run must reach the sleeper-berth hours. The later run is then left out of elapsed
            // time. For example, runs of 10800 s and 25200 s meet a 36000 s requirement. With
            // 50400 s since stopOffduty and a 57600 s limit, elapsed left is 57600 - (50400 -
            // 25200) = 32400.
            if (sleepBerth >= twoHoursSeconds && sleepBerths.size() > 0) {
                firstSleepSecs = sleepBerths.get(sleepBerths.size() - 1);
                if (sleepBerth + firstSleepSecs >= workshift.getSleeperBerthHourInSeconds()) {
                    if (workshiftResult == null) {
                        workshiftResult = new WorkshiftResult(workshift, stopOffduty, stopOffduty,
                                workshift.getOndutyLimitInSeconds() - onduty,
                                workshift.getDrivingLimitInSeconds() - driving,
                                workshift.getSleeperBerthElapsedInSeconds()
                                        - (DatetimeHelper.getSeconds(curtime.getTime() - stopOffduty.getTime())
                                        - firstSleepSecs));
                        if (daily == null) {
                            return workshiftResult;
                        }
                    }
                }
            } // end of sleepberth workshift reset

            // stopOffduty moves only after both reset checks, so a reset detected at this event
            // keeps the later boundary as the shift start.
            if (curEvent.getDuty().equals(DutyStatus.D) || curEvent.getDuty().equals(DutyStatus.ON)) {
                stopOffduty = curEvent.getLocalLogtime();
            }

            // Daily on-duty tallies use the same duration. The scan stops once a shift is found
            // and it has passed the previous day's start, because both windows are then covered.
            calculateDailyOnduty(dailyResults, curEvent, lastEvent, duration, dayStart, curtime);
            if (workshiftResult != null && (previousDayStart == null
                    || curEvent.getLocalLogtime().before(previousDayStart))) {
                break;
            }
            // hasRecord shows at least one event was counted. Without one, no daily result is
            // attached.
            lastEvent = curEvent;
            hasRecord = true;
        } // end of log events loop
        // The earliest block scanned is still open here. It is trimmed so only the part from
        // previousDayStart on is recorded. previousDayStart is non-null whenever daily is. An
        // event without a duty left at index 0 was skipped, so the earliest block is lastEvent's.
        if (curEvent != null && curEvent.getDuty() == null) {
            curEvent = lastEvent;
        }
        if (daily != null && curEvent != null && (curEvent.getDuty().equals(DutyStatus.SB)
                || curEvent.getDuty().equals(DutyStatus.OFF))) {
            Timestamp startOff = curEvent.getLocalLogtime();
            if (curEvent.getLocalLogtime().before(previousDayStart)) {
                offduty -= DatetimeHelper.getSeconds(previousDayStart.getTime() - curEvent.getLocalLogtime().getTime());
                startOff = previousDayStart;
            }
            // The same 1800 s minimum applies as for blocks saved inside the loop.
            if (offduty >= 1800) {
                offdutys.add(new OffDuty(startOff, stopOffduty, offduty));
            }
        }
        // When the log begins after previousDayStart, the gap before the first event counts as off
        // duty. For example, previousDayStart 06:00 and a first event at 09:00 add a 10800 s
        // block.
        if (daily != null && hasRecord && events.get(0).getLocalLogtime().after(previousDayStart)) {
            offdutys.add(new OffDuty(previousDayStart, events.get(0).getLocalLogtime(),
                    DatetimeHelper.getSeconds(events.get(0).getLocalLogtime().getTime()
                            - previousDayStart.getTime())));
        }
        // Off-duty totals and core blocks must be set before calculateDefer reads them. Both must
        // be done before getDailyResult uses the windows.
        calculateDailyOffduty(dailyResults, offdutys, dayStart);
        calculateDefer(dailyResults, daily);
        // If no reset was found, the shift starts at the earliest D or ON boundary reached, and
        // the regular elapsed limit applies.
        if (workshiftResult == null) {
            if (firstSleepBerth != null && firstSleepBerth.after(stopOffduty)) {
                firstSleepSecs = sleepBerths.get(sleepBerths.size() - 1);
            }
            workshiftResult = new WorkshiftResult(workshift, stopOffduty, stopOffduty,
                    workshift.getOndutyLimitInSeconds() - onduty,
                    workshift.getDrivingLimitInSeconds() - driving,
                    workshift.getElapsedHourInSeconds()
                            - (DatetimeHelper.getSeconds(curtime.getTime() - stopOffduty.getTime())
                            - firstSleepSecs));
        }
        if (hasRecord) {
            workshiftResult.setDailyResult(getDailyResult(parameters.getEvents(), eventIndex, dailyResults,
                    daily, curtime));
        }
        return workshiftResult;
    }

    /**
     * Calculate work shift by event and parameters.
     *
     * @param parameters Calculation parameters
     * @param curEvent current log event
     * @param lastEvent log event before current event
     * @param workShift current work shift
     * @param lastWorkShift work shift before current workshift
     * @param index index of the event in the log
     * @param daily daily instance
     */
    public static void calculate(AuditParameters parameters, LogEvent curEvent, LogEvent lastEvent,
                                 Workshift workShift, Workshift lastWorkShift, int index, Daily daily) {
        // needtoRecalculate starts true and is cleared only when lastEvent's stored result can be
        // reused.
        Boolean needtoRecalculate = true;
        int driving = 0;
        int onduty = 0;
        WorkshiftResult workShiftResult = null;
        // The first event, and every SB or OFF event, is always fully recalculated. Otherwise
        // lastEvent's result is reused when the workshift rules are the same and equalsShiftStart
        // accepts curEvent's log time.
        if (!(lastEvent == null || curEvent.getDuty().equals(DutyStatus.SB)
                || curEvent.getDuty().equals(DutyStatus.OFF))) {
            workShiftResult = lastEvent.getAuditResult().getWorkShiftResult();
            if (workShift.equals(lastWorkShift) && workShiftResult != null
                    && workShiftResult.equalsShiftStart(curEvent.getLocalLogtime())) {
                needtoRecalculate = false;
            }
            if (!needtoRecalculate) {
                // Different daily rules on the two events, or a day start that equalsDayStart
                // rejects for curEvent's time, would change the day windows, so reuse is
                // abandoned.
                if (!Objects.equals(lastEvent.getAuditResult().getCycle().getDaily(),
                        curEvent.getAuditResult().getCycle().getDaily())) {
                    needtoRecalculate = true;
                } else if (lastEvent.getAuditResult().getCycle().getDaily() != null
                        && curEvent.getAuditResult().getCycle().getDaily() != null
                        && !workShiftResult.getDailyResult().equalsDayStart(curEvent.getLocalLogtime())) {
                    needtoRecalculate = true;
                }
            }
            if (needtoRecalculate) {
                curEvent.getAuditResult().setWorkShiftResult(calculate(parameters, index,
                        curEvent.getLocalLogtime(), workShift, daily));
            } else {
                // On reuse, curEvent's own duration is added back to lastEvent's availability.
                // On-duty rises for ON or D, driving rises only for D, and elapsed rises for any
                // duty. For example, 3600 s of driving left plus 1800 s of D gives 5400 s.
                if (curEvent.getDuty() == DutyStatus.ON || curEvent.getDuty() == DutyStatus.D) {
                    onduty = curEvent.getDurationSeconds();
                }
                if (curEvent.getDuty() == DutyStatus.D) {
                    driving = curEvent.getDurationSeconds();
                }
                curEvent.getAuditResult().setWorkShiftResult(new WorkshiftResult(
                        workShift,
                        workShiftResult.getOndutyShiftStart(),
                        workShiftResult.getDrivingShiftStart(),
                        workShiftResult.getAvaliableOnduty() + onduty,
                        workShiftResult.getAvaliableDriving() + driving,
                        workShiftResult.getAvaliableElapsed() + curEvent.getDurationSeconds()
                ));
                // The daily part is carried over only when lastEvent had one. The same on-duty and
                // driving seconds move from its totals back to its allowances, and the
                // off-duty-in-day value is kept unchanged.
                if (workShiftResult.getDailyResult() != null) {
                    curEvent.getAuditResult().getWorkShiftResult().setDailyResult(getDailyResult(
                            workShiftResult.getDailyResult(),
                            curEvent.getAuditResult().getCycle().getDaily(),
                            curEvent.getLocalLogtime(), onduty, driving,
                            workShiftResult.getDailyResult().getAvaliableOffdutyInday()));
                }
            }
        } else {
            curEvent.getAuditResult().setWorkShiftResult(calculate(parameters, index,
                    curEvent.getLocalLogtime(), workShift, daily));
        }
    }

    /**
     * Fills today's available off-duty-in-day. It reuses the next event's value when that event
     * has a result and falls inside the same window. Otherwise it sums, from eventIndex forward,
     * off-duty periods of at least 30 minutes, clipped at the window end.
     */
    private static void getOffDutyInAday(List<LogEvent> events, int eventIndex,
                                         Daily daily, int limit, DailyResult todayDR) {
        // lastEvent here is the event at eventIndex + 1. Its stored off-duty-in-day value is
        // reused only when it is logged before this window ends.
        LogEvent lastEvent = null;
        if (eventIndex < events.size() - 1) {
            lastEvent = events.get(eventIndex + 1);
        }
        DailyResult lastDR = null;
        if (lastEvent != null && lastEvent.getAuditResult() != null
                && lastEvent.getLocalLogtime().before(todayDR.getEnd())) {
            lastDR = lastEvent.getAuditResult().getWorkShiftResult().getDailyResult();
            if (lastDR != null && lastDR.getAvaliableOffdutyInday() != null) {
                todayDR.setAvaliableOffdutyInday(lastDR.getAvaliableOffdutyInday());
                return;
            }
        }
        LogEvent curEvent = null;
        LogEvent nextEvent = null;
        // The sum starts from the window's off-duty total already computed, then adds spans from
        // eventIndex forward until an event falls at or after the window end.
        int totalOffduty = todayDR.getTotalOffduty();
        for (int index = eventIndex; index < events.size(); index++) {
            curEvent = events.get(index);
            if (curEvent.getDuty() == null) {
                continue;
            }
            if (index == events.size() - 1) {
                nextEvent = null;
            } else {
                nextEvent = events.get(index + 1);
            }
            if (curEvent.getLocalLogtime().before(todayDR.getEnd())) {
                if (curEvent.getDuty().equals(DutyStatus.OFF) || curEvent.getDuty().equals(DutyStatus.SB)) {
                    // An OFF or SB span counts when it lasts at least 1800 s to the next event, or
                    // when it is the final event. It is clipped at the window end. For example,
                    // OFF at 22:00 with the window ending at 00:00 and the next event at 02:00
                    // adds 7200 s.
                    if (nextEvent == null || 1800 <= DatetimeHelper.getSeconds(
                            nextEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime())) {
                        if (nextEvent == null || nextEvent.getLocalLogtime().after(todayDR.getEnd())) {
                            totalOffduty += DatetimeHelper.getSeconds(todayDR.getEnd().getTime()
                                    - curEvent.getLocalLogtime().getTime());
                        } else {
                            totalOffduty += DatetimeHelper.getSeconds(
                                    nextEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime());
                        }
                    }
                }
            } else {
                break;
            }
        }
        // If the requirement is met, the value is the daily on-duty limit. Otherwise it is the
        // negative shortfall: a limit of 36000 s and a total of 28800 s give -7200.
        if (totalOffduty >= limit) {
            todayDR.setAvaliableOffdutyInday(daily.getOndutyLimitInSeconds());
        } else {
            todayDR.setAvaliableOffdutyInday(totalOffduty - limit);
        }
    }

    /**
     * Returns false when there are no day windows, or when the reset tail ending at stopOffduty
     * starts at or after dayStart. Otherwise it gathers the previous day's off-duty blocks and
     * checks whether that day meets its off-duty limit only through the reset's own time.
     */
    private static boolean isDoubleDipping(List<LogEvent> events, int eventIndex,
                                           Timestamp dayStart, Timestamp previousDayStart, int offduty,
                                           Timestamp stopOffduty, int offdutyResetforOndutyInSeconds, Daily daily) {
        if (dayStart == null) {
            return false;
        }
        LogEvent curEvent = events.get(eventIndex);
        LogEvent lastEvent = curEvent;
        int duration = 0;
        List<OffDuty> offdutys = new ArrayList<OffDuty>();
        // lasttime is the start of a reset-length tail ending at stopOffduty. For example,
        // stopOffduty 02:00 with a 28800 s reset gives 18:00 the evening before, which is earlier
        // than a 00:00 dayStart, so the test proceeds.
        Timestamp lasttime = new Timestamp(stopOffduty.getTime() - offdutyResetforOndutyInSeconds * 1000);
        if (lasttime.before(dayStart)) {
            // The scan continues past eventIndex, adding to the offduty already summed by the
            // caller. It saves blocks of at least 1800 s and stops at the first D or ON event
            // before previousDayStart.
            for (int index = eventIndex - 1; index >= 0; index--) {
                curEvent = events.get(index);
                if (curEvent.getDuty() == null) {
                    continue;
                }
                duration = DatetimeHelper.getSeconds(
                        lastEvent.getLocalLogtime().getTime() - curEvent.getLocalLogtime().getTime());
                if (curEvent.getDuty().equals(DutyStatus.SB) || curEvent.getDuty().equals(DutyStatus.OFF)) {
                    offduty += duration;
                } else {
                    if (offduty >= 1800) {
                        offdutys.add(new OffDuty(lastEvent.getLocalLogtime(), stopOffduty, offduty));
                    }
                    offduty = 0;
                    stopOffduty = curEvent.getLocalLogtime();
                }
                if (curEvent.getLocalLogtime().before(previousDayStart)) {
                    if (curEvent.getDuty() == DutyStatus.ON || curEvent.getDuty() == DutyStatus.D) {
                        break;
                    }
                }
                lastEvent = curEvent;
            }
            // As in calculate, time before the first log event counts as off duty from
            // previousDayStart.
            if (events.get(0).getLocalLogtime().after(previousDayStart)) {
                offdutys.add(new OffDuty(previousDayStart, events.get(0).getLocalLogtime(),
                        DatetimeHelper.getSeconds(events.get(0).getLocalLogtime().getTime()
                                - previousDayStart.getTime())));
            }
            // An event without a duty left at index 0 was skipped, so the block is lastEvent's.
            if (offduty >= 1800) {
                if (curEvent.getDuty() != null && (curEvent.getDuty().equals(DutyStatus.SB)
                        || curEvent.getDuty().equals(DutyStatus.OFF))) {
                    offdutys.add(new OffDuty(curEvent.getLocalLogtime(), stopOffduty, offduty));
                } else {
                    offdutys.add(new OffDuty(lastEvent.getLocalLogtime(), stopOffduty, offduty));
                }
            }
            int offdutyInDay = 0;
            int offdutyInDayExclude = 0;
            Timestamp start = null;
            Timestamp end = null;
            // Each block is measured inside the previous day twice: once as it is, and once with
            // the reset length removed where a reset-length block crosses a day boundary. For
            // example, a 36000 s block from 20:00 to 06:00 across a 00:00 dayStart ends at 22:00
            // after trimming, so its previous-day share falls from 14400 s to 7200 s.
            for (OffDuty off : offdutys) {
                start = off.getStart();
                end = off.getEnd();
                offdutyInDay += getOffDutyInday(off, previousDayStart, dayStart);
                if (off.getDuration() >= offdutyResetforOndutyInSeconds
                        && off.getStart().before(dayStart) && off.getEnd().after(dayStart)) {
                    end = new Timestamp(off.getEnd().getTime() - offdutyResetforOndutyInSeconds * 1000);
                }
                if (off.getDuration() >= offdutyResetforOndutyInSeconds
                        && off.getStart().before(previousDayStart) && off.getEnd().after(previousDayStart)) {
                    start = new Timestamp(off.getStart().getTime() + offdutyResetforOndutyInSeconds * 1000);
                }
                off.setStart(start);
                off.setEnd(end);
                offdutyInDayExclude += getOffDutyInday(off, previousDayStart, dayStart);
            }
            // True means the previous day reaches its off-duty limit, but without the reset time
            // it keeps under 7200 s.
            if (offdutyInDay >= daily.getOffdutyLimitInSeconds() && offdutyInDayExclude < twoHoursSeconds) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the seconds where off overlaps the window, or 0 when they do not meet. Callers pass
     * previousDayStart and dayStart, so it measures the previous day. For example, a 22:00–03:00
     * block against a window ending at 00:00 gives 7200.
     */
    private static int getOffDutyInday(OffDuty off, Timestamp dayStart, Timestamp dayEnd) {
        if (off.getStart().after(dayEnd) || off.getEnd().before(dayStart)) {
            return 0;
        }
        Timestamp start = null;
        Timestamp end = null;
        if (off.getStart().before(dayStart)) {
            start = dayStart;
        } else {
            start = off.getStart();
        }
        if (off.getEnd().after(dayEnd)) {
            end = dayEnd;
        } else {
            end = off.getEnd();
        }
        return DatetimeHelper.getSeconds(end.getTime() - start.getTime());
    }

    private static DailyResult getDailyResult(List<LogEvent> events, int eventIndex,
                                              List<DailyResult> dailyResults, Daily daily, Timestamp curTime) {
        // A null dailyResults means no daily rules, so no daily result exists.
        if (dailyResults == null) {
            return null;
        }
        DailyResult dResult0 = dailyResults.get(0);
        DailyResult dailyResult = dailyResults.get(1);
        int drivinglimit = daily.getDrivingLimitInSeconds();
        int offdutylimit = daily.getOffdutyLimitInSeconds();
        // When yesterday deferred, today's off-duty requirement grows by yesterday's deferred
        // seconds. Yesterday's driving over the limit is taken from today's limit: a 46800 s limit
        // with 50400 s driven yesterday leaves 43200.
        if (dailyResult.getYesterdayDefer()) {
            if (dResult0.getTotalDriving() > daily.getDrivingLimitInSeconds()) {
                drivinglimit = 2 * daily.getDrivingLimitInSeconds() - dResult0.getTotalDriving();
            }
            offdutylimit += dResult0.getDeferSecs();
        }
        // A deferral today adds 7200 s to both the driving and on-duty allowances and, below,
        // lowers the off-duty requirement by the same amount.
        dailyResult.setAvaliableDriving(drivinglimit + (dailyResult.getTodayDefer() ? twoHoursSeconds : 0)
                        - dailyResult.getTotalDriving());
        dailyResult.setAvaliableOnduty((daily.getOndutyLimitInSeconds()
                + (dailyResult.getTodayDefer() ? twoHoursSeconds : 0)) - dailyResult.getTotalOnduty());
        // Available off duty is the time left in the window minus the off-duty still required. For
        // example, 36000 s until the window end with 14400 s still needed gives 21600.
        int remainSecs = DatetimeHelper.getSeconds(dailyResult.getEnd().getTime() - curTime.getTime());
        offdutylimit -= (dailyResult.getTodayDefer() ? twoHoursSeconds : 0);
        int r = offdutylimit - dailyResult.getTotalOffduty();
        if (r > 0) {
            remainSecs -= r;
            dailyResult.setAvaliableOffduty(remainSecs);
        } else {
            // With the requirement already met, the daily on-duty limit is stored instead.
            dailyResult.setAvaliableOffduty(daily.getOndutyLimitInSeconds());
        }
        // The adjusted off-duty limit, including any deferral changes, is what getOffDutyInAday
        // measures against.
        getOffDutyInAday(events, eventIndex, daily, offdutylimit, dailyResult);
        return dailyResult;
    }

    /**
     * Builds curEvent's daily result from lastEvent's. The window and off-duty total are kept,
     * curEvent's on-duty and driving seconds leave the totals and return to the allowances, and
     * the given off-duty-in-day value is set.
     */
    private static DailyResult getDailyResult(DailyResult preDailyResult, Daily daily, Timestamp curTime,
                                              int onduty, int driving, int avaliableOffdutyInday) {
        DailyResult dailyResult = new DailyResult(preDailyResult.getStart(), preDailyResult.getEnd(),
                preDailyResult.getTotalOnduty() - onduty, preDailyResult.getTotalDriving() - driving,
                preDailyResult.getTotalOffduty());
        dailyResult.setAvaliableDriving(preDailyResult.getAvaliableDriving() + driving);
        dailyResult.setAvaliableOnduty(preDailyResult.getAvaliableOnduty() + onduty);
        dailyResult.setAvaliableOffdutyInday(avaliableOffdutyInday);
        return dailyResult;
    }

    /**
     * Splits each saved OffDuty block between the two windows and adds it to their off-duty
     * totals. The longest single share in each window becomes its core hour, together with that
     * share's start.
     */
    private static void calculateDailyOffduty(List<DailyResult> dailyResultlst,
                                              List<OffDuty> offdutys, Timestamp dayStart) {
        if (dayStart == null) {
            return;
        }
        int offduty0 = 0;
        int offduty1 = 0;
        Timestamp offduty0Start = null;
        Timestamp offduty1Start = null;
        for (OffDuty offduty : offdutys) {
            // A block starting at or after dayStart belongs to today, and one ending before
            // dayStart belongs to yesterday. A block crossing dayStart is split there. For
            // example, 22:00–04:00 with a 00:00 dayStart gives yesterday 7200 s and today 14400 s
            // starting at dayStart.
            if (!offduty.getStart().before(dayStart)) {
                dailyResultlst.get(1).setTotalOffduty(
                        dailyResultlst.get(1).getTotalOffduty() + offduty.getDuration()
                );
                offduty1 = offduty.getDuration();
                offduty1Start = offduty.getStart();
            } else if (offduty.getEnd().before(dayStart)) {
                dailyResultlst.get(0).setTotalOffduty(
                        dailyResultlst.get(0).getTotalOffduty() + offduty.getDuration()
                );
                offduty0 = offduty.getDuration();
                offduty0Start = offduty.getStart();
            } else {
                offduty0 = DatetimeHelper.getSeconds(dayStart.getTime() - offduty.getStart().getTime());
                offduty0Start = offduty.getStart();
                offduty1 = DatetimeHelper.getSeconds(offduty.getEnd().getTime() - dayStart.getTime());
                offduty1Start = dayStart;
                dailyResultlst.get(0).setTotalOffduty(dailyResultlst.get(0).getTotalOffduty() + offduty0);
                dailyResultlst.get(1).setTotalOffduty(dailyResultlst.get(1).getTotalOffduty() + offduty1);
            }
            if (dailyResultlst.get(1).getCoreHourInSeconds() < offduty1) {
                dailyResultlst.get(1).setCoreHourInSeconds(offduty1);
                dailyResultlst.get(1).setCoreHourStart(offduty1Start);
            }
            if (dailyResultlst.get(0).getCoreHourInSeconds() < offduty0) {
                dailyResultlst.get(0).setCoreHourInSeconds(offduty0);
                dailyResultlst.get(0).setCoreHourStart(offduty0Start);
            }

        }
    }

    /**
     * Settles deferral across the two windows after the off-duty totals and core blocks are known.
     */
    private static void calculateDefer(List<DailyResult> dailyResultlst, Daily daily) {
        if (dailyResultlst == null) {
            return;
        }
        DailyResult dResult0 = dailyResultlst.get(0);
        DailyResult dResult1 = dailyResultlst.get(1);
        // Yesterday's deferral is accepted only if it was marked, its core block reached 28800 s
        // and started after the window start, and its off-duty total fell short of the limit. The
        // shortfall becomes its deferred seconds.
        if (dResult0.getTodayDefer() && dResult0.getCoreHourInSeconds() >= coreHourInSeconds
                && dResult0.getCoreHourStart().after(dResult0.getStart())
                && daily.getOffdutyLimitInSeconds() > dResult0.getTotalOffduty()) {
            dResult0.setDeferSecs(daily.getOffdutyLimitInSeconds() - dResult0.getTotalOffduty());
            dResult1.setYesterdayDefer(true);
            // After an accepted deferral, today's off-duty total is capped at 7200 s when today's
            // core block is shorter than 28800 s plus the deferred seconds.
            if (dResult1.getCoreHourInSeconds() < coreHourInSeconds + dResult0.getDeferSecs()
                    && dResult1.getTotalOffduty() > twoHoursSeconds) {
                dResult1.setTotalOffduty(twoHoursSeconds);
            }
        }
        // Today can defer only when yesterday deferred nothing and today's core block reached
        // 28800 s after the window start. Otherwise today's deferral and eligibility are cleared.
        if (dResult0.getDeferSecs() == 0 && dResult1.getCoreHourInSeconds() >= coreHourInSeconds
                && dResult1.getCoreHourStart().after(dResult1.getStart())) {
            dResult1.setIsEligible4Defer(true);
            if (dResult1.getTodayDefer()) {
                dResult1.setDeferSecs(daily.getOffdutyLimitInSeconds() - dResult1.getTotalOffduty());
            }
        } else {
            dResult1.setTodayDefer(false);
            dResult1.setIsEligible4Defer(false);
        }
    }

    /**
     * Adds one event's on-duty and driving seconds to the day windows, splitting a span that
     * crosses dayStart.
     */
    private static void calculateDailyOnduty(List<DailyResult> dailyResultlst,
                                             LogEvent curEvent, LogEvent lastEvent,
                                             int duration, Timestamp dayStart,
                                             Timestamp curTime) {
        if (dayStart == null) {
            return;
        }
        // An HOS event carrying the DEFERHOUR code marks its own window as deferring.
        Boolean hasDefer = curEvent.getEtype() == EventType.HOS.getCode()
                && curEvent.getEcode() == HOSActivity.DEFERHOUR.getCode();
        // An event at or after dayStart is wholly in today, because every later span also ends
        // after dayStart.
        if (!curEvent.getLocalLogtime().before(dayStart)) { // today
            if (curEvent.getDuty().equals(DutyStatus.ON) || curEvent.getDuty().equals(DutyStatus.D)) {
                dailyResultlst.get(1).setTotalOnduty(dailyResultlst.get(1).getTotalOnduty() + duration);
                if (curEvent.getDuty().equals(DutyStatus.D)) {
                    dailyResultlst.get(1).setTotalDriving(dailyResultlst.get(1).getTotalDriving() + duration);
                }
            }
            if (hasDefer) {
                dailyResultlst.get(1).setTodayDefer(true);
            }
        } else { //yesterday
            if (hasDefer) {
                dailyResultlst.get(0).setTodayDefer(true);
            }
            // Time before the previous day's start belongs to neither window, so the span is
            // clipped there.
            Timestamp start = dailyResultlst.get(0).getStart();
            if (curEvent.getLocalLogtime().before(start)) {
                duration = Math.max(0, duration - DatetimeHelper.getSeconds(start.getTime()
                        - curEvent.getLocalLogtime().getTime()));
            } else {
                start = curEvent.getLocalLogtime();
            }
            // If the later neighbour is also before dayStart, the whole clipped span belongs to
            // yesterday. Otherwise the span crosses dayStart: yesterday gets dayStart minus its
            // clipped start, and today gets the rest up to lastEvent's time.
            if (lastEvent != null) {
                if (lastEvent.getLocalLogtime().before(dayStart)) { //yesterday
                    if (curEvent.getDuty().equals(DutyStatus.ON) || curEvent.getDuty().equals(DutyStatus.D)) {
                        dailyResultlst.get(0).setTotalOnduty(dailyResultlst.get(0).getTotalOnduty() + duration);
                        if (curEvent.getDuty().equals(DutyStatus.D)) {
                            dailyResultlst.get(0).setTotalDriving(dailyResultlst.get(0).getTotalDriving() + duration);
                        }
                    }
                } else {
                    if ((curEvent.getDuty().equals(DutyStatus.ON) || curEvent.getDuty().equals(DutyStatus.D))) {
                        dailyResultlst.get(0).setTotalOnduty(
                                dailyResultlst.get(0).getTotalOnduty()
                                        + DatetimeHelper.getSeconds(dayStart.getTime()
                                        - start.getTime()));
                        dailyResultlst.get(1).setTotalOnduty(
                                dailyResultlst.get(1).getTotalOnduty()
                                        + DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime()
                                        - dayStart.getTime()));
                        if (curEvent.getDuty().equals(DutyStatus.D)) {
                            dailyResultlst.get(0).setTotalDriving(
                                    dailyResultlst.get(0).getTotalDriving()
                                            + DatetimeHelper.getSeconds(dayStart.getTime()
                                            - start.getTime()));
                            dailyResultlst.get(1).setTotalDriving(
                                    dailyResultlst.get(1).getTotalDriving()
                                            + DatetimeHelper.getSeconds(lastEvent.getLocalLogtime().getTime()
                                            - dayStart.getTime()));
                        }
                    }
                }
            } else {
                // With no later event, the span runs to curTime, so it is split at dayStart the
                // same way, with today's share ending at curTime.
                if (curEvent.getDuty().equals(DutyStatus.ON) || curEvent.getDuty().equals(DutyStatus.D)) {
                    dailyResultlst.get(0).setTotalOnduty(
                            dailyResultlst.get(0).getTotalOnduty()
                                    + DatetimeHelper.getSeconds(dayStart.getTime()
                                    - start.getTime()));
                    dailyResultlst.get(1).setTotalOnduty(
                            dailyResultlst.get(1).getTotalOnduty()
                                    + DatetimeHelper.getSeconds(curTime.getTime() - dayStart.getTime()));
                    if (curEvent.getDuty().equals(DutyStatus.D)) {
                        dailyResultlst.get(0).setTotalDriving(
                                dailyResultlst.get(0).getTotalDriving()
                                        + DatetimeHelper.getSeconds(dayStart.getTime()
                                        - start.getTime()));
                        dailyResultlst.get(1).setTotalDriving(
                                dailyResultlst.get(1).getTotalDriving()
                                        + DatetimeHelper.getSeconds(curTime.getTime() - dayStart.getTime()));
                    }
                }
            }
        }
    }

    /**
     * Builds the previous-day and current-day windows around curtime. The start is curtime's date
     * from timestampToDate plus dailyStartSecs.
     */
    private static List<DailyResult> initDailylst(Timestamp curtime, int dailyStartSecs) {
        List<DailyResult> dailyResultlst = new ArrayList<DailyResult>();
        Timestamp start = new Timestamp(DatetimeHelper.timestampToDate(curtime).getTime() + dailyStartSecs * 1000);
        // A start still ahead of curtime moves back a day. For example, with a 06:00 start and
        // curtime 03:00, the current window runs from 06:00 the day before, and the previous
        // window begins 24 hours earlier.
        if (start.after(curtime)) {
            start = new Timestamp(start.getTime() - DatetimeHelper.OneDayMillis);
        }
        dailyResultlst.add(new DailyResult(new Timestamp(start.getTime() - DatetimeHelper.OneDayMillis), start));
        dailyResultlst
                .add(new DailyResult(start, new Timestamp(start.getTime() + DatetimeHelper.OneDayMillis)));
        return dailyResultlst;
    }


}

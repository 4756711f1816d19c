/*
 * Runs a cycle calculation and enriches its result with a work-shift pass. A lazily created
 * singleton holds one logger for all calls. Every overload bundles its arguments into
 * AuditParameters and funnels into the AuditParameters version, which validates, calls
 * CycleCalculator, then uses WorkShiftCalculator and Summary only when a cycle result exists.
 */
package com.zalranor.sd.hos;

import com.zalranor.sd.hos.calc.CycleCalculator;
import com.zalranor.sd.hos.calc.WorkShiftCalculator;
import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.RuleSelectionHst;
import com.zalranor.sd.hos.util.IHOSLogger;

import java.sql.Timestamp;
import java.util.List;

public class RTCalculator implements ICalculator {

	private static RTCalculator theCalc = null;

	private IHOSLogger logger = null;

    protected RTCalculator() {
    }

    /**
     * The first call's logger is kept; later arguments are ignored, so a null first logger leaves
     * logging off for good.
     */
    public static synchronized RTCalculator getInstance(IHOSLogger logger) {
        if (theCalc != null) {
            return theCalc;
        }
        initProc(logger);
        return theCalc;
    }

    private static synchronized void initProc(IHOSLogger logger) {
        if (theCalc == null) {
            theCalc = new RTCalculator();
        }
        if (theCalc.logger == null) {
            theCalc.logger = logger;
        }
    }

	public IHOSLogger getLogger() {
		return this.logger;
	}

	/**
	 * Puts current in the start slot with a null end.
	 */
	public Result calculate(List<LogEvent> events, List<RuleSelectionHst> rules, Timestamp current) throws Exception {
		return calculate(new AuditParameters(events, rules, current, null));
	}
	
    @Override
	public Result calculate(List<LogEvent> events, List<RuleSelectionHst> rules, Timestamp start, Timestamp end) throws Exception {
		return calculate(new AuditParameters(events, rules, start, end));
	}
	
	@Override
	public Result calculate(final AuditParameters params) throws Exception {
		// Null or invalid parameters are logged and give null without running either calculator.
		if (params == null || !params.isValid()) {
			if (logger != null) {
                logger.info("RTCalculator.calculate({}): no-params", params);
            }
			return null;
		}
		try {
			Result result = CycleCalculator.calculate(params);
			// A null cycle result is returned as is; otherwise WorkShiftCalculator receives it and
			// Summary finishes it in the parameters' language.
			if (result != null) {
				WorkShiftCalculator.calculate(params, result);
				
				result.Summary(null, params.getLang(), null);
			}
			if (logger != null) {
                logger.debug("RTCalculator.calculate({}): {}", params, result);
            }
			return result;
		} catch (Exception e) {
			if (logger != null) {
                logger.error("RTCalculator.calculate({}): {}", params, e.getMessage(), e);
            }
			// Rethrows after logging with the stack trace, so callers still see the failure.
			throw e;
		}
	}

}

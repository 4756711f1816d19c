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

public class Calculator implements ICalculator {

	private static Calculator theCalc = null;

	private IHOSLogger logger = null;

    protected Calculator() {
    }

    /**
     * Once the instance exists, the argument is ignored, so a null logger on the first call stays
     * null. Synchronized, so no caller gets the instance before its logger is set.
     */
    public static synchronized Calculator getInstance(IHOSLogger logger) {
        if (theCalc != null) {
            return theCalc;
        }
        initProc(logger);
        return theCalc;
    }

    /**
     * Synchronized so concurrent first calls build a single instance.
     */
    private static synchronized void initProc(IHOSLogger logger) {
        if (theCalc == null) {
            theCalc = new Calculator();
        }
        if (theCalc.logger == null) {
            theCalc.logger = logger;
        }
    }

	public IHOSLogger getLogger() {
		return this.logger;
	}

    @Override
	public Result calculate(List<LogEvent> events, List<RuleSelectionHst> rules, Timestamp start, Timestamp end) throws Exception {
		return calculate(new AuditParameters(events, rules, start, end));
	}
	
    /**
     * Null or invalid params return null rather than throwing.
     */
    @Override
	public Result calculate(final AuditParameters params) throws Exception {
		if (params == null || !params.isValid()) {
			if (logger != null) {
                logger.info("Calculator.calculate({}): no-params", params);
            }
			return null;
		}
		try {
			// The cycle result is not used; the returned value is the audit result held by the last
			// event, or null when there are no events.
			CycleCalculator.calculate(params);
			WorkShiftCalculator.calculate(params);
			List<LogEvent> events = params.getEvents();
			Result result = (events != null && !events.isEmpty()) ? 
						events.get(events.size()-1).getAuditResult() : null;
			if (logger != null) {
                logger.debug("Calculator.calculate({}): {}", params, result);
            }
			return result;
		} catch (Exception e) {
			if (logger != null) {
                logger.error("Calculator.calculate({}): {}", params, e.getMessage(), e);
            }
			throw e;
		}
	}

	/**
	 * Skips the validity check; the shift pass gets the cycle result and a summary is built only
	 * when one exists.
	 */
	protected static Result calc(AuditParameters parameters) {
		Result result = CycleCalculator.calculate(parameters);
		System.out.println("result: " + result);
		if (result != null) {
			WorkShiftCalculator.calculate(parameters, result);
			
			result.Summary(null, parameters.getLang(), null);
		} else {
			WorkShiftCalculator.calculate(parameters);
		}
		return result;
	}

}

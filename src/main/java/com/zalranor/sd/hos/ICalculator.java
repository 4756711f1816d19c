/*
 * Declares two audit entry points: one takes events, rule history and a time pair, the other takes
 * those already bundled as AuditParameters; both may throw.
 */
package com.zalranor.sd.hos;

import com.zalranor.sd.hos.model.AuditParameters;
import com.zalranor.sd.hos.model.LogEvent;
import com.zalranor.sd.hos.model.Result;
import com.zalranor.sd.hos.model.RuleSelectionHst;

import java.sql.Timestamp;
import java.util.List;

public interface ICalculator {

	Result calculate(List<LogEvent> events, List<RuleSelectionHst> rules, Timestamp start, Timestamp end) throws Exception;

	Result calculate(AuditParameters parameters) throws Exception;
	
}

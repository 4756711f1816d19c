package com.zalranor.sd.hos.util;

/*
* 定义HOS组中日志的输出方式
* @param msg 日志输出的信息
* @param args 日志输出的信息中使用的参数
 */
public interface IHOSLogger {
	/**
	 * Args supply the values used in msg at each level.
	 */
	public void debug(String msg, Object... args);

	public void info(String msg, Object... args);

	public void warn(String msg, Object... args);

	public void error(String msg, Object... args);
}

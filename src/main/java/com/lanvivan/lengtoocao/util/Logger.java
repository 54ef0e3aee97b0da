package com.lanvivan.lengtoocao.util;

/**
 * 可以设置显示的级别，默认级别为0，不显示任何日志 <br>
 * 显示级别为
 * {@link Logger#VERBOSE}>{@link Logger#DEBUG}>{@link Logger#INFO}
 * >{@link Logger#WARN}>{@link Logger#ERROR}
 */
public class Logger {
	/**
	 * Higher numbers mean more detail; a level only prints when DEBUG_LEVEL is strictly greater
	 * than it.
	 */
	private static final int VERBOSE = 5;
	private static final int DEBUG = 4;
	private static final int INFO = 3;
	private static final int WARN = 2;
	private static final int ERROR = 1;

	/**
	 * 决定日志显示的级别,用严格大于比较,如当日志级别为3('INFO')时，则<b>ERROR</b>，<b>WARN</b>
	 * 日志可以打印,而<b>INFO</b>，<b>DEBUG</b>
	 * ，<b>VERBOSE</b>日志不可以打印
	 */
	public static int DEBUG_LEVEL = 0;

	// LOG功能扩充
	public static int v(String tag, String msg) {
		// For example, DEBUG_LEVEL 6 enables every method, including v, while 5 enables everything
		// except v.
		return (DEBUG_LEVEL > VERBOSE) ? android.util.Log.v(tag, msg) : 0;
	}

	/**
	 * Each method returns the android.util.Log result when it prints, and 0 when the message is
	 * suppressed.
	 */
	public static int d(String tag, String msg) {
		return (DEBUG_LEVEL > DEBUG) ? android.util.Log.d(tag, msg) : 0;
	}

	public static int i(String tag, String msg) {
		return (DEBUG_LEVEL > INFO) ? android.util.Log.i(tag, msg) : 0;
	}

	public static int w(String tag, String msg) {
		return (DEBUG_LEVEL > WARN) ? android.util.Log.w(tag, msg) : 0;
	}

	/**
	 * Because the comparison is strict, even errors print only once DEBUG_LEVEL is 2 or more;
	 * level 1 prints nothing at all.
	 */
	public static int e(String tag, String msg, Exception tr) {
		return (DEBUG_LEVEL > ERROR) ? android.util.Log.e(tag, msg, tr) : 0;
	}
}

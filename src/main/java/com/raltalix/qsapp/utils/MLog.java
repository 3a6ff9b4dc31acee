/*
 * Static logging front end that formats a message with String.format and sends it both to L and,
 * once init has been called, to a shared LogWriter file. Verbose and debug messages go to the file
 * only while debug mode is on, while info, warn, error and throwable messages go whenever a writer
 * exists. Every failure is caught and printed, so a logging call never throws to its caller.
 */
package com.raltalix.qsapp.utils;

import android.text.TextUtils;

import java.util.IllegalFormatException;

public class MLog {

	/**
	 * Null until init is called, so before that messages reach only L.
	 */
	private static LogWriter sLogWriter;
	/**
	 * Gates file output for v and d only.
	 */
	private static boolean debugable = false;
	

	/**
	 * MLog模块的初始化方法
	 * 
	 * @param logDir
	 *            Log写到文件中所保存的路径，为空时使用默认目录
	 */
	public static void init(String logDir) {
		// Each call builds a new writer, replacing the writer used by later calls.
		sLogWriter = new LogWriter();
		if(TextUtils.isEmpty(logDir)){
			// An empty or null directory falls back to this fixed path.
			logDir="/sdcard/if/logs/";
		}
		L.d("Simon", "dir: "+logDir);
		sLogWriter.setLogPath(logDir);
	}

	/**
	 * Takes effect on the next v or d call; i, w and e are not affected.
	 */
	public static void setDebug(boolean isDebug){
		debugable = isDebug;
	}

	/**
	 * For example, v("Net", "took %d ms", 12) logs "took 12 ms" under the tag "Net".
	 */
	public static void v(Object tag, String format, Object... args) {
		try {
			logVerbose(tag, format, args);
		} catch (IllegalFormatException e) {
			e.printStackTrace();
		}
	}
	
	public static void d(Object tag, String format, Object... args) {
		try {

				logDebug(tag, format, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	public static void i(Object tag, String format, Object... args) {
		try {
			logInfo(tag, format, args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void w(Object tag, String format, Object... args) {
		try {
			logWarn(tag, format, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void e(Object tag, String format, Object... args) {
		try {
			logError(tag, format, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void e(Object tag, Throwable t) {
		try {
			logThrowable(tag, t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void logVerbose(Object arg, String format, Object... args) {
		try {
			String str = String.format(format, args);
			L.v(tagOf(arg), str);
			if (sLogWriter != null) {
				// Without debug mode, verbose lines still reach L but are not written to the file.
				if(debugable)
					sLogWriter.writeLogToFile(str);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static void logDebug(Object arg, String format, Object... args) {
		try {
			String str = String.format(format, args);
			L.d(tagOf(arg), str);
			if (sLogWriter != null) {
				if(debugable)
					sLogWriter.writeLogToFile(str);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void logInfo(Object arg, String format, Object... args) {
		try {
			String str = String.format(format, args);
			L.i(tagOf(arg), str);
			if (sLogWriter != null) {
				// Info lines are written whenever a writer exists, regardless of debug mode.
				sLogWriter.writeLogToFile(str);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void logWarn(Object arg, String format, Object... args) {
		try {
			String str = String.format(format, args);
			L.w(tagOf(arg), str);
			if (sLogWriter != null) {
				sLogWriter.writeLogToFile(str);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void logError(Object arg, String format, Object... args) {
		try {
			String str = String.format(format, args);
			L.e(tagOf(arg), str);
			if (sLogWriter != null) {
				sLogWriter.writeLogToFile(str);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void logThrowable(Object arg, Throwable tx) {
		try {
			// Only toString is logged, which gives the class name and message but no stack trace.
			L.e(tagOf(arg), tx.toString());
			if (sLogWriter != null) {
				sLogWriter.writeLogToFile(tx.toString());
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * A String is used as the tag itself; any other object gives its class's simple name. A null
	 * tag throws here, and the caller's catch prints it.
	 */
	private static String tagOf(Object arg) {
		return arg instanceof String ? (String) arg : arg.getClass()
				.getSimpleName();
	}


}

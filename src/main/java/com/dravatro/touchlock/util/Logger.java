package com.dravatro.touchlock.util;

public class Logger {

	private static String TAG = "KFN";

	// Output is disabled; messages are formatted but not written anywhere.
	public static void logWithTag(String tag, String message, Throwable throwable) {
	}

	public static void logDebug(String message) {
		logWithTag(TAG, formatMessage(message), null);
	}

	// Calls formatMessage itself, so that index 5 is its caller too.
	public static void log(String message) {
		logWithTag(TAG, formatMessage(message), null);
	}

	/**
	 * Index 5 is the caller of logDebug, reached through getCaller*, formatMessage and logDebug;
	 * adding or removing a wrapper level shifts the frame reported.
	 */
	private static String getCallerClassName() {
		String callingClass = Thread.currentThread().getStackTrace()[5].getClassName();
		// Keeps only the simple name, e.g. com.dravatro.touchlock.util.AppPreferences becomes
		// AppPreferences.
		callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
		return callingClass;
	}

	private static String getCallerMethodName() {
		return Thread.currentThread().getStackTrace()[5].getMethodName();
	}

	private static String formatMessage(String message) {
		return "[" + getCallerClassName() + "]" + getCallerMethodName() + "(" + getCallerLineNumber() + ") " + message;
	}

	private static int getCallerLineNumber() {
		return Thread.currentThread().getStackTrace()[5].getLineNumber();
	}
}

package com.sybenex.android.bns.common;

/**
 * Logging entry points; in this build all of them do nothing.
 */
public class AppLogger {

	public static void debug(String string) {
	}

	public static void debug(String tag, String string) {
	}

	public static void info(String string) {
	}

	public static void info(String tag, String string) {
	}

	public static void error(String tag, String message) {
	}

	/**
	 * Callers still evaluate their arguments, including string concatenation, before these empty
	 * methods are entered.
	 */
	public static void logException(final Throwable t) {
	}


	public static void logObject(Object obj) {
	}
}

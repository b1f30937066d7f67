/*
 * Static logging wrapper that sends every message to Logcat under the tag "GAME", prefixed with
 * the calling class, method and line. Long messages are split into chunks of 2000 characters. The
 * public SWITCH flag gates all five level methods, so turning it off also skips building the
 * header.
 */
package com.game.mobile.utils;

import android.app.Application;
import android.util.Log;

import java.util.Locale;

/**
 * The Class  LogUtil
 */
public final class LogUtil{

	public static final String CONNECTOR = ":<--->:";

	public static final String MATCH = "%s->%s->%d";

	public static final String TAG = "GAME";

	public static boolean SWITCH = true;

	private static int LOG_MAXLENGTH = 2000;

	public static void init(Application application) {

	}

	private static void logWithPriority(String tag, String msg, int priority) {
			switch (priority) {
				case Log.VERBOSE: {
					Log.v(tag, msg);
					break;
				}
				case Log.WARN: {
					Log.w(tag, msg);
					break;
				}
				case Log.INFO: {
					Log.i(tag, msg);
					break;
				}
				case Log.DEBUG: {
					Log.d(tag, msg);
					break;
				}
				case Log.ERROR: {
					Log.e(tag, msg);
					break;
				}
			}

	}

	public static String buildHeader() {
		// Index 4 skips the runtime's own frame, getStackTrace, buildHeader and the public level
		// method, landing on the code that called d, e, i, v or w. A call path with a different
		// depth would pick the wrong frame.
		StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
		return String.format(Locale.getDefault(), MATCH,
				stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
				stackTraceElement.getLineNumber()) +
				CONNECTOR;
	}

	public static void d(Object object) {
		if (SWITCH) {
			output(buildHeader() + object, Log.DEBUG);
		}
	}

	public static void e(Object object) {
		if (SWITCH) {
			output(buildHeader() + object, Log.ERROR);
		}
	}

	public static void i(Object object) {
		if (SWITCH) {
			output(buildHeader() + object, Log.INFO);
		}
	}

	private static void output(Object object, int priority) {
		try {
			String msg = (String) object;
			int msgLength = msg.length();
			int start = 0;
			int end = LOG_MAXLENGTH;
			// Example with 4500 characters: index 0 logs 0–2000 under tag GAME0, index 1 logs
			// 2000–4000 under GAME1, and index 2 finds 4500 ≤ 6000 and logs 4000–4500 under plain
			// GAME. After 100 chunks (200000 characters) the loop ends and the rest is not logged.
			for (int index = 0; index < 100; ++index) {
				if (msgLength <= end) {
					logWithPriority(TAG, msg.substring(start, msgLength), priority);
					return;
				}
				logWithPriority(TAG + index, msg.substring(start, end), priority);
				start = end;
				end += LOG_MAXLENGTH;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void v(Object object) {
		if (SWITCH) {
			output(buildHeader() + object, Log.VERBOSE);
		}
	}

	public static void w(Object object) {
		if (SWITCH) {
			output(buildHeader() + object, Log.WARN);
		}
	}

}

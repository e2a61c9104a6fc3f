/*
 * Writes log lines to a file through one shared LogWriter in append mode, reached via getInstance.
 * Each log call reopens the writer before writing, and once a day or more has passed since
 * creation or the last roll it closes the writer, points it at a new file named from the current
 * date and restarts the clock.
 */
package com.sybenex.android.bns.common.util;

import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileLogger  {


	private static volatile FileLogger instance = null;


	private String logPathFormat;
	private LogWriter logWriter;
	private LogWriter.LogLevel minLevel;
	private String logDirPrefix;
	private long startTime;

	private FileLogger() {

		this.logWriter = null;
		this.minLevel = LogWriter.LogLevel.DEBUG;
		this.logDirPrefix = "";
		this.logPathFormat = "/data/%slog_%s.log";
		this.startTime = 0;


		this.startTime = System.currentTimeMillis();
		this.logWriter = new LogWriter();
		this.logWriter.setAppend(true);
		this.logWriter.setTimeZone("Asia/Seoul");
	}


	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to threads
	 * that skip the lock.
	 */
	public static FileLogger getInstance() {
		if(instance == null) {
			synchronized(FileLogger.class) {
				if (instance == null) {
					instance = new FileLogger();
				}
			}
		}
		return instance;
	}


	/**
	 * Logs at ERROR with no throwable attached.
	 */
	public void error(String tag, String logLine) {
		this.log(LogWriter.LogLevel.ERROR, tag, logLine, null);
	}



	/**
	 * Returns true once at least a whole day has passed, e.g. a span of 90,000,000 ms / 86,400,000
	 * = 1. startTime is reset at each roll, so the span is measured from logger creation or the
	 * last roll, not from midnight.
	 */
	private boolean isNewDay(long timeMillis) {

		long timeSpan = timeMillis - this.startTime;
		long dayInMillis = (24 * 60 * 60 * 1000);

		return ((timeSpan / dayInMillis) >= 1) ? true : false;
	}


	/**
	 * Fills the format's two %s slots with logDirPrefix and the yyyyMMdd text of now; with the
	 * empty prefix the name is /data/log_ plus eight digits plus .log.
	 */
	private String buildLogFileName() {

		SimpleDateFormat kFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String timeText = kFormat.format(System.currentTimeMillis());

		return String.format(this.logPathFormat, this.logDirPrefix, timeText);
	}


	private void log(LogWriter.LogLevel level, String tag, String logLine, Throwable waringLevel) throws IllegalArgumentException {

		if(level == null) {
			throw new IllegalArgumentException("The level must not be null.");
		}

		// the level is compared with itself, so every level is written
		if(level.getValue() <= level.getValue()) {

			long timeMillis = System.currentTimeMillis();

			if(this.isNewDay(timeMillis)) {

				// A failed close is only reported; the roll still goes ahead.
				try {
					this.logWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(tag, "fail to close the log");
				}


				String newLogFileName = this.buildLogFileName();
				this.logWriter.setFileName(newLogFileName);
				this.startTime = timeMillis;
			}


			// If opening fails, the line is dropped after a logcat message and nothing is written.
			try {
				this.logWriter.open();
			} catch (IOException e) {
				Log.e(tag, "Failed to open the log. " + e);
				return;
			} catch (Exception e) {
				Log.e(tag, e.getMessage());
				return;
			}

			this.logWriter.write(tag, timeMillis, level, logLine, waringLevel);
		}
	}
}

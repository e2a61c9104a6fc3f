/*
 * Appends timestamped lines to a file: open() creates the writer once from the name and append
 * flag set beforehand, write() adds lines while it is open, and close() ends it.
 */
package com.sybenex.android.bns.common.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes log lines, with their time, level and tag, to one file.
 */
public class LogWriter {

	public enum LogLevel {
		DEBUG(0),
		ERROR(1);

		private final int value;

		LogLevel(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
	private String fileName;
	private boolean append;
	/**
	 * Shared by open, write and close, all synchronized on this object; null means not open, and
	 * writes are then dropped.
	 */
	private PrintWriter writer;

	public void setAppend(boolean append) {
		this.append = append;
	}

	public void setTimeZone(String timeZoneId) {
		// An unknown id gives GMT, as TimeZone.getTimeZone does.
		timeFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Opens the file once; later calls keep the open file.
	 */
	public synchronized void open() throws IOException {
		if (writer != null) {
			return;
		}
		if (fileName == null) {
			throw new IOException("no log file name");
		}
		Writer file = new FileWriter(fileName, append);
		// Auto-flush pushes each println to the file without waiting for close.
		writer = new PrintWriter(file, true);
	}

	public synchronized void close() throws IOException {
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}

	public synchronized void write(String tag, long timeMillis, LogLevel level, String line, Throwable throwable) {
		if (writer == null) {
			return;
		}
		// The level prints by its enum name, DEBUG or ERROR, not by its number.
		writer.println(timeFormat.format(new Date(timeMillis)) + " " + level + " " + tag + ": " + line);
		if (throwable != null) {
			throwable.printStackTrace(writer);
		}
	}
}

/*
 * Stand-in for the maker's logging plug-in (com.cyralix.logging.ide), which is not available here.
 * Only the members that this plug-in calls; each hands on to java.util.logging.
 */
package com.cyralix.logging.ide;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogManager {
	private static final LogManager INSTANCE = new LogManager();

	public static LogManager getInstance() {
		return INSTANCE;
	}

	private void log(Level level, String source, String message, Throwable thrown) {
		Logger.getLogger(source == null ? "" : source).log(level, message, thrown);
	}

	public void error(String source, String message) {
		log(Level.SEVERE, source, message, null);
	}

	public void warn(String source, String message) {
		log(Level.WARNING, source, message, null);
	}

	public void info(String source, String message) {
		log(Level.INFO, source, message, null);
	}

	public void debug(String source, String message) {
		log(Level.FINE, source, message, null);
	}

	public void logThrowable(String source, Throwable throwable) {
		log(Level.SEVERE, source, String.valueOf(throwable), throwable);
	}
}

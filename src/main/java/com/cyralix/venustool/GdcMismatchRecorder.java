package com.cyralix.venustool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyralix.logging.ide.LogManager;

/**
 * Keeps, in order, each mismatch found between a loaded .gdc text and the opened device.
 */
public class GdcMismatchRecorder {
	private final List<String> mismatches = new ArrayList<>();
	private boolean dryRunning = false;

	public void record(String source, String key, String reason) {
		String mismatch = key + ": " + reason;
		mismatches.add(mismatch);
		LogManager.getInstance().warn(source, mismatch);
	}

	public List<String> getMismatches() {
		return Collections.unmodifiableList(mismatches);
	}

	public void clear() {
		mismatches.clear();
	}

	public void setDryRunning(boolean dryRunning) {
		this.dryRunning = dryRunning;
	}
}

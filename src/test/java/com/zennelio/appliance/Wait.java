package com.zennelio.appliance;

import java.util.function.BooleanSupplier;

/** Test helper: the app's background tasks post their results to the paused main looper. */
public final class Wait {

	private Wait() {
	}

	/** Runs the main looper until the condition holds (10 s at most); see MainScreenRun.waitUntil. */
	public static void until(BooleanSupplier condition) throws Exception {
		MainScreenRun.waitUntil(condition::getAsBoolean);
	}
}

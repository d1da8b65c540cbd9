/*
 * Each of up to 1000 rounds advances Robolectric's main looper by 100 ms of virtual time, checks
 * the condition, then sleeps 10 ms of real time so worker threads progress; running out of rounds
 * or an interrupt fails with AssertionError.
 */
package com.dorlavel.discovery;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets background tasks run while the main looper is idled, until a condition holds. */
public final class Wait {
	private Wait() {
	}

	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not reached");
	}
}

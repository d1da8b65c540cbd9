package app.progress;

public class ProgressTracker {
	private int state;
	private int phase;
	private int step;
	private int percent;
	private String label;
	private long total;
	private long loaded;
	private boolean paused;
	private Throwable error;
	private boolean done;

	public ProgressTracker() {
		reset();
		percent = 0;
	}

	/**
	 * Updates percent only when total is positive: 50 of 200 gives 25, and any overshoot is capped
	 * at 100.
	 */
	public void advance(long amount) {
		loaded += amount;

		if (total > 0) {
			percent = (int) (loaded * 100 / total);
			if (percent > 100) {
				percent = 100;
			}
		}

		// Block the worker while paused
		while (paused) {
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
			}
		}
	}

	public void fail(Throwable error) {
		reset();
		phase = 2;
		this.error = error;
	}

	/**
	 * An error stored by fail is still there after this.
	 */
	public void restart() {
		reset();
		phase = 0;
	}

	/**
	 * Phase, error, paused and done are left as they were.
	 */
	public void reset() {
		state = -1;
		step = 0;
		label = null;
		total = 0;
		loaded = 0;
		percent = 0;
	}

	public int getPercent() {
		return percent;
	}

	public int getStep() {
		return step;
	}

	public Throwable getError() {
		return error;
	}

	public boolean isDone() {
		return done;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void setStep(int step) {
		this.step = step;
	}
	
	public void setTotal(long total) {
		this.total = total;
	}
}

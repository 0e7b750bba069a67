package app.render;

public record ScheduledTask(Object owner, long tick, long deadline, Runnable action, Runnable expired) {

	public Runnable getExpired2() {
		return getExpired(this);
	}

	public Object getOwner() {
		return owner;
	}

	public static Runnable getAction(ScheduledTask task) {
		return task.action;
	}

	public static Runnable getExpired(ScheduledTask task) {
		return task.expired;
	}

	public Runnable getAction2() {
		return getAction(this);
	}

	public long getDeadline2() {
		return getDeadline(this);
	}

	public long getTick() {
		return tick;
	}

	public static long getDeadline(ScheduledTask task) {
		return task.deadline;
	}
}

/*
 * Holds one queued timer event. Every field but time is fixed at creation; time stays mutable so
 * that the remaining delay can be counted down in place.
 */
package app.scheduler;

/**
 * A timer event: handler kind, the row it is for, the row's version when it was queued (a row
 * removed since then skips it), the time left until it fires, and whether it counts as pending.
 */
public final class ScheduledEvent {

	public final int kind;
	public final int row;
	public final int version;
	public long time;
	public final boolean pending;

	public ScheduledEvent(int kind, int row, int version, long time, boolean pending) {
		this.kind = kind;
		this.row = row;
		this.version = version;
		this.time = time;
		this.pending = pending;
	}
}

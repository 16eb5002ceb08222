/*
 * Runs social service tasks either at once on the caller's thread or queued on one worker thread,
 * where they run one at a time in the order submitted. start must be called before the first async
 * submit, since worker is null until then.
 */
package app.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the social service requests, at once on the caller's thread or queued on one worker thread.
 */
public final class ServiceRegistry {

	private ExecutorService worker;

	public void start() {
		worker = Executors.newSingleThreadExecutor();
	}

	/** async queues the task on the worker thread; otherwise it runs at once. */
	public void submit(Runnable task, boolean async) {
		if (async) {
			worker.execute(task);
		} else {
			// A synchronous task runs to its end before submit returns.
			task.run();
		}
	}

	/** Stops the worker once the tasks already queued have run. */
	public void shutdown() {
		worker.shutdown();
	}
}

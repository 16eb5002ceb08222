/*
 * Drives a Robolectric-run app from tests. run advances the paused main looper in 16 ms steps, so
 * the frame loop posted every 16 ms gets each of its turns. touch builds a one-finger MotionEvent
 * and dispatches it through the given view as the window would.
 */
package platforms.Android;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;

/** What the start command and the tests do to the running game: let time pass, and touch it. */
final class Finger {

	private Finger() {}

	/** Runs the main thread, and so the game's frames, for ms milliseconds in 16 ms steps. */
	static void run(long ms) {
		// The step count rounds up: run(20) takes two steps, 32 ms.
		for (long t = 0; t < ms; t += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
	}

	/** A touch at screen pixel (x, y), as Android hands it to the window. */
	static void touch(View screen, int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0. The event is recycled once
		// dispatched, since MotionEvents come from a pool.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		screen.dispatchTouchEvent(event);
		event.recycle();
	}
}

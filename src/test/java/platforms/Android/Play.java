/*
 * Starts SolonGame under Robolectric as a driver, not a checking test: system properties give the
 * run time and a list of timed taps, and screenshots go to PNG files. now tracks the game clock in
 * milliseconds. Each tap first advances the clock to its own time, then holds for 50 ms, releases
 * and saves a shot. The remaining time up to play.ms runs last, followed by a final shot.
 */
package platforms.Android;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts SolonGame as Android does, runs it for -Dplay.ms
 * milliseconds, taps where -Dplay.taps says ("x,y@ms;x,y@ms") and saves the screen after each tap
 * and at the end as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		SolonGame game = Robolectric.buildActivity(SolonGame.class).setup().get();
		View screen = game.getWindow().getDecorView();
		// Total run time, 3000 ms when play.ms isn't set.
		long end = Long.getLong("play.ms", 3000);
		String taps = System.getProperty("play.taps", "").trim();
		long now = 0;
		int shot = 0;
		// An empty property means no taps; split on "" would give one empty entry, and reading its
		// time would throw.
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(";")) {
			String[] at = tap.trim().split("@");
			String[] xy = at[0].split(",");
			// The time after @ counts from the start: "240,300@1000" runs the clock to 1000 ms and
			// then presses at (240, 300).
			now = run(now, Long.parseLong(at[1]));
			Finger.touch(screen, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			now = run(now, now + 50);
			Finger.touch(screen, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			save(screen, shot++);
		}
		run(now, end);
		save(screen, shot);
	}

	/**
	 * Advances the game by the gap and returns the later of the two times, so now never goes back.
	 */
	private static long run(long from, long to) {
		Finger.run(to - from);
		return Math.max(from, to);
	}

	private static void save(View screen, int shot) throws Exception {
		// At least 1 x 1, because createBitmap rejects a width or height of zero before the view
		// is laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// Shots are numbered from 0 in play.out (target by default); the final shot's number
		// equals the number of taps.
		String file = System.getProperty("play.out", "target") + "/screen-" + shot + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}

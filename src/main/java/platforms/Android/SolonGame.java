/*
 * Starts the app. onCreate sets the static instance, loads game data, texts and fonts, applies the
 * stored volumes, shows a new Display, creates the game on it and starts the frame loop. The loop
 * reposts itself on the Display every 16 ms and does nothing but repost until the game is ready;
 * onDestroy removes it. Pause and resume reach the shared game through a static flag, because a
 * later activity in the same process shows the same CupidGame.
 */
package platforms.Android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import app.core.GameData;
import app.core.Prefs;
import app.core.Ticker;
import app.schedule.CupidGame;
import platforms.common.Fonts;
import platforms.common.Labels;

/**
 * The launcher activity: loads the game's data, texts and fonts, shows the game's Display and runs
 * the game a frame every 16 ms on the main thread.
 */
public class SolonGame extends Activity {

	public static SolonGame instance;

	/**
	 * About 60 frames a second. The real gap also includes each frame's own work, since the next
	 * post comes after it.
	 */
	private static final long FRAME_MILLIS = 16;

	private Display display;
	/** The game (one a process) was paused by an activity; the next to show it resumes it. */
	private static boolean paused;

	/**
	 * One frame: the game's update, every ticker with the time since the last frame (measured
	 * after the update, so that the loading of a new state is no frame's time), a redraw.
	 */
	private final Runnable frame = new Runnable() {
		public void run() {
			CupidGame game = CupidGame.instance;
			// Until the game is ready, no update or ticking runs, but the loop still reposts
			// itself so that it starts once the game is ready.
			if (game.isReady()) {
				game.update();
				long now = System.currentTimeMillis();
				// Frames ending at 1000 and 1020 ms give every ticker 20.
				long elapsed = now - game.lastFrameTime;
				game.lastFrameTime = now;
				// size() is read on every pass.
				for (int i = 0; i < game.tickers.size(); i++) {
					((Ticker) game.tickers.elementAt(i)).tick(elapsed);
				}
				// invalidate rather than postInvalidate, since this runnable always runs on the
				// main thread.
				display.invalidate();
			}
			// Posted at the end, so the next frame comes 16 ms after this one finished.
			display.postDelayed(this, FRAME_MILLIS);
		}
	};

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// Set before anything loads, because Records finds its files through instance.
		instance = this;
		GameData.init();
		try {
			Labels.load();
			Fonts.load();
		} catch (IOException e) {
			// A failure to read the texts or the fonts stops the activity's creation rather than
			// letting it run without them.
			throw new RuntimeException(e);
		}
		// Channel 0 is music and channel 1 is sounds, as Labels.setVolume takes them.
		Labels.setVolume(0, Prefs.musicVolume());
		Labels.setVolume(1, Prefs.soundVolume());
		display = new Display(this);
		setContentView(display);
		// Focus is requested so that the menu and back keys reach Display.onKeyDown.
		display.requestFocus();
		// The game must exist before the first frame is posted, since frame reads
		// CupidGame.instance with no null check.
		CupidGame.init(display);
		CupidGame.instance.prepare();
		display.postDelayed(frame, FRAME_MILLIS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		CupidGame.instance.pause();
	}

	/**
	 * The game resumes only after a pause, in this activity or one before it (a new activity shows
	 * the same game): the first start is no resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			CupidGame.instance.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the frame loop, which would otherwise keep reposting itself on this Display.
		display.removeCallbacks(frame);
		super.onDestroy();
	}

	/** Reads a data file such as /data/levels.bin from the app's own resources. */
	public static byte[] readResource(String name) throws IOException {
		// The whole resource is read and the stream is closed by try-with-resources.
		try (InputStream in = SolonGame.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}

	/** Keeps the given int values in the app's preferences, the local or the shared set. */
	public void storeValues(Hashtable values, boolean local) {
		// local picks the "local" preference file, otherwise "shared"; both are private to the
		// app.
		SharedPreferences.Editor editor = getSharedPreferences(local ? "local" : "shared", MODE_PRIVATE).edit();
		for (Enumeration keys = values.keys(); keys.hasMoreElements(); ) {
			String key = (String) keys.nextElement();
			// Every key must be a String and every value an Integer, or the casts throw before
			// anything is applied.
			editor.putInt(key, ((Integer) values.get(key)).intValue());
		}
		// apply writes to disk in the background; the in-memory preferences change at once.
		editor.apply();
	}
}

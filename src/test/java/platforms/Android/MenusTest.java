/*
 * Drives the game's menus through a Robolectric-built SolonGame, with taps and key events sent to
 * real views and the clock moved on by Finger.run after each step. Every test calls start() first.
 * CupidGame.instance outlives an activity, so start() sends a game an earlier test left running
 * home before it waits for the title menu. restart() closes the activity and builds a new one,
 * which shows what persists: the volumes in Prefs and Labels, and GameData's persistent values
 * kept in the record. The screen is checked through the game's own queries and by sampling the
 * pixels drawn.
 */
package platforms.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static platforms.Android.Finger.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.core.GameData;
import app.core.Prefs;
import app.schedule.CupidGame;
import app.schedule.ui.Displayable;
import app.schedule.ui.ScoreScreen;
import app.schedule.ui.TextPanel;
import platforms.common.Labels;

/**
 * The pause menu, the title menu and the high scores, played from the start as a person does: taps
 * on the 480 x 800 screen, the menu and back keys. The title menu shows over the menu screen that
 * the start (logo, home) leads to; its items are at y 321 Play, 360 Options, 399 Scores, 438 Help,
 * 477 About. The pause menu's: 263 Resume, 340 the sound bar, 418 the music bar, 458 Restart, 497
 * Quit, 536 Exit; a dialog's Yes and No are at 399 and 438.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest {

	/**
	 * GameData values are compared as multiples of UNIT, so a score of 9 is stored as 9 * UNIT.
	 */
	private static final int UNIT = 2880;
	/**
	 * Name of the record GameData.save writes; Records.read gives null once the reset has deleted
	 * it.
	 */
	private static final String RECORD = "PersistentVariablesRecord";

	/**
	 * Replaced by start and restart; the helpers always act on the newest activity.
	 */
	private static ActivityController<SolonGame> app;

	@Test
	public void pauseMenuSlidersAreKeptAcrossARestart() {
		start();
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(game().isMainMenuShown());
		tap(171, 340); // the sound bar's second option, 25
		tap(309, 418); // the music bar's fourth, 75
		assertEquals(25, Prefs.soundVolume());
		// Labels.volumes holds music first and sound second, as the check after the restart shows
		// with {75, 25}.
		assertEquals(75, Labels.volumes[0]);
		tap(240, 263); // Resume
		assertFalse(game().isMainMenuShown());

		restart();
		// Coming back, the game shows the pause menu, its bars filled as far as the kept volumes.
		assertTrue(game().isMainMenuShown());
		assertEquals(Arrays.toString(new int[] {75, 25}), Arrays.toString(Labels.volumes));
		// Sound at 25 fills its bar past x 150 but not to x 300; music at 75 fills past x 330 but
		// not to x 390, so both fills stop where the kept values put them.
		assertTrue(bar(150, 340) && !bar(300, 340) && bar(330, 418) && !bar(390, 418));
		// Back closes the pause menu just as Resume does.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(game().isMainMenuShown());
	}

	@Test
	public void exitAndResetDialogsAnsweredNoThenYes() throws Exception {
		start();
		key(KeyEvent.KEYCODE_MENU);
		tap(240, 536); // Exit
		tap(240, 438); // No
		assertTrue(game().isMainMenuShown());
		// Exit answered No keeps the pause menu open and leaves the activity running.
		assertFalse(app.get().isFinishing());

		key(KeyEvent.KEYCODE_BACK);
		// A saved high score makes sure the record exists, so the reset below has something to
		// delete.
		GameData.persistentValues[GameData.gHighScoreEasy] = 9 * UNIT;
		GameData.save();
		// Kept so the test can show that No leaves the Options screen up instead of returning to
		// the title.
		Displayable title = game().currentDisplayable();
		tap(240, 360); // Options
		tap(240, 458); // Reset the saved scores?
		tap(240, 438); // No
		assertNotSame(title, game().currentDisplayable());
		// No must leave the saved record in place.
		assertTrue(Records.read(RECORD) != null);
		tap(240, 458);
		tap(240, 399); // Yes: the record and the scores go, and the game goes home and back
		// Gives the game time to go home and come back to the title before the checks.
		run(300);
		assertNull(Records.read(RECORD));
		assertEquals(0, GameData.persistentValues[GameData.gHighScoreEasy]);
		assertEquals(UNIT, GameData.persistentValues[GameData.gNewGame]);
		assertTitle();

		key(KeyEvent.KEYCODE_MENU);
		tap(240, 536);
		tap(240, 399); // Yes: the activity finishes
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void restartReloadsTheRoundAndQuitGoesHome() {
		start();
		// Saves at a save point, so Restart has a known set of values to reload; the clone is that
		// set.
		passSavePoint();
		int[] saved = GameData.persistentValues.clone();
		tap(240, 321); // the title's Play
		tap(250, 300); // the menu screen's Play
		tap(250, 330); // Easy
		run(300);
		// State 4 is the round that Easy starts.
		assertEquals(4, game().currentState);
		GameData.defaultValues[1] = 7 * UNIT; // points scored
		// Both values are changed in memory only, after the save, so Restart must throw them away.
		GameData.persistentValues[GameData.gHighScoreEasy] = 7 * UNIT;

		key(KeyEvent.KEYCODE_MENU);
		tap(240, 458); // Restart: the round again, from the values the save point kept
		run(300);
		assertEquals(4, game().currentState);
		assertFalse(game().isMainMenuShown());
		assertEquals(0, GameData.defaultValues[1]);
		// Restart reloads exactly the persistent values the save point kept, and not the 7 * UNIT
		// best set above.
		assertEquals(Arrays.toString(saved), Arrays.toString(GameData.persistentValues));

		key(KeyEvent.KEYCODE_MENU);
		tap(240, 497); // Quit
		run(300);
		// Quit leaves the round for the title menu over the menu screen.
		assertTitle();
	}

	@Test
	public void titleMenuItemsOpenWhatTheySay() {
		start();
		Displayable title = game().currentDisplayable();
		tap(420, 40); // the Menu soft button opens the pause menu over the title, as the menu key does
		assertTrue(game().isMainMenuShown());
		key(KeyEvent.KEYCODE_BACK);
		tap(240, 438); // Help
		assertTrue(game().currentDisplayable() instanceof TextPanel);
		assertTrue(lightPixels() > 1000); // its lines of text (a blank panel has none)
		// A tap away from the text closes the panel and shows the very same title object again.
		tap(240, 100);
		assertSame(title, game().currentDisplayable());
		tap(240, 477); // About
		assertTrue(game().currentDisplayable() instanceof TextPanel && lightPixels() > 300);
		tap(240, 100);
		tap(240, 399); // Scores
		assertTrue(game().currentDisplayable() instanceof ScoreScreen);
		tap(240, 100);
		tap(240, 360); // Options, whose Back comes back
		assertNotSame(title, game().currentDisplayable());
		// Options' Back item sits where the pause menu's Quit does.
		tap(240, 497);
		assertSame(title, game().currentDisplayable());

		tap(240, 321); // Play: the menu screen anew, with no title over it
		run(300);
		assertEquals(3, game().currentState);
		// State 3 without the title: the menu screen alone, not a game screen.
		assertFalse(game().isGameScreen());
		assertNotSame(title, game().currentDisplayable());
	}

	@Test
	public void highScoresPerDifficultyAreKeptAcrossRestarts() {
		start();
		// A round's end on easy and one on normal leave their best scores; the save point keeps them.
		GameData.persistentValues[GameData.gHighScoreEasy] = 12 * UNIT;
		// Set in memory before the save point, which saves them for the restarts to read.
		GameData.persistentValues[GameData.gHighScoreNormal] = 34 * UNIT;
		passSavePoint();
		restart();
		assertEquals(12 * UNIT, GameData.persistentValues[GameData.gHighScoreEasy]);
		assertEquals(34 * UNIT, GameData.persistentValues[GameData.gHighScoreNormal]);

		// A new process starts its session at the first save point: the scores read stay.
		GameData.variablesReset = false;
		passSavePoint();
		assertTrue(GameData.variablesReset);
		restart();
		assertEquals(12 * UNIT, GameData.persistentValues[GameData.gHighScoreEasy]);
		assertEquals(34 * UNIT, GameData.persistentValues[GameData.gHighScoreNormal]);
	}

	@Test
	public void aDamagedRecordStartsFromResetValuesAndIsWrittenAnew() throws Exception {
		start();
		GameData.persistentValues[GameData.gHighScoreNormal] = 5 * UNIT;
		GameData.save();
		byte[] record = Records.read(RECORD);
		// Dropping the last byte leaves a record that can't be read, so the restart falls back to
		// reset values (0 here).
		Records.write(RECORD, Arrays.copyOf(record, record.length - 1));
		restart();
		assertEquals(0, GameData.persistentValues[GameData.gHighScoreNormal]);
		GameData.persistentValues[GameData.gHighScoreNormal] = 6 * UNIT;
		// The save point writes a whole record again, so the next restart reads 6 * UNIT.
		passSavePoint();
		restart();
		assertEquals(6 * UNIT, GameData.persistentValues[GameData.gHighScoreNormal]);
	}

	private static CupidGame game() {
		return CupidGame.instance;
	}

	/**
	 * Starts the activity and runs to the title menu. The game is one a process, so when an earlier
	 * test left it running it is sent home first, as Quit does.
	 */
	private static void start() {
		// Read before buildActivity, because setting up the activity can create the instance.
		boolean running = CupidGame.instance != null;
		app = Robolectric.buildActivity(SolonGame.class).setup();
		if (running) {
			// State 2 is home, the same path Quit takes.
			game().queueState(2);
		}
		// 2500 ms covers the logo and home screens on the way to the title.
		run(2500);
		assertTitle();
	}

	/** The activity closed and a new one started, as when the player leaves and comes back. */
	private static void restart() {
		// Runs the full lifecycle so the game sees the activity go away before a new one is built.
		app.pause().stop().destroy();
		app = Robolectric.buildActivity(SolonGame.class).setup();
		run(100);
	}

	/** The game leaves state 0 (the loading screen) and comes home to the title menu. */
	private static void passSavePoint() {
		game().queueState(CupidGame.stateGame);
		// t < 100 forces at least one 100 ms step, so a state of 3 left over from before the
		// queued change can't end the wait early; 10000 ms caps the wait.
		for (int t = 0; t < 10000 && (t < 100 || game().currentState != 3); t += 100) {
			run(100);
		}
		assertTitle();
	}

	private static void assertTitle() {
		assertEquals(3, game().currentState);
		assertFalse(game().isGameScreen()); // the title, a menu of the game's own
		assertFalse(game().isMainMenuShown());
		// The title is a modal Displayable in state 3 with no game screen and no pause menu open.
		assertTrue(game().currentDisplayable() != null && game().currentDisplayable().isModal());
	}


	private static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The 50 ms pauses let the game handle the press before the release arrives, and the
		// release before the next step.
		run(50);
		touch(MotionEvent.ACTION_UP, x, y);
		run(50);
	}

	private static void touch(int action, int x, int y) {
		Finger.touch(app.get().getWindow().getDecorView(), action, x, y);
	}

	private static void key(int code) {
		View display = app.get().findViewById(android.R.id.content);
		// The content view's first child is the game's view; keys go straight to it instead of
		// through the activity.
		display = ((android.view.ViewGroup) display).getChildAt(0);
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run(50);
	}

	private static Bitmap screen() {
		View view = app.get().getWindow().getDecorView();
		// A fresh bitmap is drawn on each call, so every check sees the current frame.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** True where a slider's bar is filled (its pink). */
	private static boolean bar(int x, int y) {
		int pixel = screen().getPixel(x, y);
		// Red above 200, blue above 100 and green below 120 pick out the pink fill; the empty
		// track fails this test.
		return (pixel >> 16 & 255) > 200 && (pixel & 255) > 100 && (pixel >> 8 & 255) < 120;
	}

	/** How many pixels are near white: the text drawn on a dark panel. */
	private static int lightPixels() {
		Bitmap bitmap = screen();
		int count = 0;
		// Only every second pixel in each direction is sampled, so the count is about a quarter of
		// the light pixels; the limits 1000 and 300 apply to this sampled count.
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				int pixel = bitmap.getPixel(x, y);
				if ((pixel >> 16 & 255) > 200 && (pixel >> 8 & 255) > 200 && (pixel & 255) > 200) {
					count++;
				}
			}
		}
		return count;
	}
}

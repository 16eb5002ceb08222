/*
 * Runs the whole app under Robolectric with native graphics and checks which screens and cells the
 * taps produce. Each test builds a SolonGame activity and drives it with Finger.run and tap.
 * Results are read from the game's currentState, the live cells of a kind in Registry.slotLists,
 * and pixels of a drawn screenshot. CupidGame.instance is static and shared, so the tests run in
 * name order in one process: the first starts with no game, and the others reach the menu through
 * toMenu from whatever state the last test left.
 */
package platforms.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static platforms.Android.Finger.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.Cell;
import app.core.Drawing;
import app.core.GameData;
import app.core.SpriteLayer;
import app.schedule.CupidGame;
import app.schedule.Registry;
import platforms.common.Labels;

/**
 * The start and the screens the taps lead to, as a person sees them: the logo, then the menu with
 * its labels; the menu's buttons to the difficulty choice, the how-to-play pages and the controls;
 * the options (difficulty, control mode) carried into the round; the blinking Start and the order
 * of queued states.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The class runs in a JVM of its own (pom.xml), and the start test runs first, on a fresh game.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlowTest {

	/**
	 * The window's decor view. Touches and screenshots go through it, so it is replaced whenever a
	 * new activity is built.
	 */
	private View screen;

	@Test
	public void firstTheLogoThenTheMenuShowByThemselves() throws Exception {
		// Holds only for the first test in a fresh process.
		assertNull(CupidGame.instance);
		screen = Robolectric.buildActivity(SolonGame.class).setup().get().getWindow().getDecorView();
		run(100);
		assertEquals(1, CupidGame.instance.currentState);
		Bitmap logo = shot();
		// Two fixed pixels of state 1's screen must match exact colours.
		assertEquals(0xFFFFFFFF, logo.getPixel(20, 20));
		assertEquals(0xFFE63C78, logo.getPixel(240, 400));
		List<Integer> states = new ArrayList<>();
		int t = 100;
		// Steps 16 ms at a time, up to 4 s, and records each new state in the order it appears,
		// until state 3.
		for (; t < 4000 && CupidGame.instance.currentState != 3; t += 16) {
			run(16);
			if (!states.contains(CupidGame.instance.currentState)) {
				states.add(CupidGame.instance.currentState);
			}
		}
		assertEquals(List.of(1, 2, 3), states);
		// Reaching state 3 must take between 1.6 and 2 seconds, which bounds how long states 1 and
		// 2 last.
		assertTrue(t > 1600 && t < 2000);
		// Coming from home, the title menu shows over the menu; its Play leaves the menu, where
		// each button shows its word: white text inside its dark face.
		assertTrue(CupidGame.instance.currentDisplayable().isModal());
		tap(240, 321);
		assertEquals(3, CupidGame.instance.currentState);
		assertFalse(CupidGame.instance.currentDisplayable().isModal());
		Bitmap menu = shot();
		// Kinds 50 to 52 are the menu's buttons. Each must have more than 30 light pixels inside
		// its face.
		for (int kind = 50; kind <= 52; kind++) {
			assertTrue(kind + " has no label", inked(menu, one(kind), 0xE0E0E0) > 30);
		}
		assertEquals("Play", label(one(50), 1));
	}

	@Test
	public void helpPagesStepBothWaysAndTheLastOneLeadsOn() throws Exception {
		toMenu();
		// The fresh flag decides whether the last help page shows Start.
		GameData.persistentValues[0] = 2880; // a fresh game
		tap(250, 400); // How to play
		assertEquals(5, CupidGame.instance.currentState);
		Cell page = one(20), back = one(22), next = one(23);
		// The page value rises by 2880 a page and starts at 2880.
		assertEquals(2880, pool(page));
		assertFalse(back.visible);
		// While the back arrow is hidden, a tap where it would be must not change the page.
		tap(79, 720); // the hidden back arrow does nothing
		assertEquals(2880, pool(page));
		int[] pictures = {54, 56, 57, 58};
		// After the i-th tap on next, the page value is (i + 2) * 2880; after the second it is
		// 8640. Each page shows exactly one picture cell of kind 35, of the listed kind.
		for (int i = 0; i < 4; i++) {
			tap(409, 720);
			assertEquals((i + 2) * 2880, pool(page));
			assertEquals(1, live(35).size());
			assertEquals(pictures[i], one(35).kind);
			assertTrue(back.visible);
		}
		// Each arrow shows its word in dark letters on its face.
		Bitmap arrows = shot();
		// Colour 0 counts pixels whose top three bits are zero in every channel, so near-black.
		assertTrue(inked(arrows, back, 0) > 20 && inked(arrows, next, 0) > 20);
		// On the last page, 5 * 2880 = 14400, next is hidden, and a tap on it leaves the page
		// unchanged.
		assertFalse(next.visible);
		tap(409, 720);
		assertEquals(14400, pool(page));
		// On the last page of a fresh game Start takes Skip's place, and blinks: its two pairs of
		// labels take turns every 100 ms.
		assertTrue(live(21).isEmpty());
		Cell start = one(59);
		List<String> seen = new ArrayList<>();
		// Over 300 ms of frames, labels 1 and 2 together always read Start, while label 1 alone is
		// sometimes Start and sometimes empty.
		for (int t = 0; t < 300; t += 16) {
			run(16);
			assertEquals("Start", label(start, 1) + label(start, 2));
			seen.add(label(start, 1));
		}
		assertTrue(seen.contains("Start") && seen.contains(""));
		// One page back, 4 * 2880 = 11520, the usual button (kind 21) replaces Start.
		tap(79, 720);
		assertEquals(11520, pool(page));
		assertTrue(live(59).isEmpty());
		assertEquals(1, live(21).size());
		tap(409, 720);
		// The tap at 409 returns to the last page. Start then clears the fresh flag and shows the
		// difficulty choice, kind 53, in place of the menu's kind 50.
		tap(256, 720); // Start: the difficulty choice at once
		assertEquals(3, CupidGame.instance.currentState);
		assertEquals(0, GameData.persistentValues[0]);
		assertEquals(1, live(53).size());
		assertTrue(live(50).isEmpty());

		// Once the game is not fresh, the last page keeps its button and names it Done.
		tap(250, 520); // Back
		// With the fresh flag now 0, the same walk to the last page shows no Start.
		tap(250, 400);
		for (int i = 0; i < 4; i++) {
			tap(409, 720);
		}
		assertTrue(live(59).isEmpty());
		assertEquals("Done", label(one(21), 0));
		tap(79, 720);
		assertEquals("Skip", label(one(21), 0));
		// Skip leaves help for the menu, state 3.
		tap(240, 715);
		assertEquals(3, CupidGame.instance.currentState);
	}

	@Test
	public void optionsChooseTheControlsAndTheDifficultyOfTheRound() throws Exception {
		toMenu();
		tap(250, 495); // Controls
		assertEquals(6, CupidGame.instance.currentState);
		// While the finger is on a panel its edges light up and the other's go grey.
		touch(MotionEvent.ACTION_DOWN, 240, 550);
		run(48);
		Bitmap held = shot();
		// Row 40 across the title area must not contain this exact colour anywhere.
		for (int x = 104; x <= 376; x++) { // the Menu soft button stands clear of the title's text
			assertTrue(held.getPixel(x, 40) != 0xFF5050B0);
		}
		// While the finger is held on the lower panel, one of its edge pixels and one of the upper
		// panel's must match exact colours.
		assertEquals(0xFFFFDC00, held.getPixel(240, 399));
		assertEquals(0xFF787878, held.getPixel(240, 91));
		touch(MotionEvent.ACTION_UP, 240, 550);
		// Lifting the finger on the lower panel picks it and returns to the menu with
		// defaultValues[3] at 2 * 2880.
		run(100);
		assertEquals(3, CupidGame.instance.currentState);
		assertEquals(5760, GameData.defaultValues[3]);
		toRound(true);
		// Normal leaves defaultValues[0] at 2880; Easy, below, leaves 0.
		assertEquals(2880, GameData.defaultValues[0]);
		Cell walker = one(12);
		int x = walker.x;
		// A tap to the left must move the walker, kind 12, to the left within 300 ms, with no kind
		// 60 cell appearing.
		tap(60, 300); // tap to move: Cupid heads for the finger
		run(300);
		assertTrue(walker.x < x);
		assertTrue(live(60).isEmpty());
		assertEquals(2880, GameData.persistentValues[4]);

		// toMenu then builds a new activity on the same game.
		CupidGame.instance.queueState(2); // the pause menu's Quit
		toMenu();
		tap(250, 495);
		// The upper panel sets defaultValues[3] to 2880.
		tap(240, 200); // Joystick
		assertEquals(2880, GameData.defaultValues[3]);
		toRound(false);
		assertEquals(0, GameData.defaultValues[0]);
		// In this mode a held touch shows one kind 60 cell, which goes once the finger lifts.
		touch(MotionEvent.ACTION_DOWN, 240, 500);
		run(100);
		assertEquals(1, live(60).size());
		touch(MotionEvent.ACTION_UP, 240, 500);
		run(100);
		assertTrue(live(60).isEmpty());
		assertEquals(2880, GameData.persistentValues[3]);
		// The first touch set Cupid's sound looping (kind 16); a tap on him stops it, the next
		// starts it again, unless the sound volume (the pause menu's slider) is down to nothing.
		assertTrue(Drawing.playing[1]);
		Cell cupid = one(12);
		// Cell coordinates divided by 2880 give screen pixels; the added offsets place the tap
		// inside Cupid's cell.
		tap(cupid.x / 2880 + 19, cupid.y / 2880 + 17);
		assertFalse(Drawing.playing[1]);
		// With the sound volume at 0 a tap does not restart the sound. The volume is set back to
		// 100 so later tests start from the usual level.
		Labels.setVolume(1, 0);
		tap(cupid.x / 2880 + 19, cupid.y / 2880 + 17);
		assertFalse(Drawing.playing[1]);
		Labels.setVolume(1, 100);
	}

	@Test
	public void screensFollowTheTapsOnTheMenu() throws Exception {
		toMenu();
		// A button shows its pressed look (the yellow labels 2 and 3) while the finger is on it.
		touch(MotionEvent.ACTION_DOWN, 250, 400);
		run(48);
		assertEquals("", label(one(51), 1));
		assertEquals("How to play", label(one(51), 2));
		touch(MotionEvent.ACTION_UP, 250, 400);
		run(100);
		assertEquals(5, CupidGame.instance.currentState);
		tap(240, 715); // Skip
		assertEquals(3, CupidGame.instance.currentState);
		tap(250, 300); // Play: Easy, Normal and Back take the menu's place
		assertEquals(3, CupidGame.instance.currentState);
		assertTrue(live(50).isEmpty() && live(51).isEmpty() && live(52).isEmpty() && live(62).isEmpty());
		// The difficulty choice is three cells of kinds 53, 55 and 63, and the menu's four kinds
		// are all gone.
		assertEquals(List.of(53, 55, 63), List.of(one(53).kind, one(55).kind, one(63).kind));
		tap(250, 520); // Back
		assertTrue(live(53).isEmpty() && live(55).isEmpty() && live(63).isEmpty());
		assertEquals(1, live(62).size());
		tap(250, 495); // Controls
		assertEquals(6, CupidGame.instance.currentState);
		// The controls screen shows two kind 30 cells.
		assertEquals(2, live(30).size());
		tap(240, 200);
		assertEquals(3, CupidGame.instance.currentState);
		tap(250, 300);
		tap(250, 330); // Easy
		assertEquals(4, CupidGame.instance.currentState);
	}

	@Test
	public void statesQueueInTurnAndTheLoadingScreenMovesOn() throws Exception {
		toMenu();
		CupidGame game = CupidGame.instance;
		game.queueState(5);
		game.queueState(6);
		run(100);
		// After 100 ms the state is 5, the first of the two queued.
		assertEquals(5, game.currentState);
		game.queueState(6);
		game.queueState(2);
		run(16);
		// State 2, queued last, is current one frame later, and 100 ms after that the game has
		// moved on to the menu.
		assertEquals(2, game.currentState);
		run(100);
		assertEquals(3, game.currentState);
		game.queueState(9); // no such state: home, then the menu
		run(200);
		assertEquals(3, game.currentState);

		// The loading screen (state 0) shows its bar's pieces as it fills, then goes home.
		game.queueState(0);
		run(100);
		assertEquals(0, game.currentState);
		// The loading bar is ten kind 64 cells. None is visible at first, some but not all after 3
		// s, and all ten by the time state 0 ends.
		List<Cell> pieces = live(64);
		assertEquals(10, pieces.size());
		assertEquals(0, visible(pieces));
		run(3000);
		assertTrue(visible(pieces) > 2 && visible(pieces) < 10);
		// Waits up to 4 more seconds, 16 ms at a time, for the loading screen to end.
		for (int t = 0; t < 4000 && game.currentState == 0; t += 16) {
			run(16);
		}
		assertEquals(10, visible(pieces));
		run(100);
		assertEquals(3, game.currentState);
	}

	/**
	 * A new activity on the game an earlier test left, which then goes home as Quit has it, and on
	 * to the menu past the title menu.
	 */
	private void toMenu() {
		// screen is rebound to the new activity's view, because taps and shots go through it.
		screen = Robolectric.buildActivity(SolonGame.class).setup().get().getWindow().getDecorView();
		CupidGame.instance.queueState(2);
		run(100);
		// Polls every 100 ms, up to 8 s, until the menu state is reached.
		for (int t = 0; t < 8000 && CupidGame.instance.currentState != 3; t += 100) {
			run(100);
		}
		assertEquals(3, CupidGame.instance.currentState);
		tap(240, 321); // the title menu's Play
		// Play may show the menu or the difficulty choice, depending on where the game came from;
		// Back reaches the menu in either case.
		if (live(50).isEmpty()) {
			tap(250, 520); // Back from the difficulty choice
		}
	}

	private void toRound(boolean normal) {
		tap(250, 300); // Play
		// On the difficulty choice, (250, 435) is Normal and (250, 330) is Easy.
		tap(250, normal ? 435 : 330);
		assertEquals(4, CupidGame.instance.currentState);
	}


	/** A tap as a finger gives it, then time for the screen it leads to. */
	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Three 16 ms frames with the finger down, then 300 ms for the next screen to settle.
		run(48);
		touch(MotionEvent.ACTION_UP, x, y);
		run(300);
	}

	private void touch(int action, int x, int y) {
		Finger.touch(screen, action, x, y);
	}

	private Bitmap shot() {
		// Draws the view tree into a new bitmap, so the pixels show the game's current state
		// rather than the last frame put on screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Pixels of the colour (its top three bits) inside the cell's box, its edges left out. */
	private static int inked(Bitmap bitmap, Cell cell, int colour) {
		int count = 0;
		// Cell coordinates divided by 2880 are pixels, and 4 pixels at each edge are skipped. A
		// cell at x 28800 and 288000 wide is scanned from pixel 14 to 105.
		for (int x = cell.x / 2880 + 4; x < (cell.x + cell.width) / 2880 - 4; x++) {
			for (int y = cell.y / 2880 + 4; y < (cell.y + cell.height) / 2880 - 4; y++) {
				// Only the top three bits of each channel are compared, so colours close to the
				// target count too. The alpha byte is masked off.
				count += (bitmap.getPixel(x, y) & 0xE0E0E0) == colour ? 1 : 0;
			}
		}
		return count;
	}

	private static List<Cell> live(int kind) {
		List<Cell> cells = new ArrayList<>();
		// slotLists[kind] holds rows. Rows for which cellAt gives null are skipped.
		for (int i = 0; i < Registry.slotLists[kind].size; i++) {
			Cell cell = CupidGame.instance.world.cellAt(Registry.slotLists[kind].values[i]);
			if (cell != null) {
				cells.add(cell);
			}
		}
		return cells;
	}

	private static Cell one(int kind) {
		List<Cell> cells = live(kind);
		// null when no live cell of the kind exists.
		return cells.isEmpty() ? null : cells.get(0);
	}

	private static int visible(List<Cell> cells) {
		int count = 0;
		for (Cell cell : cells) {
			count += cell.visible ? 1 : 0;
		}
		return count;
	}

	/** The cell's value (poolAf): a page number, a button's pressed state. */
	private static int pool(Cell cell) {
		// The value is looked up by the cell's row and must be an Integer.
		return ((Integer) GameData.poolAf.get(cell.row)).intValue();
	}

	/** The text the cell's layer shows on frame i. */
	private static String label(Cell cell, int i) throws Exception {
		SpriteLayer layer = CupidGame.instance.world.labelOf(cell.row);
		// texts and frameData are private to SpriteLayer, so they are read by reflection. Entry 8
		// of frame i's data is the index into texts.
		Field texts = SpriteLayer.class.getDeclaredField("texts");
		Field frames = SpriteLayer.class.getDeclaredField("frameData");
		texts.setAccessible(true);
		frames.setAccessible(true);
		return ((String[]) texts.get(layer))[((int[][]) frames.get(layer))[i][8]];
	}
}

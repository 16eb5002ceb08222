/*
 * Plays rounds of the game through a Robolectric SolonGame with touches, then looks into its world
 * and GameData to check Cupid, arrows, scoring, timers and the boss. Every test starts with
 * toRound, which uses toMenu to build the activity once and bring the shared CupidGame to state 3,
 * then taps Play and a difficulty until state 4. live and one find cells by kind number through
 * Registry.slotLists; the others read positions, pools and labels. Cell coordinates and GameData
 * values are scaled by U, so a pixel offset is multiplied by U before it is compared.
 */
package platforms.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static platforms.Android.Finger.run;

import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.Cell;
import app.core.Drawing;
import app.core.GameData;
import app.core.SpriteLayer;
import app.schedule.CupidGame;
import app.schedule.GameCanvas;
import app.schedule.Registry;
import app.schedule.SceneLoader;
import app.schedule.ui.Displayable;
import app.schedule.ui.Menu;

/**
 * A round played from the start as a person plays it, to its end on the result screen, then the
 * rules the round rests on: Cupid's moves in both control modes, the arrows, a hit scoring once,
 * the timers, the boss's stages and the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest {

	private static final int U = 2880;
	/**
	 * Null until toMenu builds the activity; JUnit makes a new instance for each test, so each
	 * test builds its own.
	 */
	private View screen;

	@Test
	public void aRoundFromTheStartEndsOnTheResultScreenWithItsScore() throws Exception {
		toRound(false);
		assertEquals("0", label(one(14), 1));
		// Press and hold: the arrows fly; then chase the heart with the joystick until Cupid falls.
		touch(MotionEvent.ACTION_DOWN, 240, 500);
		run(1500);
		assertTrue(GameData.defaultValues[1] > 0);
		// Each 48 ms frame steers the joystick toward the heart by at most 60 px either way, until
		// a kind 47 cell of the result screen appears or 30 s pass; with the heart 100 px right of
		// Cupid the finger moves to x 300.
		for (int t = 0; t < 30000 && live(47).isEmpty(); t += 48) {
			Cell cupid = one(12), heart = one(13);
			if (cupid != null) {
				touch(MotionEvent.ACTION_MOVE, 240 + Math.max(-60, Math.min(60, (centreX(heart) - centreX(cupid)) / U)), 440);
			}
			run(48);
		}
		touch(MotionEvent.ACTION_UP, 240, 440);
		run(100);
		assertEquals(4, CupidGame.instance.currentState);
		// At the end Cupid and his body are gone and the result cells show; the state stays 4.
		assertTrue(live(12).isEmpty() && live(45).isEmpty());
		assertTrue(one(46).visible && one(47).visible && one(48).visible && one(15).visible);
		String score = Integer.toString(GameData.defaultValues[1] / U);
		assertEquals(score, label(one(14), 1));
		// The round's points become the easy best, held in persistentValues[1].
		assertEquals(GameData.defaultValues[1], GameData.persistentValues[1]);
		assertEquals(score, label(one(15), 1));

		tap(221, 288); // Continue: through the game state, which saves on leaving, to the title
		run(300);
		assertEquals(CupidGame.stateGame, CupidGame.instance.currentState);
		// Leaving the game state takes the game to the title (state 3) within 8000 ms.
		run(8000);
		assertEquals(3, CupidGame.instance.currentState);
		int best = GameData.persistentValues[1];
		// init reloads the values from the record, and the best must come back unchanged.
		GameData.init();
		assertEquals(best, GameData.persistentValues[1]);
	}

	@Test
	public void cupidFollowsTheJoystickAndTheWorldsEdgeHoldsHim() throws Exception {
		toRound(false);
		Cell cupid = one(12), body = one(45);
		int x = cupid.x, y = cupid.y;
		safe();
		touch(MotionEvent.ACTION_DOWN, 240, 500);
		run(48);
		Cell stick = one(60), knob = one(61);
		// The joystick's base and knob are both centred on the press point.
		assertEquals(240 * U, centreX(stick));
		assertEquals(240 * U, centreX(knob));
		touch(MotionEvent.ACTION_MOVE, 300, 500);
		run(300);
		// A finger 60 px right moves Cupid more than 50 px right in 300 ms while his height barely
		// changes; the body keeps his x.
		assertTrue(cupid.x > x + 50 * U);
		assertTrue(Math.abs(cupid.y - y) < 5 * U);
		assertEquals(cupid.x, body.x);
		touch(MotionEvent.ACTION_UP, 300, 500);
		run(48);
		// Lifting the finger removes the stick, and after that Cupid no longer moves.
		assertTrue(stick.removed && knob.removed && live(60).isEmpty());
		x = cupid.x;
		run(300);
		assertEquals(x, cupid.x);

		touch(MotionEvent.ACTION_DOWN, 240, 500);
		touch(MotionEvent.ACTION_MOVE, 180, 500);
		run(2500);
		// Held 60 px left for 2500 ms, he reaches the left edge, and x stays clamped at 0 for him
		// and his body.
		assertEquals(0, cupid.x);
		assertEquals(0, body.x);
		touch(MotionEvent.ACTION_UP, 180, 500);
	}

	@Test
	public void inGotoModeCupidWalksTowardsATapAndStops() throws Exception {
		toMenu();
		GameData.defaultValues[3] = 2 * U; // what the controls screen's tap-to-move panel sets
		toRound(false);
		Cell cupid = one(12), body = one(45);
		safe();
		tap(100, 500);
		run(100);
		assertTrue(live(60).isEmpty());
		// The tap lies left of him and above his height once the 70 px lift is added, so both
		// speeds are negative.
		assertTrue(cupid.vx < 0 && cupid.vy < 0);
		run(1500);
		assertEquals(0, cupid.vx);
		assertEquals(0, cupid.vy);
		// He aims 70 px above the finger and stops within 50 px of it.
		assertTrue(Math.abs(centreX(cupid) - 100 * U) <= 50 * U);
		assertTrue(Math.abs(centreY(cupid) - 430 * U) <= 50 * U);
		assertEquals(cupid.x, body.x);
		assertEquals(cupid.y, body.y);
	}

	@Test
	public void theFirstTouchLoosesArrowsAtTheHeartAndATapOnCupidHoldsThem() throws Exception {
		toRound(false);
		run(500);
		// No arrows fly before the first touch.
		assertTrue(live(44).isEmpty());
		safe();
		tap(60, 500);
		run(100);
		List<Cell> arrows = live(44);
		assertEquals(5, arrows.size());
		for (Cell arrow : arrows) {
			// Each leaves from Cupid's centre, upwards.
			assertTrue(Math.abs(centreX(arrow) - centreX(one(12))) < 60 * U);
			assertTrue(centreY(arrow) < centreY(one(12)) && arrow.vy < 0);
		}
		tap(240, 637); // on Cupid
		int last = lastRow(44);
		run(600);
		// A tap on Cupid holds the arrows, so no newer row of kind 44 appears; a second tap lets
		// them fly again.
		assertTrue(lastRow(44) <= last);
		tap(240, 637);
		run(100);
		assertTrue(lastRow(44) > last);
	}

	@Test
	public void anArrowOnTheHeartScoresOnceAPointInEasyAndTwoInNormal() throws Exception {
		toRound(false);
		Cell heart = one(13);
		int arrow = arrowOn(heart);
		run(48);
		// The arrow is removed within one frame and scores one point (U).
		assertNull(CupidGame.instance.world.cellAt(arrow));
		assertEquals(U, GameData.defaultValues[1]);
		assertEquals("1", label(one(14), 1));
		run(500);
		// 500 ms later the score is still U, so one arrow scores only once.
		assertEquals(U, GameData.defaultValues[1]);

		GameData.defaultValues[0] = U; // what the Normal button sets
		arrowOn(heart);
		run(48);
		// In normal the same hit adds two points: 1 + 2 = 3.
		assertEquals(3 * U, GameData.defaultValues[1]);
		assertEquals("3", label(one(14), 1));
	}

	@Test
	public void cupidFacesHisWayAndTheTimersRaiseTheirBanners() throws Exception {
		toRound(false);
		Cell cupid = one(12);
		// The row of kind 11 is the key the timers use in the pools.
		int timers = one(11).row;
		run(48);
		// Frame 11 while still, 12 moving right, 10 moving left.
		assertEquals(11, cupid.frame);
		// Near the top the night timer runs; its tenth second raises a banner (if its achievement
		// is not yet won), and leaving the top stops it.
		boolean won = Drawing.isActive("Backstab");
		Drawing.setPosition(cupid, cupid.x, 40 * U);
		run(48);
		// Near the top defaultValues[4] is set to U.
		assertEquals(U, GameData.defaultValues[4]);
		// Starting the count at 9 means one more second reaches 10 and the banner.
		GameData.poolAe.put(timers, new Integer(9 * U));
		run(1100);
		assertEquals(10 * U, pool(GameData.poolAe, timers));
		assertEquals(won ? 0 : 1, live(84).size());
		assertTrue(Drawing.isActive("Backstab"));
		Drawing.setPosition(cupid, cupid.x, 600 * U);
		run(1100);
		assertEquals(0, GameData.defaultValues[4]);
		// Leaving the top clears the flag and the count.
		assertEquals(0, pool(GameData.poolAe, timers));

		// The day timer counts the seconds from the first touch; the fifteenth raises a banner.
		won = Drawing.isActive("AtomicConnection");
		int banners = live(84).size();
		safe();
		touch(MotionEvent.ACTION_DOWN, 240, 500);
		touch(MotionEvent.ACTION_MOVE, 300, 500);
		run(200);
		assertEquals(12, cupid.frame);
		touch(MotionEvent.ACTION_MOVE, 180, 500);
		run(200);
		assertEquals(10, cupid.frame);
		touch(MotionEvent.ACTION_UP, 180, 500);
		// Starting the count at 14, one more second reaches 15.
		GameData.poolAf.put(timers, new Integer(14 * U));
		run(1100);
		assertEquals(15 * U, pool(GameData.poolAf, timers));
		assertEquals(banners + (won ? 0 : 1), live(84).size());
		assertTrue(Drawing.isActive("AtomicConnection"));
	}

	@Test
	public void theBossStartsAStageOnTheFirstTouchAndSlotKStartsStageK() throws Exception {
		toRound(false);
		int boss = one(13).row;
		// The stage stays 0 until the first touch, which starts one between 1 and 11.
		assertEquals(0, pool(GameData.poolAc, boss));
		safe();
		tap(60, 500);
		run(300);
		int stage = pool(GameData.poolAc, boss);
		assertTrue(stage >= U && stage <= 11 * U && stage % U == 0);
		for (int k = 1; k <= 11; k++) {
			slot(boss, k);
			assertEquals(k * U, pool(GameData.poolAc, boss));
		}
		// Slot 12 sends him across, from 300 points on; below them it is never drawn.
		GameData.defaultValues[1] = 300 * U;
		GameData.poolE2.put(boss, new Integer(U));
		slot(boss, 12);
		// With 300 points and poolE2 at U, slot 12 sets poolF2 to 11 * U.
		assertEquals(11 * U, pool(GameData.poolF2, boss));
		GameData.defaultValues[1] = 0;
		for (int i = 0; i < 40; i++) {
			GameData.poolC2.put(boss, new Integer(5 * U));
			GameData.poolD2.put(boss, new Integer(5 * U));
			Drawing.enqueue(4, boss, one(13).version, 0, false);
			run(32);
			int drawn = pool(GameData.poolD2, boss);
			// Below 300 points each of 40 draws replaces the preset 5 with a stage from 1 to 11,
			// never 12.
			assertTrue(drawn >= U && drawn <= 11 * U && drawn != 5 * U);
		}
		// Stage 8 aims its shots at Cupid, even with his centre on the boss's own.
		Cell cupid = one(12), target = one(13);
		// The boss is stopped and Cupid centred on it, so the shots must still aim with no offset
		// between them.
		Drawing.setVelocity(target, 0, 0);
		Drawing.setPosition(cupid, centreX(target) - cupid.width / 2, centreY(target) - cupid.height / 2);
		int shots = live(36).size();
		slot(boss, 8);
		assertTrue(live(36).size() > shots);
	}

	@Test
	public void aShotOrTheHeartOnCupidEndsTheRoundKeepingTheHigherBest() throws Exception {
		toRound(true);
		GameData.defaultValues[1] = 3 * U;
		// Normal's best lives in persistentValues[2]; the round's 3 is below the best of 7, so the
		// 7 must stay.
		GameData.persistentValues[2] = 7 * U;
		Cell body = one(45);
		// A shot (kind 36) put on the body ends the round on the next frame.
		int shot = SceneLoader.loadSpriteById(36, body.x, body.y, 0, false, 15, false);
		SceneLoader.processEntity(shot);
		run(48);
		assertTrue(live(12).isEmpty() && live(45).isEmpty());
		assertEquals(centreX(body), centreX(one(46)));
		// The kind 46 cell appears centred where the body was.
		assertEquals(centreY(body), centreY(one(46)));
		assertTrue(one(47).visible && one(48).visible && one(15).visible);
		assertEquals(7 * U, GameData.persistentValues[2]);
		assertEquals("7", label(one(15), 1));
		tap(242, 376); // Menu
		run(300);
		assertEquals(3, CupidGame.instance.currentState);

		tap(250, 300); // Play
		run(500);
		tap(250, 330); // Easy
		run(300);
		assertEquals(4, CupidGame.instance.currentState);
		GameData.defaultValues[1] = 4 * U;
		// Easy's round ends when the heart is set on Cupid; the result screen shows an easy best
		// of 4.
		Drawing.setPosition(one(13), one(12).x, one(12).y);
		run(48);
		assertFalse(live(47).isEmpty());
		assertEquals(4 * U, GameData.persistentValues[1]);
		assertEquals("4", label(one(15), 1));
	}

	// The game as a person starts it, led to the menu and to a round in easy or normal.

	private void toMenu() {
		if (screen == null) {
			screen = Robolectric.buildActivity(SolonGame.class).setup().get().getWindow().getDecorView();
			// The game outlives an activity: one an earlier test left past home goes home, as the
			// pause menu's Quit has it.
			if (CupidGame.instance.currentState >= 2) {
				CupidGame.instance.queueState(2);
				run(100);
			}
		}
		// Waits up to 6000 ms for state 3.
		for (int t = 0; t < 6000 && CupidGame.instance.currentState != 3; t += 100) {
			run(100);
		}
		assertEquals(3, CupidGame.instance.currentState);
		// From home the title menu lies over the menu screen: its first item, Play, takes it away.
		Displayable title = CupidGame.instance.currentDisplayable();
		if (title instanceof Menu && title.isModal()) {
			// The menu is centred on the screen, and Play lies a tenth of its height below its
			// top: a 400 px menu on an 800 px screen starts at 200, so the tap lands at y 240.
			tap(240, (GameCanvas.screenHeight - title.getHeight()) / 2 + title.getHeight() / 10);
			run(300);
		}
		assertEquals(3, CupidGame.instance.currentState);
	}

	private void toRound(boolean normal) {
		toMenu();
		tap(250, 300); // Play
		run(500);
		// Normal sits at y 435, Easy at 330.
		tap(250, normal ? 435 : 330); // Easy or Normal
		for (int t = 0; t < 2000 && CupidGame.instance.currentState != 4; t += 100) {
			run(100);
		}
		// One more step after state 4 is reached lets the round's first frame run.
		run(100);
		assertEquals(4, CupidGame.instance.currentState);
	}


	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(48);
		touch(MotionEvent.ACTION_UP, x, y);
		run(32);
	}

	private void touch(int action, int x, int y) {
		Finger.touch(screen, action, x, y);
	}

	// What the world holds.

	private static List<Cell> live(int kind) {
		List<Cell> cells = new ArrayList<>();
		// -1 marks an empty slot, and cellAt gives null for a row already removed from the world.
		for (int i = 0; i < Registry.slotLists[kind].size; i++) {
			int row = Registry.slotLists[kind].values[i];
			if (row != -1 && CupidGame.instance.world.cellAt(row) != null) {
				cells.add(CupidGame.instance.world.cellAt(row));
			}
		}
		return cells;
	}

	private static Cell one(int kind) {
		List<Cell> cells = live(kind);
		return cells.isEmpty() ? null : cells.get(0);
	}

	/**
	 * -1 when no cell of the kind is live; rows grow as cells are added, so a larger value means a
	 * newer cell.
	 */
	private static int lastRow(int kind) {
		int last = -1;
		for (Cell cell : live(kind)) {
			last = Math.max(last, cell.row);
		}
		return last;
	}

	private static int centreX(Cell cell) {
		return cell.x + cell.width / 2;
	}

	private static int centreY(Cell cell) {
		return cell.y + cell.height / 2;
	}

	private static int pool(app.core.IntHashMap pool, int row) {
		return ((Integer) pool.get(row)).intValue();
	}

	/** Keeps Cupid out of harm's way: his body hidden, no shot nor the heart ends the round. */
	private static void safe() {
		// With the body hidden, neither shots nor the heart end the round.
		Drawing.setVisible(one(45), false);
	}

	/** An arrow (kind 44) spawned by the game's loader over the heart. */
	private static int arrowOn(Cell heart) {
		// Placed a quarter of the heart's size in from its corner, so the arrow overlaps it.
		int arrow = SceneLoader.loadSpriteById(44, heart.x + heart.width / 4, heart.y + heart.height / 4, 0, false, 15, false);
		SceneLoader.processEntity(arrow);
		return arrow;
	}

	/** Has the boss's slot timer (event 4) draw slot k next frame. */
	private static void slot(int boss, int k) {
		// poolC2 picks slot k and poolD2 is cleared; event 4 then fires for the boss's current
		// version, and 200 ms lets it run.
		GameData.poolC2.put(boss, new Integer(k * U));
		GameData.poolD2.put(boss, new Integer(0));
		Drawing.enqueue(4, boss, CupidGame.instance.world.cellAt(boss).version, 0, false);
		run(200);
	}

	/** The text the cell's layer shows on frame i. */
	private static String label(Cell cell, int i) throws Exception {
		SpriteLayer layer = CupidGame.instance.world.labelOf(cell.row);
		Field texts = SpriteLayer.class.getDeclaredField("texts");
		Field frames = SpriteLayer.class.getDeclaredField("frameData");
		texts.setAccessible(true);
		frames.setAccessible(true);
		// The private fields are read by reflection: entry 8 of frame i's data is an index into
		// the texts.
		return ((String[]) texts.get(layer))[((int[][]) frames.get(layer))[i][8]];
	}
}

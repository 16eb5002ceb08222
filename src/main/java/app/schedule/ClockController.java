/*
 * Runs timed per-row steps on the shared GameData selection. Each time or draw step points
 * GameData.pendingRow at a row and advances that row's counter pool by 2880. It then spawns child
 * sprites centred on the row with computed velocities, posts event 4 once the counter equals its
 * limit, and runs the listeners of a WorldMap list. The draw starters zero a counter, run one step
 * at once and post event 7 with the row's interval; setIntervals fills those intervals and limits
 * from one of two tables. Each step saves and restores the selection fields it changes, and each
 * spawn nests its own save and restore, so the steps can call one another. Most short methods near
 * the end forward under other names to steps in sibling classes.
 */
package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;

import static app.schedule.EntitySteps.selectAnimation;
import static app.schedule.EntitySteps.updateDailyCycle;
import static app.schedule.EntrySteps.checkMatch;
import static app.schedule.EntrySteps.cloneEntry;
import static app.schedule.EntrySteps.notifyListeners;
import static app.schedule.EntrySteps.resetCounter;
import static app.schedule.EntrySteps.scheduleTwoDays;
import static app.schedule.EntrySteps.setCounter;
import static app.schedule.EntrySteps.toggleStatus;
import static app.schedule.EventHandlers.flashAlertThree;
import static app.schedule.EventHandlers.queueCooldown;
import static app.schedule.EventHandlers.resetAllSlots;
import static app.schedule.EventHandlers.updatePositions;
import static app.schedule.FrameRoutines.decrementTimer;
import static app.schedule.FrameRoutines.updateFrame;
import static app.schedule.PhaseRoutines.scheduleCombinedPhases;
import static app.schedule.PhaseRoutines.scheduleFirstPhase;
import static app.schedule.PhaseRoutines.scheduleLatePhase;
import static app.schedule.PhaseRoutines.scheduleRepeatedPhase;
import static app.schedule.PhaseRoutines.scheduleSecondPhase;
import static app.schedule.PhaseRoutines.scheduleThirdPhase;
import static app.schedule.PlacementSteps.clearFlags;
import static app.schedule.PlacementSteps.placeIfMatched;
import static app.schedule.PlacementSteps.positionShipOnOrbit;
import static app.schedule.PlacementSteps.rebuildPositions;
import static app.schedule.PlacementSteps.setClockDay;
import static app.schedule.PoolHelpers.initializeBody;
import static app.schedule.PoolHelpers.refreshPositions;
import static app.schedule.PoolHelpers.updateVelocities;
import static app.schedule.PoolHelpers.updateVisibleObjects;

/**
 * The static steps work on the world from CupidGame.instance and on the shared GameData selection,
 * never on this instance's fields.
 */
public final class ClockController {

  /**
   * The single instance; a second construction fails.
   */
  private static ClockController instance = null;

  private WorldMap store;

  private CupidGame context;

  /**
   * The fields are assigned before the guard runs. A second construction therefore fills its own
   * object and then throws, and the static instance keeps pointing at the first object.
   */
  public ClockController(CupidGame context, WorldMap store) {
    this.store = store;
    this.context = context;
    if (instance != null) {
      throw new RuntimeException("Only one instance is allowed");
    }

    // Publishing only after the check passes is what makes every later construction throw.
    instance = this;
  }

  /**
   * Steps the given object, spawns objects of type 36 around it and notifies
   * the listeners of event lists 12 and 16. The shared selection state is
   * restored before returning.
   */
  public static final void advanceTime(int targetObject) {
    // The world is read once and serves every position and size lookup below, including those of
    // the spawned rows.
    WorldMap oWorld = CupidGame.instance.world;
    // Only the three selection fields the body overwrites at this level are saved. pendingSlot is
    // not saved here because each spawn block saves and restores it on its own.
    int previousObject = GameData.pendingRow;
    int previousMode = GameData.pendingMode;
    IntList previousScreen = GameData.currentScreen;

    // From here until the restore at the end, pendingRow names the object being stepped, and every
    // pool read below is keyed on it.
    GameData.pendingRow = targetObject;

    // poolA counts steps in units of 2880. drawPlanetRise sets it to 0 and runs the first step at
    // once, so with poolB at 86400 the check near the end matches on the 30th step (30 × 2880).
    GameData.poolA.set(GameData.pendingRow, new Integer(((Integer) GameData.poolA.get(GameData.pendingRow)).intValue() + 2880));
    // poolZl is the angle that rotates the spawn velocities. From 259200, as drawPlanetRise sets
    // it, it drops by 14400 per step: 244800, 230400 and so on. After 12 steps it reaches 86400,
    // and the strict test stops any further change.
    if (((Integer) GameData.poolZl.get(GameData.pendingRow)).intValue() > 86400L) {
      GameData.poolZl.set(GameData.pendingRow, new Integer(((Integer) GameData.poolZl.get(GameData.pendingRow)).intValue() - 14400));
    }
    // Event list 12 is dispatched before the aim is computed, so updatePositions runs for its
    // listeners first. Each slot's value goes into pendingMode, and slots holding -1 are skipped
    // as empty.
    IntList oList = WorldMap.eventLists[12];

    // The depth counter stays raised for the whole dispatch and is lowered afterwards. The clamp
    // keeps it at zero or above.
    WorldMap.eventDepth[12]++;
    // The bound reads size on every pass, so it follows any change made to the list's size while
    // the handlers run.
    for (int currentClock = 0; currentClock < oList.size; currentClock++) {
      if (oList.items[currentClock] != -1) {
        GameData.pendingMode = oList.items[currentClock];
        updatePositions(GameData.pendingMode);
      }
    }
    WorldMap.eventDepth[12]--;
    if (WorldMap.eventDepth[12] < 0) {
      WorldMap.eventDepth[12] = 0;
    }

    // Yl and Wl are the offset from this object's centre to the point (poolVl, poolUl). The centre
    // is the left edge plus half the width, written as 2880·w/5760 so that it rounds down: x 100
    // and width 41 give a centre of 120.
    GameData.poolYl.set(GameData.pendingRow,
        new Integer((int) (((Integer) GameData.poolVl.get(GameData.pendingRow)).intValue()
        - (Clock.xOf(oWorld, GameData.pendingRow) + 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L))));
    GameData.poolWl.set(GameData.pendingRow,
        new Integer((int) (((Integer) GameData.poolUl.get(GameData.pendingRow)).intValue()
        - (Clock.yOf(oWorld, GameData.pendingRow) + 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L))));
    // Xl is the x share of the offset (Yl, Wl), with 2880 as one: 2880·Yl / length. sqrt(8294400)
    // is 2880, which cancels the last /2880. The 0L term drops Wl from the numerator. For example,
    // Yl 8640 and Wl 11520 give length 14400 and Xl 1728. A squared length below one step counts
    // as one, so a target on the centre gives Xl 0.
    GameData.poolXl.set(GameData.pendingRow,
        new Integer((int) (2880L * (2880L * ((Integer) GameData.poolYl.get(GameData.pendingRow)).intValue() / 2880L
        + 0L * ((Integer) GameData.poolWl.get(GameData.pendingRow)).intValue() / 2880L) / (MathUtil.sqrt(8294400L)
        * MathUtil.sqrt(Math.max(1L, (long) ((Integer) GameData.poolYl.get(GameData.pendingRow)).intValue() * ((Integer) GameData.poolYl.get(GameData.pendingRow)).intValue()
        / 2880L
        + (long) ((Integer) GameData.poolWl.get(GameData.pendingRow)).intValue() * ((Integer) GameData.poolWl.get(GameData.pendingRow)).intValue() / 2880L)
        * 2880L) / 2880L))));
    // Tl is the other share of the unit direction, sqrt(2880² − Xl²), kept in the same scale. With
    // Xl 1728, 1728²/2880 rounds down to 1036; 2880 − 1036 = 1844; times 2880 gives 5310720, whose
    // root is about 2304. That matches 2880·11520/14400. Tl is taken from Xl alone, so Wl's sign
    // does not reach it.
    GameData.poolTl.set(GameData.pendingRow,
        new Integer((int) MathUtil.sqrt((2880L
        - (long) ((Integer) GameData.poolXl.get(GameData.pendingRow)).intValue() * ((Integer) GameData.poolXl.get(GameData.pendingRow)).intValue() / 2880L)
        * 2880L)));
    // The target's y is compared with this object's top edge. Both branches build the same spawns
    // and differ only in the sign of the y velocities, which the else branch negates.
    if ((long) ((Integer) GameData.poolUl.get(GameData.pendingRow)).intValue() > Clock.yOf(oWorld, GameData.pendingRow)) {
      // Each spawn block follows one pattern. It creates a type-36 sprite and saves pendingRow and
      // pendingSlot. It makes the parent the slot and the new sprite the row, and lets
      // processEntity set the sprite up. Finally it centres the sprite on the parent and gives it
      // a velocity, and the restore brings the parent back for the next block.
      int currentObject = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
      int previousObject2 = GameData.pendingRow;
      int previousObject3 = GameData.pendingSlot;

      // pendingSlot now holds the parent, so the position and velocity formulas read the parent's
      // pools through it while pendingRow names the new sprite.
      GameData.pendingSlot = GameData.pendingRow;
      GameData.pendingRow = currentObject;
      SceneLoader.processEntity(GameData.pendingRow);
      // The child's top-left corner goes to the parent's centre minus half the child's size, so
      // both centres coincide. A parent at x 100 with width 40 and a child of width 10 put the
      // child at x 115.
      Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
          (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
          (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
      // The velocity is the direction (Xl, Tl) rotated by the angle in poolZl: x = Xl·cos − Tl·sin
      // and y = Tl·cos + Xl·sin. cos and sin are scaled by 2880 and divided back out. The final
      // ×576000/2880 is ×200, so a unit direction of 2880 gives a length of 576000. If the angle
      // gives cos one and sin zero, the velocity is (200·Xl, 200·Tl).
      Drawing.setVelocity(GameData.viewport,
          (int) ((((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          - ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L) + 0,
          (int) ((((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          + ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L) + 0);
      // This restore puts the stepped object back into pendingRow before the second spawn reads it
      // as its parent.
      GameData.pendingRow = previousObject2;
      GameData.pendingSlot = previousObject3;
      // The second sprite is centred the same way but rotated by the opposite angle. The signs of
      // its sin terms are swapped, so the pair mirrors each other about (Xl, Tl).
      int currentObject2 = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
      int previousObject4 = GameData.pendingRow;
      int previousObject5 = GameData.pendingSlot;

      GameData.pendingSlot = GameData.pendingRow;
      GameData.pendingRow = currentObject2;
      SceneLoader.processEntity(GameData.pendingRow);
      Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
          (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
          (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
      Drawing.setVelocity(GameData.viewport,
          (int) ((((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          + ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L) + 0,
          (int) ((((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          - ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L) + 0);
      GameData.pendingRow = previousObject4;
      GameData.pendingSlot = previousObject5;

      // Random chance of an extra spawn with a random direction.
      Clock.randomize(0, 0L, 14400L);
      // Only an exact zero in slot 0 leads to a third sprite; any other value leaves just the
      // mirrored pair.
      if (0L + Clock.valueAt(0) == 0L) {
        int currentObject3 = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
        int previousObject6 = GameData.pendingRow;
        int previousObject7 = GameData.pendingSlot;

        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = currentObject3;
        SceneLoader.processEntity(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
            (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
            (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
        // The cell is kept in a local because its velocity is set only after further rolls of the
        // Clock slots.
        Cell cell = GameData.viewport;
        // Slots 1 and 0 are rolled over −86400 to 86400 and read as two separate angles. cos takes
        // slot 0 and sin takes slot 1, so the result is not a pure rotation of (Xl, Tl).
        Clock.randomize(1, -86400L, 86400L);
        Clock.randomize(0, -86400L, 86400L);
        // The x component is stored before the next rolls, because those rolls replace the slot
        // values this term reads.
        int xComponent = (int) (0L + (((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle(Clock.valueAt(0))) * 2880L) / 2880L
            - ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle(Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L) + 0;
        // Both slots are rolled again, so the y component uses new angles rather than the ones the
        // x term used.
        Clock.randomize(1, -86400L, 86400L);
        Clock.randomize(0, -86400L, 86400L);
        Drawing.setVelocity(cell, xComponent,
            (int) (0L + (((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle(Clock.valueAt(0))) * 2880L) / 2880L
            + ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle(Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L) + 0);
        GameData.pendingRow = previousObject6;
        GameData.pendingSlot = previousObject7;
      }
    } else {
      // At or above the target row, the same two mirrored sprites are built, but each y velocity
      // is negated. The trailing ×2880/2880 does not change the value.
      int currentObject4 = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
      int previousObject8 = GameData.pendingRow;
      int previousObject9 = GameData.pendingSlot;

      GameData.pendingSlot = GameData.pendingRow;
      GameData.pendingRow = currentObject4;
      SceneLoader.processEntity(GameData.pendingRow);
      Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
          (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
          (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
      // x matches the first sprite of the other branch, and y is −(Tl·cos + Xl·sin).
      Drawing.setVelocity(GameData.viewport,
          (int) ((((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          - ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L) + 0,
          (int) (0L - (((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          + ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L * 2880L / 2880L) + 0);
      GameData.pendingRow = previousObject8;
      GameData.pendingSlot = previousObject9;
      int currentObject5 = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
      int previousObject10 = GameData.pendingRow;
      int previousObject11 = GameData.pendingSlot;

      GameData.pendingSlot = GameData.pendingRow;
      GameData.pendingRow = currentObject5;
      SceneLoader.processEntity(GameData.pendingRow);
      Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
          (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
          (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
      // This is the mirror of the sprite above: x = Xl·cos + Tl·sin and y = −(Tl·cos − Xl·sin).
      Drawing.setVelocity(GameData.viewport,
          (int) ((((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          + ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L) + 0,
          (int) (0L - (((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L
          - ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
          * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) ((Integer) GameData.poolZl.get(GameData.pendingSlot)).intValue())) * 2880L) / 2880L) * 576000L
          / 2880L * 2880L / 2880L) + 0);
      GameData.pendingRow = previousObject10;
      GameData.pendingSlot = previousObject11;

      // Random chance of an extra spawn with a random direction.
      Clock.randomize(0, 0L, 14400L);
      // This is the same rare extra sprite as in the first branch, with its y velocity negated as
      // well.
      if (0L + Clock.valueAt(0) == 0L) {
        int currentObject6 = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
        int previousObject12 = GameData.pendingRow;
        int previousObject13 = GameData.pendingSlot;

        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = currentObject6;
        SceneLoader.processEntity(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
            (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
            (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
        Cell cell3 = GameData.viewport;
        Clock.randomize(1, -86400L, 86400L);
        Clock.randomize(0, -86400L, 86400L);
        int xComponent = (int) (0L + (((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle(Clock.valueAt(0))) * 2880L) / 2880L
            - ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle(Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L) + 0;
        Clock.randomize(1, -86400L, 86400L);
        Clock.randomize(0, -86400L, 86400L);
        Drawing.setVelocity(cell3, xComponent,
            (int) (0L + (0L - (((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle(Clock.valueAt(0))) * 2880L) / 2880L
            + ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle(Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L * 2880L / 2880L)) + 0);
        GameData.pendingRow = previousObject12;
        GameData.pendingSlot = previousObject13;
      }
    }
    // Exact equality fires event 4, with 3000, once, on the step where poolA lands on poolB. poolA
    // moves only in steps of 2880, so poolB must be reached exactly. setIntervals gives poolB
    // 86400 or 144000, which is the 30th or 50th step after a reset to 0.
    if ((long) ((Integer) GameData.poolA.get(GameData.pendingRow)).intValue() == ((Integer) GameData.poolB.get(GameData.pendingRow)).intValue()) {
      GameData.viewport = oWorld.cellAt(GameData.pendingRow);
      Drawing.postEvent(4, GameData.pendingRow, GameData.viewport.id, 3000, true);
    }

    // Listeners in event list 16 run after the spawns and the limit check, so flashAlertThree sees
    // this step's counter values. alignTime ends with the same dispatch.
    IntList oList2 = WorldMap.eventLists[16];

    WorldMap.eventDepth[16]++;
    for (int currentClock2 = 0; currentClock2 < oList2.size; currentClock2++) {
      if (oList2.items[currentClock2] != -1) {
        GameData.pendingMode = oList2.items[currentClock2];
        flashAlertThree(GameData.pendingMode);
      }
    }
    WorldMap.eventDepth[16]--;
    if (WorldMap.eventDepth[16] < 0) {
      WorldMap.eventDepth[16] = 0;
    }

    // Restoring all three fields lets a caller that already had a row selected, such as
    // drawPlanetRise, carry on with its own row afterwards.
    GameData.pendingRow = previousObject;
    GameData.pendingMode = previousMode;
    GameData.currentScreen = previousScreen;
  }

  /**
   * Steps the given object, spawns two objects of type 43 from it and
   * notifies the listeners of event list 16. The shared selection state is
   * restored before returning.
   */
  public static final void alignTime(int collideObject) {
    WorldMap oWorld = CupidGame.instance.world;
    int previousObject = GameData.pendingRow;
    int previousMode = GameData.pendingMode;
    IntList previousScreen = GameData.currentScreen;

    GameData.pendingRow = collideObject;

    // poolQl counts steps by 2880. drawPlanetSet sets it to 0 and steps once at once, so with
    // poolR2 at 5760 the event below fires on the second step, and with 11520 on the fourth.
    GameData.poolQl.set(GameData.pendingRow, new Integer(((Integer) GameData.poolQl.get(GameData.pendingRow)).intValue() + 2880));
    // Two type-43 sprites are centred on the object, as the spawns in advanceTime are. Their
    // velocities are fixed, of length 864000 at angles 0 and 518400 through MathUtil.polarX and
    // polarY, rather than aimed at a target.
    int currentObject = SceneLoader.loadSpriteById(43, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
    int previousObject2 = GameData.pendingRow;
    int previousObject3 = GameData.pendingSlot;

    GameData.pendingSlot = GameData.pendingRow;
    GameData.pendingRow = currentObject;
    SceneLoader.processEntity(GameData.pendingRow);
    Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
        (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
        (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
    // The y part from polarY is negated before it is set, and the second sprite does the same.
    Drawing.setVelocity(GameData.viewport, (int) MathUtil.polarX(864000L, 0L), -(int) MathUtil.polarY(864000L, 0L));
    GameData.pendingRow = previousObject2;
    GameData.pendingSlot = previousObject3;
    int currentObject2 = SceneLoader.loadSpriteById(43, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
    int previousObject4 = GameData.pendingRow;
    int previousObject5 = GameData.pendingSlot;

    GameData.pendingSlot = GameData.pendingRow;
    GameData.pendingRow = currentObject2;
    SceneLoader.processEntity(GameData.pendingRow);
    Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
        (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
        (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
    Drawing.setVelocity(GameData.viewport, (int) MathUtil.polarX(864000L, 518400L), -(int) MathUtil.polarY(864000L, 518400L));
    GameData.pendingRow = previousObject4;
    GameData.pendingSlot = previousObject5;

    // Event 4 goes out with 7000 once, on the step that brings poolQl exactly to poolR2.
    if ((long) ((Integer) GameData.poolQl.get(GameData.pendingRow)).intValue() == ((Integer) GameData.poolR2.get(GameData.pendingRow)).intValue()) {
      GameData.viewport = oWorld.cellAt(GameData.pendingRow);
      Drawing.postEvent(4, GameData.pendingRow, GameData.viewport.id, 7000, true);
    }

    // This is the same list-16 dispatch and depth handling as at the end of advanceTime.
    IntList oList = WorldMap.eventLists[16];

    WorldMap.eventDepth[16]++;
    for (int currentClock = 0; currentClock < oList.size; currentClock++) {
      if (oList.items[currentClock] != -1) {
        GameData.pendingMode = oList.items[currentClock];
        flashAlertThree(GameData.pendingMode);
      }
    }
    WorldMap.eventDepth[16]--;
    if (WorldMap.eventDepth[16] < 0) {
      WorldMap.eventDepth[16] = 0;
    }

    GameData.pendingRow = previousObject;
    GameData.pendingMode = previousMode;
    GameData.currentScreen = previousScreen;
  }


  /**
   * Static handlers that update the per-row timing pools and schedule drawing events.
   */


    public static final void drawFullDay(int row) {
		// drawFullDay and the later draw and interval steps save pendingList, where advanceTime
		// and alignTime save currentScreen. pendingSlot is saved by each spawn block.
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		// poolNl counts steps by 2880 toward poolOl. drawVenusCycle resets it to 0 and steps once,
		// and poolOl is 115200 or 172800, so event 4 fires on the 40th or 60th step.
		GameData.poolNl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolNl.get(GameData.pendingRow)).intValue() + 2880));
		// Four spawned entities, placed at angle offsets 0, +259200, -259200 and +518400
		int spawned1 = SceneLoader.loadSpriteById(36, Clock.rangeStart(), Clock.rangeEnd(), Integer.MAX_VALUE, false, 2, true);
		int outerRow1 = GameData.pendingRow;
		int outerSlot1 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spawned1;
		SceneLoader.processEntity(spawned1);
		// Centring applies the same parent-centre-minus-half-child rule as advanceTime, but
		// through rowStart plus half of rowRise for x and rowEnd plus half of rowSet for y, on
		// regions from regionAt.
		Drawing.moveTo(GameData.viewport = map.regionAt(GameData.pendingRow),
				(int)(Clock.rowStart(map, GameData.pendingSlot) + 2880L * Clock.rowRise(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowRise(map, GameData.pendingRow) / 5760L),
				(int)(Clock.rowEnd(map, GameData.pendingSlot) + 2880L * Clock.rowSet(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowSet(map, GameData.pendingRow) / 5760L));
		// Each sprite flies along poolMl plus its offset, with sin for x and cos for y. Each
		// normalized value is times 2880 and then ×576000/2880, so a full component of 2880
		// becomes 576000. This first sprite's offset is 0.
		Drawing.drawAt(GameData.viewport,
				(int)(MathUtil.normalize(MathUtil.sin(FixedPoint.ofLong((long)((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue())) * 2880L) * 576000L / 2880L)
				+ 0,
				(int)(MathUtil.normalize(MathUtil.cos(FixedPoint.ofLong((long)((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue())) * 2880L) * 576000L / 2880L)
				+ 0);
		GameData.pendingRow = outerRow1;
		GameData.pendingSlot = outerSlot1;
		int spawned2 = SceneLoader.loadSpriteById(36, Clock.rangeStart(), Clock.rangeEnd(), Integer.MAX_VALUE, false, 2, true);
		int outerRow2 = GameData.pendingRow;
		int outerSlot2 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spawned2;
		SceneLoader.processEntity(spawned2);
		Drawing.moveTo(GameData.viewport = map.regionAt(GameData.pendingRow),
				(int)(Clock.rowStart(map, GameData.pendingSlot) + 2880L * Clock.rowRise(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowRise(map, GameData.pendingRow) / 5760L),
				(int)(Clock.rowEnd(map, GameData.pendingSlot) + 2880L * Clock.rowSet(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowSet(map, GameData.pendingRow) / 5760L));
		Drawing.drawAt(GameData.viewport,
				(int)(MathUtil.normalize(MathUtil.sin(FixedPoint.ofLong(((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue() + 259200L)) * 2880L) * 576000L / 2880L)
				+ 0,
				(int)(MathUtil.normalize(MathUtil.cos(FixedPoint.ofLong(((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue() + 259200L)) * 2880L) * 576000L / 2880L)
				+ 0);
		GameData.pendingRow = outerRow2;
		GameData.pendingSlot = outerSlot2;
		int spawned3 = SceneLoader.loadSpriteById(36, Clock.rangeStart(), Clock.rangeEnd(), Integer.MAX_VALUE, false, 2, true);
		int outerRow3 = GameData.pendingRow;
		int outerSlot3 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spawned3;
		SceneLoader.processEntity(spawned3);
		Drawing.moveTo(GameData.viewport = map.regionAt(GameData.pendingRow),
				(int)(Clock.rowStart(map, GameData.pendingSlot) + 2880L * Clock.rowRise(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowRise(map, GameData.pendingRow) / 5760L),
				(int)(Clock.rowEnd(map, GameData.pendingSlot) + 2880L * Clock.rowSet(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowSet(map, GameData.pendingRow) / 5760L));
		Drawing.drawAt(GameData.viewport,
				(int)(MathUtil.normalize(MathUtil.sin(FixedPoint.ofLong(((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue() - 259200L)) * 2880L) * 576000L / 2880L)
				+ 0,
				(int)(MathUtil.normalize(MathUtil.cos(FixedPoint.ofLong(((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue() - 259200L)) * 2880L) * 576000L / 2880L)
				+ 0);
		GameData.pendingRow = outerRow3;
		GameData.pendingSlot = outerSlot3;
		int spawned4 = SceneLoader.loadSpriteById(36, Clock.rangeStart(), Clock.rangeEnd(), Integer.MAX_VALUE, false, 2, true);
		int outerRow4 = GameData.pendingRow;
		int outerSlot4 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spawned4;
		SceneLoader.processEntity(spawned4);
		Drawing.moveTo(GameData.viewport = map.regionAt(GameData.pendingRow),
				(int)(Clock.rowStart(map, GameData.pendingSlot) + 2880L * Clock.rowRise(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowRise(map, GameData.pendingRow) / 5760L),
				(int)(Clock.rowEnd(map, GameData.pendingSlot) + 2880L * Clock.rowSet(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowSet(map, GameData.pendingRow) / 5760L));
		Drawing.drawAt(GameData.viewport,
				(int)(MathUtil.normalize(MathUtil.sin(FixedPoint.ofLong(((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue() + 518400L)) * 2880L) * 576000L / 2880L)
				+ 0,
				(int)(MathUtil.normalize(MathUtil.cos(FixedPoint.ofLong(((Integer)GameData.poolMl.get(GameData.pendingSlot)).intValue() + 518400L)) * 2880L) * 576000L / 2880L)
				+ 0);
		GameData.pendingRow = outerRow4;
		GameData.pendingSlot = outerSlot4;
		// After the four sprites, poolMl turns by 14400, so the next step's fan starts from a new
		// angle. From drawVenusCycle's reset the fan's base angle is 0, 14400 and 28800 on the
		// first three steps.
		GameData.poolMl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolMl.get(GameData.pendingRow)).intValue() + 14400));
		// Event 4 is posted with 2000, once, when poolNl reaches poolOl exactly.
		if((long)((Integer)GameData.poolNl.get(GameData.pendingRow)).intValue() == ((Integer)GameData.poolOl.get(GameData.pendingRow)).intValue())
		{
			GameData.viewport = map.regionAt(GameData.pendingRow);
			Drawing.drawEvent(4, GameData.pendingRow, GameData.viewport.index, 2000, true);
		}

		// This dispatch uses WorldMap.buckets and bucketDepths rather than eventLists and
		// eventDepth. It runs each entry through processRow, which forwards to flashAlertThree.
		IntList bucket = WorldMap.buckets[16];
		WorldMap.bucketDepths[16]++;

		for(int i = 0; i < bucket.size; i++) {
			if(bucket.items[i] != -1) {
				GameData.pendingMode = bucket.items[i];
				processRow(GameData.pendingMode);
			}
		}

		WorldMap.bucketDepths[16]--;
		if(WorldMap.bucketDepths[16] < 0) {
			WorldMap.bucketDepths[16] = 0;
		}

		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Runs one step of a four-sprite burst. poolJl counts steps by 2880 toward poolKl. Each sprite
	 * is centred on the row and sent along poolIl plus the value read from Clock slot 0, and
	 * poolIl then moves back by 89280. drawSpanTrail resets poolJl and seeds poolIl before the
	 * first step.
	 */
	public static final void drawMoonTrail(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolJl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolJl.get(GameData.pendingRow)).intValue() + 2880));

		for(int i = 0; i < 4; i++) {
			// Sprites here come through Cell.lookup on data block 16 and map.indexOf, not
			// loadSpriteById. pendingMode is also set to the new row, so it is saved and restored
			// with the other two fields.
			int spawned = map.indexOf(Cell.lookup(GameData.dataBlocks[16], 37, 2, 52, 52, Clock.rangeStart(), Clock.rangeEnd(), Integer.MAX_VALUE, false));
			int outerRow = GameData.pendingRow;
			int outerSlot = GameData.pendingSlot;
			int outerMode = GameData.pendingMode;
			GameData.pendingSlot = GameData.pendingRow;
			GameData.pendingRow = spawned;
			GameData.pendingMode = spawned;
			SceneLoader.processEntity(spawned);
			Drawing.moveTo(GameData.viewport = map.regionAt(GameData.pendingRow),
					(int)(Clock.rowStart(map, GameData.pendingSlot) + 2880L * Clock.rowRise(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowRise(map, GameData.pendingRow) / 5760L),
					(int)(Clock.rowEnd(map, GameData.pendingSlot) + 2880L * Clock.rowSet(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowSet(map, GameData.pendingRow) / 5760L));
			Cell target = GameData.viewport;
			// Slot 0's range is set to 0 to 86400 before the x term and again before the y term,
			// so each term reads slot 0 after its own setRange call.
			Clock.setRange(0, 0L, 86400L);
			// The scale is ×1728000/2880, which is ×600, three times the ×200 used in drawFullDay
			// and advanceTime.
			int x = (int)(0L + MathUtil.normalize(MathUtil.sin(FixedPoint.ofLong((long)((Integer)GameData.poolIl.get(GameData.pendingSlot)).intValue() + Clock.offsetOf(0))) * 2880L)
					* 1728000L / 2880L) + 0;
			Clock.setRange(0, 0L, 86400L);
			Drawing.drawAt(target, x,
					(int)(0L + MathUtil.normalize(MathUtil.cos(FixedPoint.ofLong((long)((Integer)GameData.poolIl.get(GameData.pendingSlot)).intValue() + Clock.offsetOf(0))) * 2880L)
					* 1728000L / 2880L) + 0);
			GameData.pendingRow = outerRow;
			GameData.pendingSlot = outerSlot;
			GameData.pendingMode = outerMode;
		}

		// poolIl falls by 89280 only after all four sprites have read the old value, so one step's
		// sprites share a base angle.
		GameData.poolIl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolIl.get(GameData.pendingRow)).intValue() - 89280));
		// poolKl is 34560 or 57600, so event 4 fires with 4000 on the 12th or 20th step after
		// drawSpanTrail's reset.
		if((long)((Integer)GameData.poolJl.get(GameData.pendingRow)).intValue() == ((Integer)GameData.poolKl.get(GameData.pendingRow)).intValue())
		{
			GameData.viewport = map.regionAt(GameData.pendingRow);
			Drawing.drawEvent(4, GameData.pendingRow, GameData.viewport.index, 4000, true);
		}

		// This is the same buckets[16] dispatch through processRow as in drawFullDay.
		IntList bucket = WorldMap.buckets[16];
		WorldMap.bucketDepths[16]++;

		for(int i = 0; i < bucket.size; i++) {
			if(bucket.items[i] != -1) {
				GameData.pendingMode = bucket.items[i];
				processRow(GameData.pendingMode);
			}
		}

		WorldMap.bucketDepths[16]--;
		if(WorldMap.bucketDepths[16] < 0) {
			WorldMap.bucketDepths[16] = 0;
		}

		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Sets the region's level from poolHl and posts event 6 with 100 and false. No counter or pool
	 * changes, and the selection is put back.
	 */
	public static final void drawMarker(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		Drawing.setLevel(GameData.viewport = map.regionAt(GameData.pendingRow), ((Integer)GameData.poolHl.get(GameData.pendingRow)).intValue() + 0);
		Drawing.drawEvent(6, GameData.pendingRow, GameData.viewport.index, 100, false);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

    /**
     * Fills the row's limit and interval pools from one of two tables chosen by
     * GameData.defaultValues[0]. A value of 0 picks the first table and 2880 the second; any other
     * value writes nothing, and the pools keep what they held. The draw starters read their
     * event-7 intervals from these pools, and the step methods read poolB, poolR2, poolOl and
     * poolKl as limits.
     */
    public static final void setIntervals(int row) {
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		if(GameData.defaultValues[0] == 0L)
		{
			// With this table, poolB 86400 means 30 advanceTime steps, poolR2 5760 means 2
			// alignTime steps, poolOl 115200 means 40 drawFullDay steps, and poolKl 34560 means 12
			// drawMoonTrail steps.
			GameData.poolAb.put(GameData.pendingRow, new Integer(28800));
			GameData.poolZ.put(GameData.pendingRow, new Integer(2880000));
			GameData.poolX.put(GameData.pendingRow, new Integer(720000));
			GameData.poolW.put(GameData.pendingRow, new Integer(57600));
			GameData.poolR.put(GameData.pendingRow, new Integer(2880000));
			GameData.poolT.put(GameData.pendingRow, new Integer(11520));
			GameData.poolQ.put(GameData.pendingRow, new Integer(144000));
			GameData.poolO.put(GameData.pendingRow, new Integer(432000));
			GameData.poolL.put(GameData.pendingRow, new Integer(11520));
			GameData.poolM.put(GameData.pendingRow, new Integer(4320000));
			GameData.poolJ.put(GameData.pendingRow, new Integer(14400));
			GameData.poolH.put(GameData.pendingRow, new Integer(5760000));
			GameData.poolG.put(GameData.pendingRow, new Integer(864000));
			GameData.poolF.put(GameData.pendingRow, new Integer(57600));
			GameData.poolC.put(GameData.pendingRow, new Integer(576000));
			GameData.poolB.put(GameData.pendingRow, new Integer(86400));
			GameData.poolSl.put(GameData.pendingRow, new Integer(11520000));
			GameData.poolR2.put(GameData.pendingRow, new Integer(5760));
			GameData.poolPl.put(GameData.pendingRow, new Integer(864000));
			GameData.poolOl.put(GameData.pendingRow, new Integer(115200));
			GameData.poolLl.put(GameData.pendingRow, new Integer(1008000));
			GameData.poolKl.put(GameData.pendingRow, new Integer(34560));
		} else if(GameData.defaultValues[0] == 2880L)
		{
			// This table raises the same four limits to 50, 4, 60 and 20 steps.
			GameData.poolAb.put(GameData.pendingRow, new Integer(40320));
			GameData.poolZ.put(GameData.pendingRow, new Integer(1728000));
			GameData.poolX.put(GameData.pendingRow, new Integer(432000));
			GameData.poolW.put(GameData.pendingRow, new Integer(115200));
			GameData.poolR.put(GameData.pendingRow, new Integer(1728000));
			GameData.poolT.put(GameData.pendingRow, new Integer(11520));
			GameData.poolQ.put(GameData.pendingRow, new Integer(288000));
			GameData.poolO.put(GameData.pendingRow, new Integer(288000));
			GameData.poolL.put(GameData.pendingRow, new Integer(20160));
			GameData.poolM.put(GameData.pendingRow, new Integer(2304000));
			GameData.poolJ.put(GameData.pendingRow, new Integer(28800));
			GameData.poolH.put(GameData.pendingRow, new Integer(3456000));
			GameData.poolG.put(GameData.pendingRow, new Integer(576000));
			GameData.poolF.put(GameData.pendingRow, new Integer(100800));
			GameData.poolC.put(GameData.pendingRow, new Integer(432000));
			GameData.poolB.put(GameData.pendingRow, new Integer(144000));
			GameData.poolSl.put(GameData.pendingRow, new Integer(8640000));
			GameData.poolR2.put(GameData.pendingRow, new Integer(11520));
			GameData.poolPl.put(GameData.pendingRow, new Integer(432000));
			GameData.poolOl.put(GameData.pendingRow, new Integer(172800));
			GameData.poolLl.put(GameData.pendingRow, new Integer(720000));
			GameData.poolKl.put(GameData.pendingRow, new Integer(57600));
		}

		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Each draw starter from here on follows the same pattern. It marks the row in poolAc, zeroes
	 * a counter pool and runs one step at once. It then posts event 7 with the row's interval.
	 * Each starter writes a different multiple of 2880 to poolAc, from 2880 in this one to 31680
	 * in drawSpanTrail.
	 */
	public static final void drawSunrise(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(2880));
		GameData.poolAa.put(GameData.pendingRow, new Integer(0));
		// The first step runs before event 7 is posted, so it happens immediately rather than
		// after the interval.
		updateDailyCycle(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		// The interval comes from poolZ, which setIntervals fills, passed through
		// FixedPoint.ofLong. setIntervals has to run for the row first for the interval to come
		// from its tables.
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Starter pairing poolV with scheduleFirstPhase, with the interval in poolX.
	 */
	public static final void drawSunset(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(5760));
		GameData.poolV.put(GameData.pendingRow, new Integer(0));
		scheduleFirstPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Starter pairing poolS with scheduleSecondPhase, with the interval in poolR.
	 */
	public static final void drawCivilDusk(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(8640));
		GameData.poolS.put(GameData.pendingRow, new Integer(0));
		scheduleSecondPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolR.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Starter pairing poolP with scheduleThirdPhase, with the interval in poolO.
	 */
	public static final void drawNauticalDawn(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(11520));
		GameData.poolP.put(GameData.pendingRow, new Integer(0));
		scheduleThirdPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolO.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Starter pairing poolK with scheduleRepeatedPhase, with the interval in poolM.
	 */
	public static final void drawAstronomicalDusk(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(14400));
		GameData.poolK.put(GameData.pendingRow, new Integer(0));
		scheduleRepeatedPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolM.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Starter pairing poolI with scheduleLatePhase, with the interval in poolH.
	 */
	public static final void drawMoonrise(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(17280));
		GameData.poolI.put(GameData.pendingRow, new Integer(0));
		scheduleLatePhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolH.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Zeroes both poolE and poolD before scheduleCombinedPhases; the interval comes from poolG.
	 */
	public static final void drawMoonset(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(20160));
		GameData.poolE.put(GameData.pendingRow, new Integer(0));
		GameData.poolD.put(GameData.pendingRow, new Integer(0));
		scheduleCombinedPhases(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolG.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Resets advanceTime's state for this row, setting the step counter poolA to 0 and the angle
	 * poolZl to 259200. It runs advanceTime once through the private alias and then posts event 7
	 * with poolC.
	 */
	public static final void drawPlanetRise(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(23040));
		GameData.poolA.put(GameData.pendingRow, new Integer(0));
		GameData.poolZl.put(GameData.pendingRow, new Integer(259200));
		// advanceTime restores pendingRow before returning, so the regionAt call below still uses
		// this row.
		scheduleFirstPhaseAlt(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolC.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Resets poolQl to 0 and runs alignTime once through its private alias before posting event 7
	 * with poolSl.
	 */
	public static final void drawPlanetSet(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(25920));
		GameData.poolQl.put(GameData.pendingRow, new Integer(0));
		scheduleSecondPhaseAlt(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolSl.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Zeroes both the step counter poolNl and the fan angle poolMl, so the first drawFullDay step
	 * sends sprites at 0, 259200, −259200 and 518400.
	 */
	public static final void drawVenusCycle(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(28800));
		GameData.poolNl.put(GameData.pendingRow, new Integer(0));
		GameData.poolMl.put(GameData.pendingRow, new Integer(0));
		drawFullDay(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolPl.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	/**
	 * Resets poolJl and seeds the trail angle poolIl from Clock slot 0 after setting that slot's
	 * range to 0 to 1036800. It then runs one drawMoonTrail step and posts event 7 with poolLl.
	 */
	public static final void drawSpanTrail(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(31680));
		GameData.poolJl.put(GameData.pendingRow, new Integer(0));
		Clock.setRange(0, 0L, 1036800L);
		GameData.poolIl.put(GameData.pendingRow, new Integer((int)(Clock.offsetOf(0) + 0L)));
		drawMoonTrail(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolLl.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

  // Other names the callers use.
  // Each is a one-line call to the method that does its job; startLevel holds its own step.

    public static final void recordTrajectory(int row) { refreshPositions(row); }
    public static final void updateFrameAlt(int row) { updateFrame(row); }
    public static final void updateLevelSlot(int row, long x) { notifyListeners(row, x); }
    public static final void updateSatelliteLinks(int row) { initializeBody(row); }
    /**
     * setSelected and setStoredValue make the same call to setClockDay, so they behave alike.
     */
    public static final void setSelected(int row, long value) { setClockDay(row, value); }
    public static final void setStoredValue(int row, long value) { setClockDay(row, value); }
    public static final void setActive(int row, long x) { toggleStatus(row, x); }
    public static final void spawnAt(int row, long group, long x, long y) { placeIfMatched(row, group, x, y); }
    /**
     * Private alias used by the buckets[16] dispatch in drawFullDay and drawMoonTrail.
     */
    private static void processRow(int row) { flashAlertThree(row); }
    /**
     * These private aliases are how drawPlanetRise and drawPlanetSet run advanceTime and
     * alignTime.
     */
    private static void scheduleFirstPhaseAlt(int row) { advanceTime(row); }
    private static void scheduleSecondPhaseAlt(int row) { alignTime(row); }
    public static final void retreatClock(int row) { decrementTimer(row); }
    /**
     * Unlike its neighbours, this one is package-private; its arguments pass through in the same
     * order.
     */
    static void placeFleet(int row, long angle, long x, long y, long distance) {
        positionShipOnOrbit(row, angle, x, y, distance); }
    public static final void runScheduledTask(int row) { updateVisibleObjects(row); }
    public static final void linkGroup(int row, long group) { checkMatch(row, group); }
    public static final void notifyGroup(int row, long group) { cloneEntry(row, group); }
    // The kind-6 menu: 50, 51 and 52 lead to the difficulty menu, state 5 and state 6; 53 and 55
    // start the game easy or normal, and 63 goes back to the first menu.
    public static final void resetHeart(int row) { rebuildPositions(row); }
    public static final void resetBubble(int row) { queueCooldown(row); }
    public static final void resetPetal(int row) { scheduleTwoDays(row); }
    public static final void resetBox(int row) { resetCounter(row); }
    public static final void resetRing(int row) { setCounter(row); }
    public static final void resetCandy(int row) { resetAllSlots(row); }
    // Setup steps: the menu's kind 13 patrols, kind 13 takes its stage tables, kind 40 starts
    // steering, kind 16 starts silent and kind 12 takes the animation of its difficulty.
    public static final void onSceneStarted(int row) { drawMarker(row); }
    /**
     * This runs setIntervals, which fills the limits and intervals the step and draw methods above
     * read.
     */
    public static final void onBoundsReady(int row) { setIntervals(row); }
    public static final void onWaveSpawned(int row) { updateVelocities(row); }
    public static final void onActivated(int row) { clearFlags(row); }
    public static final void onRoundStarted(int row) { selectAnimation(row); }

    /**
     * Level entry 0 starts the loading bar of a list-1 row: event 20 raises its poolAf by 5 units
     * every 300 ms and shows the bar up to that value (updateLevelSlot).
     */
    public static final void startLevel(int row, long x) {
        WorldMap map = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        // Only entry 0 does anything; for any other x the row is selected and then restored.
        GameData.pendingRow = row;
        if (x == 0L) {
            // Like advanceTime and alignTime, this uses cellAt and the cell's id, where the draw
            // steps use regionAt and index.
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(20, GameData.pendingRow, GameData.viewport.id, 300, false);
        }
        // Only pendingRow is restored because it is the only selection field this method changes.
        GameData.pendingRow = savedRow;
    }
}

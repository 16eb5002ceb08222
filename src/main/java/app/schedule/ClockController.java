package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;
import app.core.IntHashMap;
import app.core.IntSelector;
import platforms.common.Labels;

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

  public ClockController(CupidGame context, WorldMap store) {
    this.store = store;
    this.context = context;
    // The check runs after the fields are set. instance is never cleared, so every construction
    // after the first one throws.
    if (instance != null) {
      throw new RuntimeException("Only one instance is allowed");
    }

    instance = this;
  }

  /**
   * Steps the given object, spawns objects of type 36 around it and notifies
   * the listeners of event lists 12 and 16. The shared selection state is
   * restored before returning.
   */
  public static final void advanceTime(int targetObject) {
    WorldMap oWorld = CupidGame.instance.world;
    // pendingRow, pendingMode and currentScreen are saved here and put back at the end. This way
    // the caller's selection survives the spawns and the listener calls.
    int previousObject = GameData.pendingRow;
    int previousClock = GameData.pendingMode;
    IntList previousScreen = GameData.currentScreen;

    GameData.pendingRow = targetObject;

    // poolA gains 2880 on every call. poolZl drops by 14400 only while it is above 86400, so this
    // step never lowers a value of 86400 or less and never takes one below 72000.
    GameData.poolA.set(GameData.pendingRow, new Integer(((Integer) GameData.poolA.get(GameData.pendingRow)).intValue() + 2880));
    if (((Integer) GameData.poolZl.get(GameData.pendingRow)).intValue() > 86400L) {
      GameData.poolZl.set(GameData.pendingRow, new Integer(((Integer) GameData.poolZl.get(GameData.pendingRow)).intValue() - 14400));
    }
    IntList oList = WorldMap.eventLists[12];

    // The depth for list 12 stays raised for the whole dispatch and is lowered afterwards.
    WorldMap.eventDepth[12]++;
    // size is re-read on every pass, so entries added to this list during dispatch are also
    // visited. A -1 entry is skipped.
    for (int currentClock = 0; currentClock < oList.size; currentClock++) {
      if (oList.items[currentClock] != -1) {
        GameData.pendingMode = oList.items[currentClock];
        updatePositions(GameData.pendingMode);
      }
    }
    WorldMap.eventDepth[12]--;
    // This clamp keeps the depth from staying negative after the decrement.
    if (WorldMap.eventDepth[12] < 0) {
      WorldMap.eventDepth[12] = 0;
    }

    // Yl and Wl are the offsets of (poolVl, poolUl) from the object's centre. 2880·w/5760 is w/2,
    // so x 100 with width 40 gives a centre of 120.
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
    // Tl is sqrt(2880² − Xl²), the matching second component, so Xl 1728 gives Tl 2304. It is
    // built from Xl alone, so the sign of Wl never reaches it.
    GameData.poolTl.set(GameData.pendingRow,
        new Integer((int) MathUtil.sqrt((2880L
        - (long) ((Integer) GameData.poolXl.get(GameData.pendingRow)).intValue() * ((Integer) GameData.poolXl.get(GameData.pendingRow)).intValue() / 2880L)
        * 2880L)));
    // The spawn pattern depends on whether poolUl is greater than the object's y.
    if ((long) ((Integer) GameData.poolUl.get(GameData.pendingRow)).intValue() > Clock.yOf(oWorld, GameData.pendingRow)) {
      int currentObject = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
      int previousObject2 = GameData.pendingRow;
      int previousObject3 = GameData.pendingSlot;

      // While processEntity and the placement run, pendingSlot holds the source and pendingRow the
      // spawned object. Both are put back right after, so the next lines see the stepped object
      // again.
      GameData.pendingSlot = GameData.pendingRow;
      GameData.pendingRow = currentObject;
      SceneLoader.processEntity(GameData.pendingRow);
      // The new object is centred on the source: source centre minus half the new width. Source x
      // 100, width 40 and new width 10 give x 115. viewport is left pointing at the new cell.
      Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
          (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
          (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
      // The velocity is (Xl, Tl) turned by the angle held in Zl, then scaled by 576000/2880 = 200.
      // With a cos factor of 2880 and a sin factor of 0, (1728, 2304) becomes (345600, 460800).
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
      GameData.pendingRow = previousObject2;
      GameData.pendingSlot = previousObject3;
      int currentObject2 = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
      int previousObject4 = GameData.pendingRow;
      int previousObject5 = GameData.pendingSlot;

      GameData.pendingSlot = GameData.pendingRow;
      GameData.pendingRow = currentObject2;
      SceneLoader.processEntity(GameData.pendingRow);
      Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
          (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
          (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
      // This is the first spawn with the signs of the sin terms swapped, so this copy turns by the
      // opposite angle.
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
        // The cell is kept here because the x component is computed, and random draws are taken,
        // before setVelocity is called.
        Cell cell = GameData.viewport;
        // Each component gets fresh draws, and cos and sin read separate slots 0 and 1. So the x
        // and y of this spawn come from unrelated angles.
        Clock.randomize(1, -86400L, 86400L);
        Clock.randomize(0, -86400L, 86400L);
        int xComponent = (int) (0L + (((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue()
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) Clock.valueAt(0))) * 2880L) / 2880L
            - ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L) + 0;
        Clock.randomize(1, -86400L, 86400L);
        Clock.randomize(0, -86400L, 86400L);
        Drawing.setVelocity(cell, xComponent,
            (int) (0L + (((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) Clock.valueAt(0))) * 2880L) / 2880L
            + ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L) + 0);
        GameData.pendingRow = previousObject6;
        GameData.pendingSlot = previousObject7;
      }
    } else {
      int currentObject4 = SceneLoader.loadSpriteById(36, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
      int previousObject8 = GameData.pendingRow;
      int previousObject9 = GameData.pendingSlot;

      GameData.pendingSlot = GameData.pendingRow;
      GameData.pendingRow = currentObject4;
      SceneLoader.processEntity(GameData.pendingRow);
      Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
          (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
          (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
      // This branch builds the same pair of turned vectors, but negates the y component. The
      // trailing *2880/2880 leaves the value unchanged.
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
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) Clock.valueAt(0))) * 2880L) / 2880L
            - ((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L) + 0;
        Clock.randomize(1, -86400L, 86400L);
        Clock.randomize(0, -86400L, 86400L);
        Drawing.setVelocity(cell3, xComponent,
            (int) (0L + (0L - (((Integer) GameData.poolTl.get(GameData.pendingSlot)).intValue()
            * MathUtil.toFixed(MathUtil.cos(FixedPoint.toAngle((long) Clock.valueAt(0))) * 2880L) / 2880L
            + ((Integer) GameData.poolXl.get(GameData.pendingSlot)).intValue() * MathUtil.toFixed(MathUtil.sin(FixedPoint.toAngle((long) Clock.valueAt(1))) * 2880L) / 2880L)
            * 576000L / 2880L * 2880L / 2880L)) + 0);
        GameData.pendingRow = previousObject12;
        GameData.pendingSlot = previousObject13;
      }
    }
    // The test is equality, not >=. Since poolA rises by exactly 2880 per call, this fires on one
    // call only. It never fires if poolB cannot be reached from poolA's start value in steps of
    // 2880.
    if ((long) ((Integer) GameData.poolA.get(GameData.pendingRow)).intValue() == ((Integer) GameData.poolB.get(GameData.pendingRow)).intValue()) {
      GameData.viewport = oWorld.cellAt(GameData.pendingRow);
      Drawing.postEvent(4, GameData.pendingRow, GameData.viewport.id, 3000, true);
    }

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

    GameData.pendingRow = previousObject;
    GameData.pendingMode = previousClock;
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
    int previousClock = GameData.pendingMode;
    IntList previousScreen = GameData.currentScreen;

    GameData.pendingRow = collideObject;

    // poolQl grows by 2880 on every call, before the spawns.
    GameData.poolQl.set(GameData.pendingRow, new Integer(((Integer) GameData.poolQl.get(GameData.pendingRow)).intValue() + 2880));
    int currentObject = SceneLoader.loadSpriteById(43, Clock.currentScene(), Clock.currentLayer(), Integer.MAX_VALUE, false, 2, true);
    int previousObject2 = GameData.pendingRow;
    int previousObject3 = GameData.pendingSlot;

    GameData.pendingSlot = GameData.pendingRow;
    GameData.pendingRow = currentObject;
    SceneLoader.processEntity(GameData.pendingRow);
    Drawing.setPosition(GameData.viewport = oWorld.cellAt(GameData.pendingRow),
        (int) (Clock.xOf(oWorld, GameData.pendingSlot) + 2880L * Clock.widthOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.widthOf(oWorld, GameData.pendingRow) / 5760L),
        (int) (Clock.yOf(oWorld, GameData.pendingSlot) + 2880L * Clock.heightOf(oWorld, GameData.pendingSlot) / 5760L - 2880L * Clock.heightOf(oWorld, GameData.pendingRow) / 5760L));
    // Both spawns use the same speed of 864000 and differ only in angle. The y component is
    // negated after polarY.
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

    // This uses the same exact-equality rule as advanceTime. poolQl must land exactly on poolR2
    // for event 4 to be posted with 7000.
    if ((long) ((Integer) GameData.poolQl.get(GameData.pendingRow)).intValue() == ((Integer) GameData.poolR2.get(GameData.pendingRow)).intValue()) {
      GameData.viewport = oWorld.cellAt(GameData.pendingRow);
      Drawing.postEvent(4, GameData.pendingRow, GameData.viewport.id, 7000, true);
    }

    // Unlike advanceTime, this method dispatches only list 16. List 12 is not notified.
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
    GameData.pendingMode = previousClock;
    GameData.currentScreen = previousScreen;
  }


  // ---- ClockController.2 ----
  /**
   * Static handlers that update the per-row timing pools and schedule drawing events.
   */


    public static final void drawFullDay(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolNl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolNl.get(GameData.pendingRow)).intValue() + 2880));
		// Four spawned entities, placed at angle offsets 0, +259200, -259200 and +518400
		int spawned1 = SceneLoader.loadSpriteById(36, Clock.rangeStart(), Clock.rangeEnd(), Integer.MAX_VALUE, false, 2, true);
		int outerRow1 = GameData.pendingRow;
		int outerSlot1 = GameData.pendingSlot;
		// Inside each spawn block, pendingSlot holds the parent row and pendingRow holds the
		// spawned entity. The Clock.row* and poolMl lookups below depend on this swap, and both
		// values are restored after drawAt.
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spawned1;
		SceneLoader.processEntity(spawned1);
		// Centres the spawned entity on its parent: the parent's start plus half its rise, minus
		// half the spawned rise. The math is in long, multiplying before dividing, so halves
		// truncate. For example, a parent rise of 100 and a child rise of 40 give start + 50 - 20.
		Drawing.moveTo(GameData.viewport = map.regionAt(GameData.pendingRow),
				(int)(Clock.rowStart(map, GameData.pendingSlot) + 2880L * Clock.rowRise(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowRise(map, GameData.pendingRow) / 5760L),
				(int)(Clock.rowEnd(map, GameData.pendingSlot) + 2880L * Clock.rowSet(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowSet(map, GameData.pendingRow) / 5760L));
		// Takes the normalized sin/cos of the parent's poolMl angle. The trailing *576000/2880
		// scales it by 200, in long, before narrowing to int.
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
		// The base angle advances only after all four spawns have read poolMl, so the four
		// entities from one call share the same base.
		GameData.poolMl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolMl.get(GameData.pendingRow)).intValue() + 14400));
		if((long)((Integer)GameData.poolNl.get(GameData.pendingRow)).intValue() == ((Integer)GameData.poolOl.get(GameData.pendingRow)).intValue())
		{
			GameData.viewport = map.regionAt(GameData.pendingRow);
			Drawing.drawEvent(4, GameData.pendingRow, GameData.viewport.index, 2000, true);
		}

		IntList bucket = WorldMap.buckets[16];
		// bucketDepths[16] stays raised while bucket 16 is walked and is clamped at zero
		// afterwards. The loop rereads bucket.size on every pass, so rows that processRow appends
		// are visited too. Entries of -1 are skipped.
		WorldMap.bucketDepths[16]++;

		for(int i = 0; i < bucket.size; i++) {
			if(bucket.items[i] != -1) {
				// This overwrites pendingMode; the saved value is put back at the end.
				GameData.pendingMode = bucket.items[i];
				processRow(GameData.pendingMode);
			}
		}

		WorldMap.bucketDepths[16]--;
		if(WorldMap.bucketDepths[16] < 0) {
			WorldMap.bucketDepths[16] = 0;
		}

		// Restoring these globals lets the handlers nest. drawVenusCycle calls drawFullDay and
		// drawSpanTrail calls drawMoonTrail. pendingSlot is restored separately by each spawn
		// block.
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawMoonTrail(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolJl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolJl.get(GameData.pendingRow)).intValue() + 2880));

		for(int i = 0; i < 4; i++) {
			int spawned = map.indexOf(Cell.lookup(GameData.dataBlocks[16], 37, 2, 52, 52, Clock.rangeStart(), Clock.rangeEnd(), Integer.MAX_VALUE, false));
			int outerRow = GameData.pendingRow;
			int outerSlot = GameData.pendingSlot;
			int outerMode = GameData.pendingMode;
			GameData.pendingSlot = GameData.pendingRow;
			GameData.pendingRow = spawned;
			// Unlike drawFullDay, pendingMode also points at the spawned entity while it is
			// processed.
			GameData.pendingMode = spawned;
			SceneLoader.processEntity(spawned);
			Drawing.moveTo(GameData.viewport = map.regionAt(GameData.pendingRow),
					(int)(Clock.rowStart(map, GameData.pendingSlot) + 2880L * Clock.rowRise(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowRise(map, GameData.pendingRow) / 5760L),
					(int)(Clock.rowEnd(map, GameData.pendingSlot) + 2880L * Clock.rowSet(map, GameData.pendingSlot) / 5760L - 2880L * Clock.rowSet(map, GameData.pendingRow) / 5760L));
			Cell target = GameData.viewport;
			// The range is set again before each offsetOf(0) read. That way x and y each take
			// their own reading under the same range, so keep the reads in this order.
			Clock.setRange(0, 0L, 86400L);
			// The radius scale here is 1728000/2880 = 600, three times the 200 used by
			// drawFullDay.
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

		// poolIl drops by 89280 only after all four spawns have read it; no wrap is applied here.
		GameData.poolIl.put(GameData.pendingRow, new Integer(((Integer)GameData.poolIl.get(GameData.pendingRow)).intValue() - 89280));
		if((long)((Integer)GameData.poolJl.get(GameData.pendingRow)).intValue() == ((Integer)GameData.poolKl.get(GameData.pendingRow)).intValue())
		{
			GameData.viewport = map.regionAt(GameData.pendingRow);
			Drawing.drawEvent(4, GameData.pendingRow, GameData.viewport.index, 4000, true);
		}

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

	public static final void drawMarker(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		// The level comes from poolHl for the row before event 6 is queued with 100 and false.
		Drawing.setLevel(GameData.viewport = map.regionAt(GameData.pendingRow), ((Integer)GameData.poolHl.get(GameData.pendingRow)).intValue() + 0);
		Drawing.drawEvent(6, GameData.pendingRow, GameData.viewport.index, 100, false);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

    public static final void setIntervals(int row) {
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		// Only 0 and 2880 select a table. Any other value writes nothing, so the row keeps
		// whatever values it already had. The phase handlers below read these pools as event-7
		// delays, so this must run for a row before they do.
		if(GameData.defaultValues[0] == 0L)
		{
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

	public static final void drawSunrise(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		// Each phase handler stamps poolAc with the next multiple of 2880. It is 2880 here, then
		// 5760 in drawSunset, 8640 in drawCivilDusk, and so on up to 31680 in drawSpanTrail.
		GameData.poolAc.put(GameData.pendingRow, new Integer(2880));
		// The phase counter is reset before updateDailyCycle runs, so that call starts from zero.
		GameData.poolAa.put(GameData.pendingRow, new Integer(0));
		updateDailyCycle(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		// The event-7 delay is this row's poolZ value as written by setIntervals: 2880000 or
		// 1728000.
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawSunset(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(5760));
		// poolV is reset before scheduleFirstPhase; the delay comes from poolX.
		GameData.poolV.put(GameData.pendingRow, new Integer(0));
		scheduleFirstPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawCivilDusk(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(8640));
		// poolS is reset before scheduleSecondPhase; the delay comes from poolR.
		GameData.poolS.put(GameData.pendingRow, new Integer(0));
		scheduleSecondPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolR.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawNauticalDawn(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(11520));
		// poolP is reset before scheduleThirdPhase; the delay comes from poolO.
		GameData.poolP.put(GameData.pendingRow, new Integer(0));
		scheduleThirdPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolO.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawAstronomicalDusk(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(14400));
		// poolK is reset before scheduleRepeatedPhase; the delay comes from poolM.
		GameData.poolK.put(GameData.pendingRow, new Integer(0));
		scheduleRepeatedPhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolM.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawMoonrise(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(17280));
		// poolI is reset before scheduleLatePhase; the delay comes from poolH.
		GameData.poolI.put(GameData.pendingRow, new Integer(0));
		scheduleLatePhase(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolH.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawMoonset(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(20160));
		// Both poolE and poolD must be zero before scheduleCombinedPhases runs.
		GameData.poolE.put(GameData.pendingRow, new Integer(0));
		GameData.poolD.put(GameData.pendingRow, new Integer(0));
		scheduleCombinedPhases(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolG.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawPlanetRise(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(23040));
		GameData.poolA.put(GameData.pendingRow, new Integer(0));
		// poolZl is seeded with 259200 together with the zeroed poolA, before
		// scheduleFirstPhaseAlt reads them.
		GameData.poolZl.put(GameData.pendingRow, new Integer(259200));
		scheduleFirstPhaseAlt(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolC.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawPlanetSet(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(25920));
		// poolQl is reset before scheduleSecondPhaseAlt; the delay comes from poolSl.
		GameData.poolQl.put(GameData.pendingRow, new Integer(0));
		scheduleSecondPhaseAlt(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolSl.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawVenusCycle(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(28800));
		// Both counters must be zeroed before drawFullDay. That call immediately adds 2880 to
		// poolNl and 14400 to poolMl, so its first equality check sees 2880.
		GameData.poolNl.put(GameData.pendingRow, new Integer(0));
		GameData.poolMl.put(GameData.pendingRow, new Integer(0));
		drawFullDay(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolPl.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

	public static final void drawSpanTrail(int row) {
		WorldMap map = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedList = GameData.pendingList;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, new Integer(31680));
		GameData.poolJl.put(GameData.pendingRow, new Integer(0));
		IntHashMap pool = GameData.poolIl;
		int key = GameData.pendingRow;
		// The starting angle is one offsetOf(0) reading taken over range 0..1036800. It must be
		// stored in poolIl before drawMoonTrail reads it for its four spawns.
		Clock.setRange(0, 0L, 1036800L);
		int start = (int)(Clock.offsetOf(0) + 0L);
		pool.put(key, new Integer(start));
		drawMoonTrail(GameData.pendingRow);
		GameData.viewport = map.regionAt(GameData.pendingRow);
		// The event-7 delay is poolLl: 1008000 or 720000, depending on the setIntervals table.
		Drawing.drawEvent(7, GameData.pendingRow, GameData.viewport.index, FixedPoint.ofLong((long)((Integer)GameData.poolLl.get(GameData.pendingRow)).intValue()), true);
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.pendingList = savedList;
	}

  // ---- ClockController.3 ----
  /**
   * Static helpers over per-row values kept in GameData pools. Fixed-point math uses 2880 as one
   * unit, so a product of two values is divided by 2880 again.
   */

    /**
     * Stores the centre of row off in poolX and poolW under every live entry of list 12. Each
     * method here saves pendingRow, pendingMode and currentScreen first and restores them at the
     * end; the restore is not in a finally block, so an exception leaves them changed.
     */
    public static final void refreshPositions(int off) {
        WorldMap world = CupidGame.instance.world;
        int old0 = GameData.pendingRow;
        int old1 = GameData.pendingMode;
        IntList old2 = GameData.currentScreen;
        GameData.pendingRow = off;
        IntList list = WorldMap.lists[12];
        // Counter 12 stays raised while the list is walked and is lowered afterwards, never below
        // zero.
        WorldMap.counters[12]++;
        for (int i = 0; i < list.count; ++i) {
            // Entries of -1 are skipped.
            if (list.values[i] != -1) {
                GameData.pendingMode = list.values[i];
                // 2880 / 5760 is one half, so this is left + width / 2, the horizontal centre;
                // left 100 and width 40 give 120.
                GameData.poolX.put(GameData.pendingMode, new Integer((int)(Clock.left(world, GameData.pendingRow) + ((2880L * Clock.width(world, GameData.pendingRow)) / 5760L))));
                GameData.poolW.put(GameData.pendingMode, new Integer((int)(Clock.top(world, GameData.pendingRow) + ((2880L * Clock.height(world, GameData.pendingRow)) / 5760L))));
            }
        }
        WorldMap.counters[12]--;
        if (WorldMap.counters[12] < 0) {
            WorldMap.counters[12] = 0;
        }
        GameData.pendingRow = old0;
        GameData.pendingMode = old1;
        GameData.currentScreen = old2;
    }

    /**
     * Starts both sides of row at distance 2880 with neither side done, keeps the row's centre in
     * poolR and poolQ, and derives a direction from poolAe.
     */
    public static final void initializeBody(int row) {
        WorldMap world = CupidGame.instance.world;
        int old0 = GameData.pendingRow;
        int old1 = GameData.pendingMode;
        IntList old2 = GameData.currentScreen;
        GameData.pendingRow = row;
        GameData.poolU.put(GameData.pendingRow, new Integer(2880));
        GameData.poolT.put(GameData.pendingRow, new Integer(0));
        GameData.poolS.put(GameData.pendingRow, new Integer(0));
        GameData.poolR.put(GameData.pendingRow, new Integer((int)(Clock.left(world, GameData.pendingRow) + ((2880L * Clock.width(world, GameData.pendingRow)) / 5760L))));
        GameData.poolQ.put(GameData.pendingRow, new Integer((int)(Clock.top(world, GameData.pendingRow) + ((2880L * Clock.height(world, GameData.pendingRow)) / 5760L))));
        // poolAe is scaled by 28800 / 2880 = 10 before cos, and the result by 115200 / 2880 = 40.
        // poolAe must already hold a value for row.
        GameData.poolP.put(GameData.pendingRow, new Integer((int)(MathUtil.toFixed(MathUtil.cos(FixedPoint.normalize(((Integer)GameData.poolAe.get(GameData.pendingRow)).intValue() * 28800L / 2880L)) * 2880L) * 115200L / 2880L)));
        GameData.poolO.put(GameData.pendingRow, new Integer((int)(MathUtil.toFixed(MathUtil.sin(FixedPoint.normalize(((Integer)GameData.poolAe.get(GameData.pendingRow)).intValue() * 28800L / 2880L)) * 2880L) * 115200L / 2880L)));
        // Must run after the pools above are set, since adjustNodes reads poolR, poolQ, poolP,
        // poolO and poolU.
        adjustNodes(GameData.pendingRow);
        GameData.viewport = world.entityAt(GameData.pendingRow);
        // 288000 / 2880 = 100 units.
        Drawing.animate(10, GameData.pendingRow, GameData.viewport.handle, FixedPoint.normalize(288000L), true);
        GameData.pendingRow = old0;
        GameData.pendingMode = old1;
        GameData.currentScreen = old2;
    }

    /**
     * For each side not yet done, places a new sprite 39 at centre ± direction × distance, then
     * grows the distance by 2880.
     */
    public static final void adjustNodes(int row) {
        WorldMap world = CupidGame.instance.world;
        int old0 = GameData.pendingRow;
        int old1 = GameData.pendingMode;
        IntList old2 = GameData.currentScreen;
        GameData.pendingRow = row;
        if (((Integer)GameData.poolS.get(GameData.pendingRow)).intValue() == 0L) {
            int v0 = SceneLoader.loadSpriteById(39, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
            int p0 = GameData.pendingRow;
            int p1 = GameData.pendingSlot;
            // From here pendingSlot is the row and pendingRow the new sprite, so the pools are
            // keyed by the row while width and height are the sprite's.
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = v0;
            SceneLoader.processEntity(v0);
            // Subtracting half the sprite's width puts its centre, not its left edge, on the
            // computed point.
            GameData.poolN.put(GameData.pendingSlot, new Integer((int)(((Integer)GameData.poolR.get(GameData.pendingSlot)).intValue() + (long)((Integer)GameData.poolP.get(GameData.pendingSlot)).intValue() * ((Integer)GameData.poolU.get(GameData.pendingSlot)).intValue() / 2880L - 2880L * Clock.width(world, GameData.pendingRow) / 5760L)));
            GameData.poolM.put(GameData.pendingSlot, new Integer((int)(((Integer)GameData.poolQ.get(GameData.pendingSlot)).intValue() + (long)((Integer)GameData.poolO.get(GameData.pendingSlot)).intValue() * ((Integer)GameData.poolU.get(GameData.pendingSlot)).intValue() / 2880L - 2880L * Clock.height(world, GameData.pendingRow) / 5760L)));
            GameData.viewport = world.entityAt(GameData.pendingRow);
            Drawing.moveTo(GameData.viewport, ((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue(), ((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue());
            // mark this side as done once its sprite has left the area
            if ((long)((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue() + Clock.width(world, GameData.pendingRow) < 0L || ((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue() > 1382400L || (long)((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue() + Clock.height(world, GameData.pendingRow) < 0L || ((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue() > 2304000L) {
                GameData.poolS.put(GameData.pendingSlot, new Integer(2880));
            }
            GameData.pendingRow = p0;
            GameData.pendingSlot = p1;
        }
        // Mirror of the branch above with the direction negated. It writes the same poolN and
        // poolM, overwriting the first side's position.
        if (((Integer)GameData.poolT.get(GameData.pendingRow)).intValue() == 0L) {
            int v1 = SceneLoader.loadSpriteById(39, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
            int p2 = GameData.pendingRow;
            int p3 = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = v1;
            SceneLoader.processEntity(v1);
            GameData.poolN.put(GameData.pendingSlot, new Integer((int)(((Integer)GameData.poolR.get(GameData.pendingSlot)).intValue() - (long)((Integer)GameData.poolP.get(GameData.pendingSlot)).intValue() * ((Integer)GameData.poolU.get(GameData.pendingSlot)).intValue() / 2880L - 2880L * Clock.width(world, GameData.pendingRow) / 5760L)));
            GameData.poolM.put(GameData.pendingSlot, new Integer((int)(((Integer)GameData.poolQ.get(GameData.pendingSlot)).intValue() - (long)((Integer)GameData.poolO.get(GameData.pendingSlot)).intValue() * ((Integer)GameData.poolU.get(GameData.pendingSlot)).intValue() / 2880L - 2880L * Clock.height(world, GameData.pendingRow) / 5760L)));
            GameData.viewport = world.entityAt(GameData.pendingRow);
            Drawing.moveTo(GameData.viewport, ((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue(), ((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue());
            // The limits are 1382400 / 2880 = 480 across and 2304000 / 2880 = 800 down.
            if ((long)((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue() + Clock.width(world, GameData.pendingRow) < 0L || ((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue() > 1382400L || (long)((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue() + Clock.height(world, GameData.pendingRow) < 0L || ((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue() > 2304000L) {
                GameData.poolT.put(GameData.pendingSlot, new Integer(2880));
            }
            GameData.pendingRow = p2;
            GameData.pendingSlot = p3;
        }
        // Runs even when both sides are done.
        GameData.poolU.put(GameData.pendingRow, new Integer(((Integer)GameData.poolU.get(GameData.pendingRow)).intValue() + 2880));
        GameData.pendingRow = old0;
        GameData.pendingMode = old1;
        GameData.currentScreen = old2;
    }

    /**
     * Clears poolAb, then calls recenterView with the row's centre for every occupied slot of the
     * row's selector.
     */
    public static final void updateVisibleObjects(int row) {
        WorldMap world = CupidGame.instance.world;
        int old0 = GameData.pendingRow;
        int old1 = GameData.pendingMode;
        IntList old2 = GameData.currentScreen;
        GameData.pendingRow = row;
        GameData.poolAb.put(GameData.pendingRow, new Integer(0));
        int old3 = GameData.pendingMode;
        IntSelector sel = (IntSelector)GameData.poolAc.get(GameData.pendingRow);
        sel.beginScan();
        for (int i = 0; i < sel.slotCount(); ++i) {
            if (sel.isOccupied(i)) {
                GameData.pendingMode = sel.valueAt(i);
                recenterView(GameData.pendingMode, (int)(Clock.left(world, GameData.pendingRow) + ((2880L * Clock.width(world, GameData.pendingRow)) / 5760L)), (int)(Clock.top(world, GameData.pendingRow) + ((2880L * Clock.height(world, GameData.pendingRow)) / 5760L)));
            }
        }
        sel.endScan();
        GameData.pendingMode = old3;
        GameData.pendingRow = old0;
        GameData.pendingMode = old1;
        GameData.currentScreen = old2;
    }

    /**
     * Stores in poolV the cosine between the vector from the row's centre to (poolAf, poolAe) and
     * the vector (poolZ, poolY), as dot / (|a| × |b|) scaled by 2880. A squared length below one
     * step counts as one, so a zero-length vector gives a cosine of 0.
     */
    public static final void updateVelocities(int row) {
        WorldMap world = CupidGame.instance.world;
        int old0 = GameData.pendingRow;
        int old1 = GameData.pendingMode;
        IntList old2 = GameData.currentScreen;
        GameData.pendingRow = row;
        GameData.poolX.put(GameData.pendingRow, new Integer((int)(((Integer)GameData.poolAf.get(GameData.pendingRow)).intValue() - (Clock.left(world, GameData.pendingRow) + ((2880L * Clock.width(world, GameData.pendingRow)) / 5760L)))));
        GameData.poolW.put(GameData.pendingRow, new Integer((int)(((Integer)GameData.poolAe.get(GameData.pendingRow)).intValue() - (Clock.top(world, GameData.pendingRow) + ((2880L * Clock.height(world, GameData.pendingRow)) / 5760L)))));
        // Each length is sqrt(sum of squares × 2880); for (2880, 0) that is sqrt(2880 × 2880) =
        // 2880.
        GameData.poolV.put(GameData.pendingRow, new Integer((int)(2880L * ((long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() / 2880L) / (MathUtil.sqrt(Math.max(1L, (long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() / 2880L) * 2880L) * MathUtil.sqrt(Math.max(1L, (long)((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() / 2880L) * 2880L) / 2880L))));
        setPhase(GameData.pendingRow, (int)(((Integer)GameData.poolAa.get(GameData.pendingRow)).intValue() + 2880L));
        // Same expression as poolV, read again after setPhase, so it can differ only if setPhase
        // changed poolX, poolW, poolZ or poolY. poolU becomes 2880 when it is at least the stored
        // value, else 0.
        if (2880L * ((long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() / 2880L) / (MathUtil.sqrt(Math.max(1L, (long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() / 2880L) * 2880L) * MathUtil.sqrt(Math.max(1L, (long)((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() / 2880L) * 2880L) / 2880L) >= ((Integer)GameData.poolV.get(GameData.pendingRow)).intValue()) {
            GameData.poolU.put(GameData.pendingRow, new Integer(2880));
        } else {
            GameData.poolU.put(GameData.pendingRow, new Integer(0));
        }
        // Called with poolAa − 2880 after the call with poolAa + 2880 above.
        setPhase(GameData.pendingRow, (int)(((Integer)GameData.poolAa.get(GameData.pendingRow)).intValue() - 2880L));
        GameData.viewport = world.entityAt(GameData.pendingRow);
        // 432000 / 2880 = 150 units.
        Drawing.animate(13, GameData.pendingRow, GameData.viewport.handle, FixedPoint.normalize(432000L), true);
        GameData.pendingRow = old0;
        GameData.pendingMode = old1;
        GameData.currentScreen = old2;
    }

  // ---- ClockController.4 ----
  /**
   * Frame and display routines for the clock screen. They pass state to helpers through the GameData
   * pending fields instead of parameters, so each public method saves pendingRow, pendingMode and
   * currentScreen on entry and puts them back before returning. That way a caller's values survive
   * the nested calls.
   */

	/**
	 * Advances the tick counter of row by one step of 2880. It then spawns five sprites around row
	 * and runs flushIfEnabled on every live entry of group 16.
	 */
	public static final void updateFrame(int row) {
		WorldMap wm = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedScreen = GameData.currentScreen;
		GameData.pendingRow = row;
		// poolTicks must already hold a value for row. A null there fails when it is unboxed,
		// before anything is spawned.
		GameData.poolTicks.put(GameData.pendingRow, new Integer(((Integer) GameData.poolTicks.get(GameData.pendingRow)).intValue() + 2880));
		// Five sprites, each placed at the current row and offset by a rotated (x, y) at a different angle step
		int spriteId = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), 2147483647, false, 2, true);
		int savedRow2 = GameData.pendingRow;
		int savedSlot2 = GameData.pendingSlot;
		// The helpers below read the parent from pendingSlot and the new sprite from pendingRow.
		// The old row becomes the slot and the new sprite becomes the row, and both are restored
		// right after.
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId;
		SceneLoader.processEntity(spriteId);
		// Each axis adds half the parent's speed value and subtracts half the new sprite's,
		// because 2880/5760 is one half. Example: parent positionX 100, parent speedX 40 and
		// sprite speedX 10 give 100 + 20 - 5 = 115. Each half is divided separately, so odd values
		// round toward zero per term.
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedY(wm, GameData.pendingRow) / 5760L));
		// This offsets the sprite by (poolX, poolY) of the parent, rotated by an angle term. The x
		// part is poolY·cos - poolX·sin and the y part is poolX·cos + poolY·sin. Both are scaled
		// by 576000/2880 = 200, and only y is further scaled by poolScaleY/2880. A poolScaleY of
		// 2880 leaves y as is, and 1440 halves it. Sine and cosine are multiplied by 2880 and
		// rounded before the product, then divided back.
		Drawing.moveSprite(GameData.viewport, (int) ((((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(0L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L - ((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(0L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880) + 0, (int) (((((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(0L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L + ((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(0L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880 * ((Integer) GameData.poolScaleY.get(GameData.pendingSlot)).intValue() / 2880L) + 0));
		GameData.pendingRow = savedRow2;
		GameData.pendingSlot = savedSlot2;
		int spriteId2 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), 2147483647, false, 2, true);
		int savedRow3 = GameData.pendingRow;
		int savedSlot3 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId2;
		SceneLoader.processEntity(spriteId2);
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedY(wm, GameData.pendingRow) / 5760L));
		// The angle term here is 57600/2880 = 20 times poolAngle. It is multiplied before
		// dividing, so poolAngle 100 gives 5760000/2880 = 2000 before toWhole.
		Drawing.moveSprite(GameData.viewport, (int) ((((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L - ((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880) + 0, (int) (((((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L + ((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880 * ((Integer) GameData.poolScaleY.get(GameData.pendingSlot)).intValue() / 2880L) + 0));
		GameData.pendingRow = savedRow3;
		GameData.pendingSlot = savedSlot3;
		int spriteId3 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), 2147483647, false, 2, true);
		int savedRow4 = GameData.pendingRow;
		int savedSlot4 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId3;
		SceneLoader.processEntity(spriteId3);
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedY(wm, GameData.pendingRow) / 5760L));
		// The angle term is -20 times poolAngle, mirroring the previous sprite.
		Drawing.moveSprite(GameData.viewport, (int) ((((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(0L - 57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L - ((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(0L - 57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880) + 0, (int) (((((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(0L - 57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L + ((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(0L - 57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880 * ((Integer) GameData.poolScaleY.get(GameData.pendingSlot)).intValue() / 2880L) + 0));
		GameData.pendingRow = savedRow4;
		GameData.pendingSlot = savedSlot4;
		int spriteId4 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), 2147483647, false, 2, true);
		int savedRow5 = GameData.pendingRow;
		int savedSlot5 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId4;
		SceneLoader.processEntity(spriteId4);
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedY(wm, GameData.pendingRow) / 5760L));
		// The angle term is -40 times poolAngle.
		Drawing.moveSprite(GameData.viewport, (int) ((((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(0L - 115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L - ((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(0L - 115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880) + 0, (int) (((((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(0L - 115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L + ((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(0L - 115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880 * ((Integer) GameData.poolScaleY.get(GameData.pendingSlot)).intValue() / 2880L) + 0));
		GameData.pendingRow = savedRow5;
		GameData.pendingSlot = savedSlot5;
		int spriteId5 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), 2147483647, false, 2, true);
		int savedRow6 = GameData.pendingRow;
		int savedSlot6 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId5;
		SceneLoader.processEntity(spriteId5);
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - Clock.speedY(wm, GameData.pendingRow) * 2880L / 5760));
		// The angle term is +40 times poolAngle.
		Drawing.moveSprite(GameData.viewport, (int) ((((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L - ((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880) + 0, (int) (((((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L + ((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880 * ((Integer) GameData.poolScaleY.get(GameData.pendingSlot)).intValue() / 2880L) + 0));
		GameData.pendingRow = savedRow6;
		GameData.pendingSlot = savedSlot6;
		// Visit every live entry of group 16 while its busy counter is held
		IntList entries = WorldMap.slots[16];
		final int[] wmData = WorldMap.busyDepth;
		final int wmIdx = 16;
		// The busy counter of group 16 stays raised for the whole walk. Entries holding -1 are
		// skipped as empty.
		wmData[wmIdx]++;
		for(int i = 0; i < entries.size; i++) {
			if (entries.values[i] != -1) {
				GameData.pendingMode = entries.values[i];
				flushIfEnabled(GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx]--;
		// The decrement is clamped so an unbalanced release never leaves the counter below zero.
		if (WorldMap.busyDepth[wmIdx] < 0) {
			WorldMap.busyDepth[wmIdx] = 0;
		}
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.currentScreen = savedScreen;
	}

	/**
	 * Rebuilds the display around row in a fixed order. It toggles group 16, moves group 32 and
	 * spawns kinds 47 and 48 with their timers reset. It hides groups 44, 12 and 45 and adds one
	 * layered entry. It updates the best value shown on group 15, then shows groups 15, 47 and 48,
	 * refreshes groups 60 and 61, and finally flushes group 16.
	 */
	public static final void refreshDisplay(int row) {
		WorldMap wm = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedScreen = GameData.currentScreen;
		GameData.pendingRow = row;
		IntList entries = WorldMap.slots[16];
		final int[] wmData = WorldMap.busyDepth;
		final int wmIdx = 16;
		wmData[wmIdx]++;
		for(int i = 0; i < entries.size; i++) {
			if (entries.values[i] != -1) {
				GameData.pendingMode = entries.values[i];
				toggleStatus(GameData.pendingMode, 0L);
			}
		}
		WorldMap.busyDepth[wmIdx]--;
		if (WorldMap.busyDepth[wmIdx] < 0) {
			WorldMap.busyDepth[wmIdx] = 0;
		}
		IntList entries2 = WorldMap.slots[32];
		final int[] wmData2 = WorldMap.busyDepth;
		final int wmIdx2 = 32;
		wmData2[wmIdx2]++;
		for(int i = 0; i < entries2.size; i++) {
			if (entries2.values[i] != -1) {
				GameData.pendingMode = entries2.values[i];
				// The y passed to moveSprite is the negation of projectY, while x is used as
				// projectX returns it.
				Drawing.moveSprite(GameData.viewport = wm.getSprite(GameData.pendingMode), (int) MathUtil.projectX(0L, 0L), -(int) MathUtil.projectY(0L, 0L));
			}
		}
		WorldMap.busyDepth[wmIdx2]--;
		if (WorldMap.busyDepth[wmIdx2] < 0) {
			WorldMap.busyDepth[wmIdx2] = 0;
		}
		int spriteId = SceneLoader.loadSpriteByKind(47, Clock.originX(), Clock.originY(), 2147483647, false, true);
		int savedRow2 = GameData.pendingRow;
		int savedSlot2 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId;
		SceneLoader.processEntity(spriteId);
		GameData.pendingRow = savedRow2;
		GameData.pendingSlot = savedSlot2;
		IntList entries3 = WorldMap.slots[47];
		final int[] wmData3 = WorldMap.busyDepth;
		final int wmIdx3 = 47;
		wmData3[wmIdx3]++;
		for(int i = 0; i < entries3.size; i++) {
			if (entries3.values[i] != -1) {
				GameData.pendingMode = entries3.values[i];
				// 2880 is the value decrementTimer leaves alone, since it only acts above 2880.
				// Entries reset here therefore start idle.
				GameData.poolTimer.put(GameData.pendingMode, new Integer(2880));
			}
		}
		WorldMap.busyDepth[wmIdx3]--;
		if (WorldMap.busyDepth[wmIdx3] < 0) {
			WorldMap.busyDepth[wmIdx3] = 0;
		}
		SceneLoader.processEntity(SceneLoader.loadSpriteByKind(48, Clock.originX(), Clock.originY(), 2147483647, false, true));
		IntList entries4 = WorldMap.slots[48];
		final int[] wmData4 = WorldMap.busyDepth;
		final int wmIdx4 = 48;
		wmData4[wmIdx4]++;
		for(int i = 0; i < entries4.size; i++) {
			if (entries4.values[i] != -1) {
				GameData.pendingMode = entries4.values[i];
				GameData.poolTimer.put(GameData.pendingMode, new Integer(2880));
			}
		}
		WorldMap.busyDepth[wmIdx4]--;
		if (WorldMap.busyDepth[wmIdx4] < 0) {
			WorldMap.busyDepth[wmIdx4] = 0;
		}
		IntList entries5 = WorldMap.slots[44];
		final int[] wmData5 = WorldMap.busyDepth;
		final int wmIdx5 = 44;
		wmData5[wmIdx5]++;
		for(int i = 0; i < entries5.size; i++) {
			if (entries5.values[i] != -1) {
				GameData.pendingMode = entries5.values[i];
				// Groups 44, 12 and 45 are each hidden and then refreshed. The refresh runs after
				// the visibility change.
				Drawing.setVisible(GameData.viewport = wm.getSprite(GameData.pendingMode), false);
				Drawing.refreshEntry(wm, GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx5]--;
		if (WorldMap.busyDepth[wmIdx5] < 0) {
			WorldMap.busyDepth[wmIdx5] = 0;
		}
		IntList entries6 = WorldMap.slots[12];
		final int[] wmData6 = WorldMap.busyDepth;
		final int wmIdx6 = 12;
		wmData6[wmIdx6]++;
		for(int i = 0; i < entries6.size; i++) {
			if (entries6.values[i] != -1) {
				GameData.pendingMode = entries6.values[i];
				Drawing.setVisible(GameData.viewport = wm.getSprite(GameData.pendingMode), false);
				Drawing.refreshEntry(wm, GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx6]--;
		if (WorldMap.busyDepth[wmIdx6] < 0) {
			WorldMap.busyDepth[wmIdx6] = 0;
		}
		IntList entries7 = WorldMap.slots[45];
		final int[] wmData7 = WorldMap.busyDepth;
		final int wmIdx7 = 45;
		wmData7[wmIdx7]++;
		for(int i = 0; i < entries7.size; i++) {
			if (entries7.values[i] != -1) {
				GameData.pendingMode = entries7.values[i];
				Drawing.setVisible(GameData.viewport = wm.getSprite(GameData.pendingMode), false);
				Drawing.refreshEntry(wm, GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx7]--;
		if (WorldMap.busyDepth[wmIdx7] < 0) {
			WorldMap.busyDepth[wmIdx7] = 0;
		}
		int entryId = wm.addEntry(Cell.create(GameData.dataBlocks[13], 46, 2, 60, 60, Clock.originX(), Clock.originY(), 2147483647, false));
		int savedRow3 = GameData.pendingRow;
		int savedSlot3 = GameData.pendingSlot;
		int savedMode3 = GameData.pendingMode;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = entryId;
		// pendingMode also points at the new entry for the calls below and is restored with the
		// other two.
		GameData.pendingMode = entryId;
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedY(wm, GameData.pendingRow) / 5760L));
		Drawing.setLayerFlag(wm, GameData.viewport, 1434240, false);
		Drawing.setSpriteLayer(wm, GameData.viewport, 2);
		GameData.pendingRow = savedRow3;
		GameData.pendingSlot = savedSlot3;
		GameData.pendingMode = savedMode3;
		// Keep the higher value in slot 1 or 2 and show it on the labels of group 15
		if (GameData.defaultValues[0] == 0) {
			// A tie keeps the stored value. The labels then show the stored value whether or not
			// it was just replaced.
			if (GameData.defaultValues[1] > GameData.persistentValues[1]) {
				GameData.persistentValues[1] = GameData.defaultValues[1];
			}
			IntList entries8 = WorldMap.slots[15];
			final int[] wmData8 = WorldMap.busyDepth;
			final int wmIdx8 = 15;
			wmData8[wmIdx8]++;
			for(int i = 0; i < entries8.size; i++) {
				if (entries8.values[i] != -1) {
					GameData.pendingMode = entries8.values[i];
					// Both text indices 0 and 1 get the same whole part of the stored value.
					wm.getLabel(GameData.pendingMode).setText(1, Integer.toString(FixedPoint.toWhole(GameData.persistentValues[1])));
					wm.getLabel(GameData.pendingMode).setText(0, Integer.toString(FixedPoint.toWhole(GameData.persistentValues[1])));
				}
			}
			WorldMap.busyDepth[wmIdx8]--;
			if (WorldMap.busyDepth[wmIdx8] < 0) {
				WorldMap.busyDepth[wmIdx8] = 0;
			}
		} else {
			// Slot 2 is used whenever defaultValues[0] is not zero.
			if (GameData.defaultValues[1] > GameData.persistentValues[2]) {
				GameData.persistentValues[2] = GameData.defaultValues[1];
			}
			IntList entries8 = WorldMap.slots[15];
			final int[] wmData9 = WorldMap.busyDepth;
			final int wmIdx9 = 15;
			wmData9[wmIdx9]++;
			for(int i = 0; i < entries8.size; i++) {
				if (entries8.values[i] != -1) {
					GameData.pendingMode = entries8.values[i];
					wm.getLabel(GameData.pendingMode).setText(1, Integer.toString(FixedPoint.toWhole(GameData.persistentValues[2])));
					wm.getLabel(GameData.pendingMode).setText(0, Integer.toString(FixedPoint.toWhole(GameData.persistentValues[2])));
				}
			}
			WorldMap.busyDepth[wmIdx9]--;
			if (WorldMap.busyDepth[wmIdx9] < 0) {
				WorldMap.busyDepth[wmIdx9] = 0;
			}
		}
		// Group 15 is made visible only after its labels hold the new value.
		IntList entries10 = WorldMap.slots[15];
		final int[] wmData10 = WorldMap.busyDepth;
		final int wmIdx10 = 15;
		wmData10[wmIdx10]++;
		for(int i = 0; i < entries10.size; i++) {
			if (entries10.values[i] != -1) {
				GameData.pendingMode = entries10.values[i];
				Drawing.setVisible(GameData.viewport = wm.getSprite(GameData.pendingMode), true);
			}
		}
		WorldMap.busyDepth[wmIdx10]--;
		if (WorldMap.busyDepth[wmIdx10] < 0) {
			WorldMap.busyDepth[wmIdx10] = 0;
		}
		IntList entries11 = WorldMap.slots[47];
		final int[] wmData11 = WorldMap.busyDepth;
		final int wmIdx11 = 47;
		wmData11[wmIdx11]++;
		for(int i = 0; i < entries11.size; i++) {
			if (entries11.values[i] != -1) {
				GameData.pendingMode = entries11.values[i];
				Drawing.setVisible(GameData.viewport = wm.getSprite(GameData.pendingMode), true);
			}
		}
		WorldMap.busyDepth[wmIdx11]--;
		if (WorldMap.busyDepth[wmIdx11] < 0) {
			WorldMap.busyDepth[wmIdx11] = 0;
		}
		IntList entries12 = WorldMap.slots[48];
		final int[] wmData12 = WorldMap.busyDepth;
		final int wmIdx12 = 48;
		wmData12[wmIdx12]++;
		for(int i = 0; i < entries12.size; i++) {
			if (entries12.values[i] != -1) {
				GameData.pendingMode = entries12.values[i];
				Drawing.setVisible(GameData.viewport = wm.getSprite(GameData.pendingMode), true);
			}
		}
		WorldMap.busyDepth[wmIdx12]--;
		if (WorldMap.busyDepth[wmIdx12] < 0) {
			WorldMap.busyDepth[wmIdx12] = 0;
		}
		IntList entries13 = WorldMap.slots[60];
		final int[] wmData13 = WorldMap.busyDepth;
		final int wmIdx13 = 60;
		wmData13[wmIdx13]++;
		for(int i = 0; i < entries13.size; i++) {
			if (entries13.values[i] != -1) {
				GameData.pendingMode = entries13.values[i];
				Drawing.refreshEntry(wm, GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx13]--;
		if (WorldMap.busyDepth[wmIdx13] < 0) {
			WorldMap.busyDepth[wmIdx13] = 0;
		}
		IntList entries14 = WorldMap.slots[61];
		final int[] wmData14 = WorldMap.busyDepth;
		final int wmIdx14 = 61;
		wmData14[wmIdx14]++;
		for(int i = 0; i < entries14.size; i++) {
			if (entries14.values[i] != -1) {
				GameData.pendingMode = entries14.values[i];
				Drawing.refreshEntry(wm, GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx14]--;
		if (WorldMap.busyDepth[wmIdx14] < 0) {
			WorldMap.busyDepth[wmIdx14] = 0;
		}
		// Group 16 is flushed last, after every hide, show and refresh pass above.
		IntList entries15 = WorldMap.slots[16];
		final int[] wmData15 = WorldMap.busyDepth;
		final int wmIdx15 = 16;
		wmData15[wmIdx15]++;
		for(int i = 0; i < entries15.size; i++) {
			if (entries15.values[i] != -1) {
				GameData.pendingMode = entries15.values[i];
				flushIfEnabled(GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx15]--;
		if (WorldMap.busyDepth[wmIdx15] < 0) {
			WorldMap.busyDepth[wmIdx15] = 0;
		}
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.currentScreen = savedScreen;
	}

	/**
	 * Counts the timer of row down by 2880 per call while it is above 2880. At exactly 2880
	 * nothing happens. Example: 14400 steps through 11520, 8640, 5760 and 2880, then stops. A
	 * value of 3000 drops to 120 and then stops.
	 */
	public static final void decrementTimer(int row) {
		WorldMap wm = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedScreen = GameData.currentScreen;
		GameData.pendingRow = row;
		// poolTimer must hold a value for row. A null fails on unboxing.
		if (((Integer) GameData.poolTimer.get(GameData.pendingRow)).intValue() > 2880) {
			// persistentValues[0] equal to 2880 selects which milestone action runs when the timer
			// reads 14400.
			if (GameData.persistentValues[0] == 2880) {
				// 14400 is 5 × 2880, so this fires once on the call that takes the timer from
				// 14400 to 11520. It fires only if the value passes through exactly 14400.
				if (((Integer) GameData.poolTimer.get(GameData.pendingRow)).intValue() == 14400) {
					IntList entries = WorldMap.slots[59];
					final int[] wmData = WorldMap.busyDepth;
					final int wmIdx = 59;
					wmData[wmIdx]++;
					for(int i = 0; i < entries.size; i++) {
						if (entries.values[i] != -1) {
							GameData.pendingMode = entries.values[i];
							Drawing.refreshEntry(wm, GameData.pendingMode);
						}
					}
					WorldMap.busyDepth[wmIdx]--;
					if (WorldMap.busyDepth[wmIdx] < 0) {
						WorldMap.busyDepth[wmIdx] = 0;
					}
					SceneLoader.processEntity(SceneLoader.loadSpriteByKind(21, Clock.originX(), Clock.originY(), 2147483647, false, true));
				}
			} else if (((Integer) GameData.poolTimer.get(GameData.pendingRow)).intValue() == 14400) {
				IntList entries = WorldMap.slots[21];
				final int[] wmData2 = WorldMap.busyDepth;
				final int wmIdx2 = 21;
				wmData2[wmIdx2]++;
				for(int i = 0; i < entries.size; i++) {
					if (entries.values[i] != -1) {
						GameData.pendingMode = entries.values[i];
						wm.getLabel(GameData.pendingMode).setText(0, Labels.texts[36]);
					}
				}
				WorldMap.busyDepth[wmIdx2]--;
				if (WorldMap.busyDepth[wmIdx2] < 0) {
					WorldMap.busyDepth[wmIdx2] = 0;
				}
			}
			// The event is posted for row itself, captured before the timer is written.
			int savedRow2 = GameData.pendingRow;
			int oldValue = (Integer) GameData.poolTimer.get(GameData.pendingRow);
			int newValue = ((Integer) GameData.poolTimer.get(GameData.pendingRow)).intValue() - 2880;
			GameData.poolTimer.put(GameData.pendingRow, new Integer(newValue));
			// The timer is above 2880 here, so subtracting 2880 cannot overflow and the two values
			// always differ. Event 7 is therefore posted on every decrement.
			if (oldValue != newValue) {
				CupidGame.instance.handleLevelEvent(7, savedRow2);
			}
		}
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.currentScreen = savedScreen;
	}

  // ---- ClockController.5 ----
  /**
   * Each method saves pendingRow, pendingMode and currentScreen, points pendingRow at its row and
   * restores all three before returning. pendingSlot is not in that set, so the inner blocks save
   * and restore it themselves. An exception thrown partway leaves the globals changed.
   */

    /** Advances the row's clock value by one step until it reaches its maximum. */
    public static final void advanceClock(int row) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        // Steps of 2880 starting below 14400 reach it in at most five steps from 0. Only the step
        // that lands exactly on 14400 runs the list-21 work. A value that jumps past it, such as
        // 12000 to 14880, runs nothing and never advances again.
        if (((Integer) GameData.clockValue.get(GameData.pendingRow)).intValue() < 14400L) {
            int eventRow = GameData.pendingRow;
            int oldTimer = (Integer) GameData.clockValue.get(GameData.pendingRow);
            int newTimer = ((Integer) GameData.clockValue.get(GameData.pendingRow)).intValue() + 2880;
            GameData.clockValue.set(GameData.pendingRow, new Integer(newTimer));
            if (oldTimer != newTimer) {
                CupidGame.instance.handleLevelEvent(7, eventRow);
            }
            // persistentValues[0] chooses between two actions. When it is zero, Labels.table[37]
            // is posted to each list-21 handler. Otherwise each list-21 member is reset, and then
            // a kind-59 entity is spawned and run.
            if (GameData.persistentValues[0] == 0) {
                if (((Integer) GameData.clockValue.get(GameData.pendingRow)).intValue() == 14400L) {
                    IntList tickList = WorldMap.slotLists[21];
                    // The depth is raised for the walk and lowered after it, never below zero.
                    // Entries of -1 are skipped, and pendingMode stays at the last member visited
                    // until the final restore.
                    WorldMap.slotDepths[21]++;
                    for (int i = 0; i < tickList.size; i++) {
                        if (tickList.items[i] != -1) {
                            int eid = tickList.items[i];
                            GameData.pendingMode = eid;
                            world.getHandler(GameData.pendingMode).post(0, Labels.table[37]);
                        }
                    }
                    if (--WorldMap.slotDepths[21] < 0) { WorldMap.slotDepths[21] = 0; }
                }
            } else {
                if (((Integer) GameData.clockValue.get(GameData.pendingRow)).intValue() == 14400L) {
                    IntList tickList = WorldMap.slotLists[21];
                    WorldMap.slotDepths[21]++;
                    for (int i = 0; i < tickList.size; i++) {
                        if (tickList.items[i] != -1) {
                            int eid = tickList.items[i];
                            GameData.pendingMode = eid;
                            Drawing.reset(world, GameData.pendingMode);
                        }
                    }
                    if (--WorldMap.slotDepths[21] < 0) { WorldMap.slotDepths[21] = 0; }

                    int clockId = SceneLoader.loadSpriteByKind(59, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
                    SceneLoader.processEntity(clockId);
                }
            }
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Resets the members of several slot lists and spawns the day, year and week entities. */
    public static final void rebuildPositions(int row) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        IntList list0 = WorldMap.slotLists[50];
        WorldMap.slotDepths[50]++;
        for (int i = 0; i < list0.size; i++) {
            if (list0.items[i] != -1) {
                int d0 = list0.items[i];
                GameData.pendingMode = d0;
                Drawing.reset(world, GameData.pendingMode);
            }
        }
        if (--WorldMap.slotDepths[50] < 0) { WorldMap.slotDepths[50] = 0; }

        IntList list1 = WorldMap.slotLists[51];
        WorldMap.slotDepths[51]++;
        for (int i = 0; i < list1.size; i++) {
            if (list1.items[i] != -1) {
                int d1 = list1.items[i];
                GameData.pendingMode = d1;
                Drawing.reset(world, GameData.pendingMode);
            }
        }
        if (--WorldMap.slotDepths[51] < 0) { WorldMap.slotDepths[51] = 0; }

        IntList list2 = WorldMap.slotLists[52];
        WorldMap.slotDepths[52]++;
        for (int i = 0; i < list2.size; i++) {
            if (list2.items[i] != -1) {
                int d2 = list2.items[i];
                GameData.pendingMode = d2;
                Drawing.reset(world, GameData.pendingMode);
            }
        }
        if (--WorldMap.slotDepths[52] < 0) { WorldMap.slotDepths[52] = 0; }

        IntList list3 = WorldMap.slotLists[62];
        WorldMap.slotDepths[62]++;
        for (int i = 0; i < list3.size; i++) {
            if (list3.items[i] != -1) {
                int d3 = list3.items[i];
                GameData.pendingMode = d3;
                Drawing.reset(world, GameData.pendingMode);
            }
        }
        if (--WorldMap.slotDepths[62] < 0) { WorldMap.slotDepths[62] = 0; }

        int dayDigitId = SceneLoader.loadSpriteByKind(53, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        {
            // While the day entity runs and gets its clock value, pendingSlot holds the spawning
            // row and pendingRow holds the new entity. Both are put back before the year and week
            // entities are spawned, so dayBase and dayValue below are written for the caller's
            // row.
            int savedRow2 = GameData.pendingRow;
            int savedSlot2 = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = dayDigitId;
            SceneLoader.processEntity(dayDigitId);
            // setClockDay records event 3 for the new entity only if its clock value was not
            // already 2880.
            setClockDay(GameData.pendingRow, 2880L);
            GameData.pendingRow = savedRow2;
            GameData.pendingSlot = savedSlot2;
        }

        int yearDigitId = SceneLoader.loadSpriteByKind(55, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        SceneLoader.processEntity(yearDigitId);
        int weekDigitId = SceneLoader.loadSpriteByKind(63, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        SceneLoader.processEntity(weekDigitId);

        // dayBase is set with no event. dayValue records event 12 only when it was not already
        // 2880.
        GameData.dayBase.set(GameData.pendingRow, new Integer(2880));
        {
            int savedPR = GameData.pendingRow;
            int oldDay = (Integer) GameData.dayValue.get(GameData.pendingRow);
            GameData.dayValue.set(GameData.pendingRow, new Integer(2880));
            if (oldDay != 2880) {
                CupidGame.instance.handleLevelEvent(12, savedPR);
            }
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Sets the row's clock value and records an event when it changes. */
    public static final void setClockDay(int row, long value) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        int oldDay = (Integer) GameData.clockValue.get(GameData.pendingRow);
        // The long value is cut to its low 32 bits, so 4294967301 stores 5. Event 3 fires only on
        // an actual change, so setting the same value twice records one event.
        int newDay = (int) value;
        GameData.clockValue.set(GameData.pendingRow, new Integer(newDay));
        if (oldDay != newDay) {
            CupidGame.instance.handleLevelEvent(3, row);
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Starts moving the row's actor towards a target point when it is far enough from its centre. */
    public static final void updatePosition(int row, long clockPos, long tick) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        // The centre is pos + 2880 * size / 5760, which is half the size rounded down: posX 10000
        // with width 301 gives a centre x of 10150. Nothing happens unless the target is more than
        // 57600 from that centre on at least one axis.
        if (Math.abs(clockPos - (Clock.posX(world, GameData.pendingRow) + 2880L * Clock.width(world, GameData.pendingRow) / 5760L)) > 57600L
                || Math.abs(tick - (Clock.posY(world, GameData.pendingRow) + 2880L * Clock.height(world, GameData.pendingRow) / 5760L)) > 57600L) {

            // The long arguments are cast to int, so values outside int range wrap.
            GameData.targetX.set(GameData.pendingRow, new Integer((int) clockPos));
            GameData.targetY.set(GameData.pendingRow, new Integer((int) tick));

            long baseX = Clock.posX(world, GameData.pendingRow);
            // On each axis the direction is -2880 when the target lies before the centre, +2880
            // when it lies beyond it, and 0 when level.
            if (2880L * Clock.width(world, GameData.pendingRow) / 5760L + baseX > ((Integer) GameData.targetX.get(GameData.pendingRow)).intValue()) {
                GameData.directionX.set(GameData.pendingRow, new Integer(-2880));
            } else {
                long centerX = Clock.posX(world, GameData.pendingRow);
                if (2880L * Clock.width(world, GameData.pendingRow) / 5760L + centerX < ((Integer) GameData.targetX.get(GameData.pendingRow)).intValue()) {
                    GameData.directionX.set(GameData.pendingRow, new Integer(2880));
                } else {
                    GameData.directionX.set(GameData.pendingRow, new Integer(0));
                }
            }
            long baseY = Clock.posY(world, GameData.pendingRow);
            if (2880L * Clock.height(world, GameData.pendingRow) / 5760L + baseY > ((Integer) GameData.targetY.get(GameData.pendingRow)).intValue()) {
                GameData.directionY.set(GameData.pendingRow, new Integer(-2880));
            } else {
                long centerY = Clock.posY(world, GameData.pendingRow);
                if (2880L * Clock.height(world, GameData.pendingRow) / 5760L + centerY < ((Integer) GameData.targetY.get(GameData.pendingRow)).intValue()) {
                    GameData.directionY.set(GameData.pendingRow, new Integer(2880));
                } else {
                    GameData.directionY.set(GameData.pendingRow, new Integer(0));
                }
            }

            GameData.deltaX.set(GameData.pendingRow,
                    new Integer((int) (((Integer) GameData.targetX.get(GameData.pendingRow)).intValue()
                    - (Clock.posX(world, GameData.pendingRow) + 2880L * Clock.width(world, GameData.pendingRow) / 5760L))));
            GameData.deltaY.set(GameData.pendingRow,
                    new Integer((int) (((Integer) GameData.targetY.get(GameData.pendingRow)).intValue()
                    - (Clock.posY(world, GameData.pendingRow) + 2880L * Clock.height(world, GameData.pendingRow) / 5760L))));
            GameData.distance.set(GameData.pendingRow,
                    new Integer((int) MathUtil.sqrt((MathUtil.multiply((long) ((Integer) GameData.deltaX.get(GameData.pendingRow)).intValue(), (long) FixedPoint.toFixed(5760L))
                    + MathUtil.multiply((long) ((Integer) GameData.deltaY.get(GameData.pendingRow)).intValue(), (long) FixedPoint.toFixed(5760L))) * 2880L)));

            // A zero distance skips the normalising and every motion step below, so there is no
            // division by zero. The target, direction and delta written above stay set anyway.
            // 8294400 is 2880 * 2880, so with 2880 standing for one the quotient is 1 / distance
            // on the same scale: a distance of 5760 gives 1440.
            if (((Integer) GameData.distance.get(GameData.pendingRow)).intValue() != 0L) {
                // Turn the distance into a factor that normalises the delta vector
                GameData.distance.set(GameData.pendingRow,
                        new Integer((int) (8294400L / ((Integer) GameData.distance.get(GameData.pendingRow)).intValue())));
                // Each product is taken in long before dividing by 2880, so delta times factor
                // cannot overflow int midway. The result is then cast back to int.
                GameData.deltaX.set(GameData.pendingRow,
                        new Integer((int) ((long) ((Integer) GameData.deltaX.get(GameData.pendingRow)).intValue()
                        * ((Integer) GameData.distance.get(GameData.pendingRow)).intValue() / 2880L)));
                GameData.deltaY.set(GameData.pendingRow,
                        new Integer((int) ((long) ((Integer) GameData.deltaY.get(GameData.pendingRow)).intValue()
                        * ((Integer) GameData.distance.get(GameData.pendingRow)).intValue() / 2880L)));
                GameData.pendingActor = world.getActor(GameData.pendingRow);
                Drawing.setMotion(GameData.pendingActor, 0, 0);
                // Motion on each axis is delta * speed / 2880, again with 2880 as one: a delta of
                // 1440 with speed 5760 gives 2880.
                Drawing.addMotion(GameData.pendingActor,
                    (int) ((long) ((Integer) GameData.deltaX.get(GameData.pendingRow)).intValue()
                    * ((Integer) GameData.speed.get(GameData.pendingRow)).intValue() / 2880L) + 0,
                    (int) ((long) ((Integer) GameData.deltaY.get(GameData.pendingRow)).intValue()
                    * ((Integer) GameData.speed.get(GameData.pendingRow)).intValue() / 2880L) + 0);

                // Every list-45 member gets the same motion as the row's actor, computed from the
                // row's delta and speed, because pendingRow still names the row while pendingMode
                // walks the list.
                IntList cameraList = WorldMap.slotLists[45];
                WorldMap.slotDepths[45]++;
                for (int i = 0; i < cameraList.size; i++) {
                    if (cameraList.items[i] != -1) {
                        int eid = cameraList.items[i];
                        GameData.pendingMode = eid;
                        GameData.pendingActor = world.getActor(GameData.pendingMode);
                        Drawing.setMotion(GameData.pendingActor, 0, 0);
                        Drawing.addMotion(GameData.pendingActor,
                            (int) ((long) ((Integer) GameData.deltaX.get(GameData.pendingRow)).intValue()
                            * ((Integer) GameData.speed.get(GameData.pendingRow)).intValue() / 2880L) + 0,
                            (int) ((long) ((Integer) GameData.deltaY.get(GameData.pendingRow)).intValue()
                            * ((Integer) GameData.speed.get(GameData.pendingRow)).intValue() / 2880L) + 0);
                    }
                }
                if (--WorldMap.slotDepths[45] < 0) { WorldMap.slotDepths[45] = 0; }

                IntList sourceList = WorldMap.slotLists[32];
                WorldMap.slotDepths[32]++;
                for (int i = 0; i < sourceList.size; i++) {
                    if (sourceList.items[i] != -1) {
                        int eid = sourceList.items[i];
                        // Assigning pendingMode inside the argument keeps it equal to the member
                        // being passed.
                        applyScaledOffset(GameData.pendingMode = eid, ((Integer) GameData.deltaX.get(GameData.pendingRow)).intValue(),
                                ((Integer) GameData.deltaY.get(GameData.pendingRow)).intValue());
                    }
                }
                if (--WorldMap.slotDepths[32] < 0) { WorldMap.slotDepths[32] = 0; }

                GameData.appliedSpeedX.set(GameData.pendingRow, new Integer(((Integer) GameData.speed.get(GameData.pendingRow)).intValue()));
                GameData.appliedSpeedY.set(GameData.pendingRow, new Integer(((Integer) GameData.speed.get(GameData.pendingRow)).intValue()));
                GameData.pendingActor = world.getActor(GameData.pendingRow);
                Drawing.startTimer(3, GameData.pendingRow, GameData.pendingActor.handle, 50, true);
            }
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Places the row's actor centred on the given point and shows it if its tag matches. */
    public static final void placeIfMatched(int row, long flagVal, long posX, long posY) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        // The int tag is widened to long before comparing, so a flagVal outside int range never
        // matches.
        if (((Integer) GameData.tag.get(GameData.pendingRow)).intValue() == flagVal) {
            GameData.pendingActor = world.getActor(GameData.pendingRow);
            // The top-left corner is the point minus half the size, so the actor is centred on the
            // point: posX 5000 with width 200 puts the left edge at 4900.
            Drawing.placeAt(GameData.pendingActor,
                (int) (posX - 2880L * Clock.width(world, GameData.pendingRow) / 5760L),
                (int) (posY - 2880L * Clock.height(world, GameData.pendingRow) / 5760L));
            Drawing.setVisible(GameData.pendingActor, true);
            Drawing.startTimer(21, GameData.pendingRow, GameData.pendingActor.handle, 1600, false);
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Places the group's members at a point, or on a circle around the row's actor when far away. */
    private static void positionShipOnOrbit(int row, long orbitFrame, long orbitPos, long h, long r) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        // The angle is orbitFrame shifted by 518400, half of 1036800, and wrapped by a single
        // subtraction: 600000 becomes 1118400 and then 81600. A sum of exactly 1036800 is kept as
        // is, and a sum above 2073600 stays above the range. It is stored on the row in both
        // branches, though only the far branch reads it.
        GameData.anchorX.set(GameData.pendingRow, new Integer((int) orbitFrame));
        GameData.anchorX.set(GameData.pendingRow, new Integer(((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue() + 518400));
        if (((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue() > 1036800L) {
            GameData.anchorX.set(GameData.pendingRow, new Integer(((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue() - 1036800));
        }

        // Below 201600 every member is centred on (orbitPos, h). The half size comes from the
        // selector's current entry, not from the member, and a current of -1 counts as size zero.
        if (r < 201600L) {
            int groupMode = GameData.pendingMode;
            IntSelector dockGroup = (IntSelector) GameData.memberGroup.get(GameData.pendingRow);
            dockGroup.begin();
            for (int i = 0; i < dockGroup.size(); i++) {
                if (dockGroup.isSet(i)) {
                    GameData.pendingMode = dockGroup.get(i);
                    GameData.pendingActor = world.getActor(GameData.pendingMode);
                    Drawing.placeAt(GameData.pendingActor,
                        (int) (orbitPos - 2880L * (((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current() == -1 ? 0
                        : Clock.width(world, ((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current())) / 5760L),
                        (int) (h - 2880L * (((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current() == -1 ? 0
                        : Clock.height(world, ((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current())) / 5760L));
                }
            }
            dockGroup.end();
            GameData.pendingMode = groupMode;
        } else {
            int groupMode = GameData.pendingMode;
            IntSelector dockGroup = (IntSelector) GameData.memberGroup.get(GameData.pendingRow);
            dockGroup.begin();
            for (int i = 0; i < dockGroup.size(); i++) {
                if (dockGroup.isSet(i)) {
                    GameData.pendingMode = dockGroup.get(i);
                    GameData.pendingActor = world.getActor(GameData.pendingMode);
                    // In the far branch the radius is the row's clockValue, not r. Each member
                    // sits at radius * cos and radius * sin of the angle from the row's centre,
                    // shifted by -63360 on both axes. begin and end bracket the walk, and
                    // pendingMode is put back after it.
                    Drawing.placeAt(GameData.pendingActor,
                        (int) (((Integer) GameData.clockValue.get(GameData.pendingRow)).intValue()
                            * MathUtil.fromFixed(MathUtil.cos(FixedPoint.toFixed((long) ((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue())) * 2880L) / 2880L
                            - 63360L + Clock.posX(world, GameData.pendingRow) + 2880L * Clock.width(world, GameData.pendingRow) / 5760L),
                        (int) (((Integer) GameData.clockValue.get(GameData.pendingRow)).intValue()
                            * MathUtil.fromFixed(MathUtil.sin(FixedPoint.toFixed((long) ((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue())) * 2880L) / 2880L
                            - 63360L + Clock.posY(world, GameData.pendingRow) + 2880L * Clock.height(world, GameData.pendingRow) / 5760L));
                }
            }
            dockGroup.end();
            GameData.pendingMode = groupMode;
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Resets the offsets of every member of slot list 12. */
    public static final void resetOffsets(int row) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        IntList firstList = WorldMap.slotLists[12];
        WorldMap.slotDepths[12]++;
        for (int i = 0; i < firstList.size; i++) {
            if (firstList.items[i] != -1) {
                int eid = firstList.items[i];
                GameData.pendingMode = eid;
                applyToGroup(GameData.pendingMode, 0L, 0L);
            }
        }
        if (--WorldMap.slotDepths[12] < 0) { WorldMap.slotDepths[12] = 0; }

        // List 12 is walked twice so that applyToGroup has run for every member before notifyGroup
        // runs for any. The second walk reads the list afresh.
        IntList secondList = WorldMap.slotLists[12];
        WorldMap.slotDepths[12]++;
        for (int i = 0; i < secondList.size; i++) {
            if (secondList.items[i] != -1) {
                int eid = secondList.items[i];
                notifyGroup(GameData.pendingMode = eid, 0L, 0L);
            }
        }
        if (--WorldMap.slotDepths[12] < 0) { WorldMap.slotDepths[12] = 0; }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Clears slots 0 to 3. */
    public static final void clearFlags(int row) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        Drawing.clearSlot(2);
        Drawing.clearSlot(0);
        Drawing.clearSlot(3);
        Drawing.clearSlot(1);

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Schedules slot 0 again if it is active. */
    public static final void flushIfEnabled(int row) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        if (Drawing.isSlotActive(0)) {
            Drawing.scheduleEvent(0, 16, 0, false);
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Spawns a satellite, places it and schedules its launch sequence. */
    public static final void createSatellite(int row) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        int satId = world.addCell(Cell.create(GameData.templates[7], 71, 2, 325, 16, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false));
        int savedRow2 = GameData.pendingRow;
        int savedSlot1 = GameData.pendingSlot;
        int savedMode2 = GameData.pendingMode;
        // pendingSlot holds the caller's row, and both pendingRow and pendingMode hold the
        // satellite, while it is placed and its launch sequence is scheduled. The outer restore
        // does not cover pendingSlot, so the inner one must.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingMode = satId;
        GameData.pendingRow = satId;

        GameData.pendingActor = world.getActor(GameData.pendingRow);
        // Taking 691200 minus half the width centres the satellite horizontally on 691200. The y
        // value 1411200 is used as given, not centred.
        Drawing.placeAt(GameData.pendingActor,
            (int) (691200L - 2880L * Clock.width(world, GameData.pendingRow) / 5760L),
            1411200);

        scheduleLaunchSequence(GameData.pendingRow);

        GameData.pendingRow = savedRow2;
        GameData.pendingSlot = savedSlot1;
        GameData.pendingMode = savedMode2;

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Spawns two companion entities, attaches them to the row and places them beside it. */
    public static final void updateRelatedPair(int row) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        int oscEntId = SceneLoader.loadSpriteByKind(87, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        int savedRow2 = GameData.pendingRow;
        int savedSlot1 = GameData.pendingSlot;
        // For the first companion, pendingSlot is the row and pendingRow is the companion. Writes
        // keyed by pendingSlot land on the row, and those keyed by pendingRow land on the
        // companion.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = oscEntId;
        SceneLoader.processEntity(oscEntId);

        GameData.pendingActor = world.getActor(GameData.pendingRow);
        Drawing.setFrame(world, GameData.pendingActor, 5760, true);

        // Copy the shared list before changing it
        IntSelector attached = (IntSelector) GameData.attachedList.get(GameData.pendingSlot);
        if (attached.refCount > 0) {
            GameData.attachedList.set(GameData.pendingSlot, attached.clone());
            // The list is read again after cloning, so the add goes to the row's own copy and
            // other holders of the shared list do not see it.
            attached = (IntSelector) GameData.attachedList.get(GameData.pendingSlot);
        }
        attached.add(GameData.pendingRow);

        // This centres the companion's width within a 1382400 span starting at baseX: width 200
        // gives baseX + 691100.
        Drawing.placeAt(GameData.pendingActor,
            (int) (Clock.baseX() + 2880L * (1382400L - Clock.width(world, GameData.pendingRow)) / 5760L),
            (int) (Clock.baseY() + 72000L));

        // The anchor is read after the companion has been placed, so it records the new spot. The
        // second companion is later placed at this anchor, which makes this order matter.
        GameData.anchorX.set(GameData.pendingSlot, new Integer(Clock.posX(world, GameData.pendingRow)));
        GameData.anchorY.set(GameData.pendingSlot, new Integer(Clock.posY(world, GameData.pendingRow)));

        GameData.pendingActor = world.getActor(GameData.pendingSlot);
        // The row's actor goes 72000 to the right of the companion, with the vertical centres
        // aligned: companion y + its half height - the row's half height.
        Drawing.placeAt(GameData.pendingActor,
            (int) (Clock.posX(world, GameData.pendingRow) + 72000L),
            (int) (Clock.posY(world, GameData.pendingRow) + 2880L * Clock.height(world, GameData.pendingRow) / 5760L
                - 2880L * Clock.height(world, GameData.pendingSlot) / 5760L));

        GameData.pendingActor = world.getActor(GameData.pendingRow);
        Drawing.setVisible(GameData.pendingActor, false);

        GameData.parentTag.set(GameData.pendingRow, new Integer(((Integer) GameData.tag.get(GameData.pendingSlot)).intValue()));

        // These are restored before the second spawn so that pendingSlot again becomes the
        // caller's row.
        GameData.pendingRow = savedRow2;
        GameData.pendingSlot = savedSlot1;

        int spawnId = SceneLoader.loadSpriteByKind(85, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        savedRow2 = GameData.pendingRow;
        savedSlot1 = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = spawnId;
        SceneLoader.processEntity(spawnId);

        GameData.pendingActor = world.getActor(GameData.pendingRow);
        Drawing.placeAt(GameData.pendingActor,
            ((Integer) GameData.anchorX.get(GameData.pendingSlot)).intValue(),
            ((Integer) GameData.anchorY.get(GameData.pendingSlot)).intValue());

        IntSelector spawned = (IntSelector) GameData.spawnList.get(GameData.pendingSlot);
        // As with the attached list, a shared spawn list is cloned before the add.
        if (spawned.refCount > 0) {
            GameData.spawnList.set(GameData.pendingSlot, spawned.clone());
            spawned = (IntSelector) GameData.spawnList.get(GameData.pendingSlot);
        }
        spawned.add(GameData.pendingRow);

        // pendingActor still names the second companion here.
        Drawing.setFrame(world, GameData.pendingActor, 17280, true);
        Drawing.setVisible(GameData.pendingActor, false);

        GameData.parentTag.set(GameData.pendingRow, new Integer(((Integer) GameData.tag.get(GameData.pendingSlot)).intValue()));
        GameData.pendingRow = savedRow2;
        GameData.pendingSlot = savedSlot1;

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }


  // ---- ClockController.6 ----
  /**
   * Event handlers. Each one saves the shared actor registers in GameData, points them at the
   * given actor, runs its actions and restores the saved registers before returning.
   */

    public static final void updateLinkedPages(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // outerMode is restored after the loop, but savedMode below overwrites it again.
        int outerMode = GameData.pendingMode;
        IntSelector selector = (IntSelector) GameData.attrMagnitude.get(GameData.pendingRow);
        // end() is called after the loop, paired with this begin().
        selector.begin();
        for (int i = 0; i < selector.size(); i++) {
            if (selector.isSelected(i)) {
                GameData.pendingMode = selector.get(i);
                // This raises the value for each selected member, using the handler's
                // attrDirection.
                raiseMaxValue(GameData.pendingMode, ((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue());
            }
        }
        selector.end();
        GameData.pendingMode = outerMode;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    public static final void refreshRegionLinks(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        Drawing.setActive(GameData.viewport = world.viewFor(GameData.pendingRow), true);
        Drawing.applyState(world, GameData.viewport, 9);
        IntList members = WorldMap.lists[85];
        // The depth counter marks the group as being walked while its members are visited.
        WorldMap.depths[85] = WorldMap.depths[85] + 1;
        for (int i = 0; i < members.size; i++) {
            // Entries of -1 are empty slots and are skipped.
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                // Each member is checked against the handler's attrLinkValue.
                checkMatch(GameData.pendingMode, ((Integer) GameData.attrLinkValue.get(GameData.pendingRow)).intValue());
            }
        }
        WorldMap.depths[85] = WorldMap.depths[85] - 1;
        // The clamp keeps an unmatched decrement from leaving the counter below zero.
        if (WorldMap.depths[85] < 0) WorldMap.depths[85] = 0;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    public static final void setTimerAlert(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        Drawing.setActive(GameData.viewport = world.viewFor(GameData.pendingRow), true);
        // The view is made active before the effect is triggered on its handle.
        Drawing.triggerEffect(22, GameData.pendingRow, GameData.viewport.handle, 50, false);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    public static final void applyRegionState(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        Drawing.setActive(GameData.viewport = world.viewFor(GameData.pendingRow), true);
        Drawing.applyState(world, GameData.viewport, 9);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void queueTimedEvent(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // 11520 is 4.0 in fixed point.
        CupidGame.instance.queueState(FixedPoint.toReal(11520L));
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void unlockControlTheAtom(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // Both persistent values must equal 2880, which is 1.0. The unlocked check makes the spawn
        // happen only while the unlock is still pending, so a repeat call does nothing.
        if (GameData.persistentValues[4] == 2880L && GameData.persistentValues[3] == 2880L &&
                Drawing.isUnlockable("ControlTheAtom") && !Drawing.isUnlocked("ControlTheAtom")) {
            Drawing.unlock("ControlTheAtom");
            int spawned = SceneLoader.loadSpriteInLayer(84, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 4, true);
            int outerRow = GameData.pendingRow;
            int outerSlot = GameData.pendingSlot;
            // While the spawned actor is processed, pendingRow is the new sprite and pendingSlot
            // is the caller. Both are restored at the end of this block, which is needed because
            // the outer save does not include pendingSlot.
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = spawned;
            SceneLoader.processEntity(GameData.pendingRow);
            GameData.viewport = world.viewFor(GameData.pendingRow);
            Drawing.setAnimation(world, GameData.viewport, 4);
            int changedRow = GameData.pendingRow;
            int previous = ((Integer) GameData.attrTargetX.get(GameData.pendingRow)).intValue();
            // 2880 is 1.0 in fixed point. The two larger unlocks write 5760 (2.0) and 8640 (3.0)
            // in the same way.
            GameData.attrTargetX.set(GameData.pendingRow, new Integer(2880));
            // A change notice is sent only when attrTargetX actually changes. attrTargetY and
            // attrStepX are written without one.
            if (previous != 2880) CupidGame.instance.handleLevelEvent(1, changedRow);
            GameData.attrTargetY.set(GameData.pendingRow, new Integer(2880));
            GameData.attrStepX.set(GameData.pendingRow, new Integer(0));
            GameData.pendingRow = outerRow;
            GameData.pendingSlot = outerSlot;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void unlockOneKiloton(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        if (Drawing.isUnlockable("OneKiloton") && !Drawing.isUnlocked("OneKiloton")) {
            Drawing.unlock("OneKiloton");
            int spawned = SceneLoader.loadSpriteInLayer(84, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 4, true);
            int outerRow = GameData.pendingRow;
            int outerSlot = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = spawned;
            SceneLoader.processEntity(GameData.pendingRow);
            GameData.viewport = world.viewFor(GameData.pendingRow);
            Drawing.setAnimation(world, GameData.viewport, 6);
            int changedRow = GameData.pendingRow;
            int previous = ((Integer) GameData.attrTargetX.get(GameData.pendingRow)).intValue();
            GameData.attrTargetX.set(GameData.pendingRow, new Integer(5760));
            if (previous != 5760) CupidGame.instance.handleLevelEvent(1, changedRow);
            GameData.attrTargetY.set(GameData.pendingRow, new Integer(5760));
            GameData.attrStepX.set(GameData.pendingRow, new Integer(0));
            GameData.pendingRow = outerRow;
            GameData.pendingSlot = outerSlot;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void unlockFiveKiloton(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        if (Drawing.isUnlockable("FiveKiloton") && !Drawing.isUnlocked("FiveKiloton")) {
            Drawing.unlock("FiveKiloton");
            int spawned = SceneLoader.loadSpriteInLayer(84, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 4, true);
            int outerRow = GameData.pendingRow;
            int outerSlot = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = spawned;
            SceneLoader.processEntity(GameData.pendingRow);
            GameData.viewport = world.viewFor(GameData.pendingRow);
            Drawing.setAnimation(world, GameData.viewport, 7);
            int changedRow = GameData.pendingRow;
            int previous = ((Integer) GameData.attrTargetX.get(GameData.pendingRow)).intValue();
            GameData.attrTargetX.set(GameData.pendingRow, new Integer(8640));
            if (previous != 8640) CupidGame.instance.handleLevelEvent(1, changedRow);
            GameData.attrTargetY.set(GameData.pendingRow, new Integer(8640));
            GameData.attrStepX.set(GameData.pendingRow, new Integer(0));
            GameData.pendingRow = outerRow;
            GameData.pendingSlot = outerSlot;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void updateTemperatures(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        IntList members = WorldMap.lists[42];
        WorldMap.depths[42] = WorldMap.depths[42] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                int previous = ((Integer) GameData.attrTargetX.get(GameData.pendingMode)).intValue();
                // Every member is aimed at the handler's centre x, which is x + width / 2, plus a
                // value drawn from -576000 to 576000. A type-8 notice
                // is sent only for members whose target actually moved.
                Clock.randomRange(0, -576000L, 576000L);
                int targetX = (int) (0L + Clock.getX(world, GameData.pendingRow) + 2880L * Clock.getWidth(world, GameData.pendingRow) / 5760L + Clock.lastRandom(0));
                GameData.attrTargetX.set(GameData.pendingMode, new Integer(targetX));
                if (previous != targetX) {
                    int changedMode = GameData.pendingMode;
                    CupidGame.instance.handleLevelEvent(8, changedMode);
                }
            }
        }
        WorldMap.depths[42] = WorldMap.depths[42] - 1;
        if (WorldMap.depths[42] < 0) WorldMap.depths[42] = 0;
        // This is a second pass over the same group, and it only sets each member's attrTargetY to
        // the handler's centre y. No change notice is sent.
        members = WorldMap.lists[42];
        WorldMap.depths[42] = WorldMap.depths[42] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                GameData.attrTargetY.set(GameData.pendingMode, new Integer((int) (Clock.getY(world, GameData.pendingRow) + 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L)));
            }
        }
        WorldMap.depths[42] = WorldMap.depths[42] - 1;
        if (WorldMap.depths[42] < 0) WorldMap.depths[42] = 0;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void updatePositions(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        IntList members = WorldMap.lists[13];
        WorldMap.depths[13] = WorldMap.depths[13] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                // Every member gets the handler's centre, not its own: 2880 * w / 5760 is w / 2.
                GameData.attrCenterX.set(GameData.pendingMode, new Integer((int) (Clock.getX(world, GameData.pendingRow) + 2880L * Clock.getWidth(world, GameData.pendingRow) / 5760L)));
                GameData.attrCenterY.set(GameData.pendingMode, new Integer((int) (Clock.getY(world, GameData.pendingRow) + 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L)));
            }
        }
        WorldMap.depths[13] = WorldMap.depths[13] - 1;
        if (WorldMap.depths[13] < 0) WorldMap.depths[13] = 0;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void updateDerivedValues(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        int outerMode = GameData.pendingMode;
        IntSelector selector = (IntSelector) GameData.attrStepY.get(GameData.pendingRow);
        selector.begin();
        for (int i = 0; i < selector.size(); i++) {
            if (selector.isSelected(i)) {
                GameData.pendingMode = selector.get(i);
                // Each selected member's attrStepX is set to the handler's attrMagnitude value.
                GameData.attrStepX.set(GameData.pendingMode, new Integer(((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue()));
            }
        }
        selector.end();
        GameData.pendingMode = outerMode;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void updateTrajectories(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // The step is target minus the handler's current centre, in fixed point.
        GameData.attrStepX.set(GameData.pendingRow, new Integer((int) (((Integer) GameData.attrTargetX.get(GameData.pendingRow)).intValue() - (Clock.getX(world, GameData.pendingRow) + 2880L * Clock.getWidth(world, GameData.pendingRow) / 5760L))));
        GameData.attrStepY.set(GameData.pendingRow, new Integer((int) (((Integer) GameData.attrTargetY.get(GameData.pendingRow)).intValue() - (Clock.getY(world, GameData.pendingRow) + 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L))));
        // Length of (stepX, stepY) in fixed point where 2880 = 1.0. Each square is divided by 2880
        // before adding, and the sum is multiplied by 2880 again so the square root comes out
        // scaled by 2880. For a step of (8640, 11520), which is (3.0, 4.0), the squares give 25920
        // + 46080 = 72000, times 2880 is 207360000, and its root is 14400, which is 5.0.
        GameData.attrMagnitude.set(GameData.pendingRow, new Integer((int) MathUtil.sqrt(((long) ((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() / 2880L + (long) ((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() / 2880L) * 2880L)));
        if (((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue() != 0L) {
            // Normalize the step to unit length in fixed point (2880 = 1.0).
            GameData.attrMagnitude.set(GameData.pendingRow, new Integer((int) (8294400L / ((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue())));
            // Scaling by the reciprocal turns (8640, 11520) into (1728, 2304), which is (0.6,
            // 0.8). The cast to long keeps the product of two ints from wrapping before the
            // division.
            GameData.attrStepX.set(GameData.pendingRow, new Integer((int) ((long) ((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue() / 2880L)));
            GameData.attrStepY.set(GameData.pendingRow, new Integer((int) ((long) ((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue() / 2880L)));
            // 864000 / 2880 is 300, so a unit step of 2880 becomes a velocity of 864000 on that
            // axis.
            Drawing.setVelocity(GameData.viewport = world.viewFor(GameData.pendingRow), (int) (((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() * 864000L / 2880L) + 0, (int) (((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() * 864000L / 2880L) + 0);
            int effectRow = GameData.pendingRow;
            int effectHandle = GameData.viewport.handle;
            // The return value of randomRange is not used here. The effect delay below is taken
            // from lastRandom(0).
            Clock.randomRange(0, 1872000L, 3744000L);
            Drawing.triggerEffect(14, effectRow, effectHandle, FixedPoint.toReal(0L + Clock.lastRandom(0)), false);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void flashAlertThree(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // The fade starts only when layer 3 is ready. Otherwise the call has no effect.
        if (Drawing.isLayerReady(3)) {
            Drawing.fadeLayer(3, 16, 0, false);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void flashAlertTwo(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        if (Drawing.isLayerReady(2)) {
            Drawing.fadeLayer(2, 16, 0, false);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    private static void scheduleLaunchSequence(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        int spawned = SceneLoader.loadSpriteInLayer(69, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 66, true);
        int outerRow = GameData.pendingRow;
        int outerSlot = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = spawned;
        // The first sprite takes the handler's left edge and is centred vertically on it. 2880 * h
        // / 5760 is half of h, so this subtracts the sprite's half height from the handler's
        // centre y.
        Drawing.setPosition(GameData.viewport = world.viewFor(GameData.pendingRow), Clock.getX(world, GameData.pendingSlot), (int) (Clock.getY(world, GameData.pendingSlot) + 2880L * Clock.getHeight(world, GameData.pendingSlot) / 5760L - 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L));
        // This sets the handler's attrTargetX, because pendingSlot holds the handler here. The
        // cell loop below adds this value to every cell's x.
        GameData.attrTargetX.set(GameData.pendingSlot, new Integer((int) (Clock.getWidth(world, GameData.pendingRow) - 2880L)));
        GameData.attrTargetX.set(GameData.pendingRow, new Integer(28800));
        GameData.pendingRow = outerRow;
        GameData.pendingSlot = outerSlot;
        spawned = SceneLoader.loadSpriteInLayer(69, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 66, true);
        outerRow = GameData.pendingRow;
        outerSlot = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = spawned;
        // The second sprite is right-aligned with the handler: handler x + handler width - sprite
        // width.
        Drawing.setPosition(GameData.viewport = world.viewFor(GameData.pendingRow), (int) ((long) Clock.getX(world, GameData.pendingSlot) + Clock.getWidth(world, GameData.pendingSlot) - Clock.getWidth(world, GameData.pendingRow)), (int) (Clock.getY(world, GameData.pendingSlot) + 2880L * Clock.getHeight(world, GameData.pendingSlot) / 5760L - 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L));
        Drawing.setAnimation(world, GameData.viewport, 67);
        GameData.attrTargetX.set(GameData.pendingRow, new Integer(288000));
        GameData.pendingRow = outerRow;
        GameData.pendingSlot = outerSlot;
        GameData.attrTargetY.set(GameData.pendingRow, new Integer(0));
        // The handler's attrTargetY is a running index while cells are placed. It starts at 0 and
        // grows by 2880 each pass. Cell i is placed at the handler's x plus its attrTargetX plus i
        // cell widths, and is centred vertically on the handler. After eight passes attrTargetY is
        // left at 23040.
        for (int i = 0; i < 8; i++) {
            int added = world.addEntity(Cell.create(GameData.dataBlocks[6], 70, 2, 33, 16, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false));
            int loopRow = GameData.pendingRow;
            int loopSlot = GameData.pendingSlot;
            int loopMode = GameData.pendingMode;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = added;
            GameData.pendingMode = added;
            Drawing.setPosition(GameData.viewport = world.viewFor(GameData.pendingRow), (int) ((long) Clock.getX(world, GameData.pendingSlot) + ((Integer) GameData.attrTargetX.get(GameData.pendingSlot)).intValue() + (long) Clock.getWidth(world, GameData.pendingRow) * ((Integer) GameData.attrTargetY.get(GameData.pendingSlot)).intValue() / 2880L), (int) (Clock.getY(world, GameData.pendingSlot) + 2880L * Clock.getHeight(world, GameData.pendingSlot) / 5760L - 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L));
            // Each cell's attrTargetX is (index + 5760) * 10. The first cell gets 57600, the
            // second 86400, and each later one another 28800.
            GameData.attrTargetX.set(GameData.pendingRow, new Integer((int) ((((Integer) GameData.attrTargetY.get(GameData.pendingSlot)).intValue() + 5760L) * 28800L / 2880L)));
            GameData.pendingRow = loopRow;
            GameData.pendingSlot = loopSlot;
            GameData.pendingMode = loopMode;
            GameData.attrTargetY.set(GameData.pendingRow, new Integer(((Integer) GameData.attrTargetY.get(GameData.pendingRow)).intValue() + 2880));
        }
        // After placement, every member of group 64 is made inactive.
        IntList members = WorldMap.lists[64];
        WorldMap.depths[64] = WorldMap.depths[64] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                Drawing.setActive(GameData.viewport = world.viewFor(GameData.pendingMode), false);
            }
        }
        WorldMap.depths[64] = WorldMap.depths[64] - 1;
        if (WorldMap.depths[64] < 0) WorldMap.depths[64] = 0;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    public static final void resetAllSlots(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // Groups 55, 53 and 63 are cleared one after another, then the four kinds below are
        // spawned. The handler's attrTargetY is reset last.
        IntList members = WorldMap.lists[55];
        WorldMap.depths[55] = WorldMap.depths[55] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                Drawing.removeActor(world, GameData.pendingMode);
            }
        }
        WorldMap.depths[55] = WorldMap.depths[55] - 1;
        if (WorldMap.depths[55] < 0) WorldMap.depths[55] = 0;
        members = WorldMap.lists[53];
        WorldMap.depths[53] = WorldMap.depths[53] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                Drawing.removeActor(world, GameData.pendingMode);
            }
        }
        WorldMap.depths[53] = WorldMap.depths[53] - 1;
        if (WorldMap.depths[53] < 0) WorldMap.depths[53] = 0;
        members = WorldMap.lists[63];
        WorldMap.depths[63] = WorldMap.depths[63] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                Drawing.removeActor(world, GameData.pendingMode);
            }
        }
        WorldMap.depths[63] = WorldMap.depths[63] - 1;
        if (WorldMap.depths[63] < 0) WorldMap.depths[63] = 0;
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(50, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(51, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(52, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(62, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        GameData.attrTargetY.set(GameData.pendingRow, new Integer(0));
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    public static final void setPhase(int num, long direction) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        GameData.attrDirection.set(GameData.pendingRow, new Integer((int) direction));
        // Wrap the direction index around at both ends.
        if (((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() < 0L) GameData.attrDirection.set(GameData.pendingRow, new Integer(100800));
        if (((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() > 100800L) GameData.attrDirection.set(GameData.pendingRow, new Integer(0));
        // The angle passed to toReal is direction * 10 + 518400. Cosine and sine are scaled by
        // 2880 and rounded, so the stored pair is a unit vector in fixed point.
        GameData.attrDirX.set(GameData.pendingRow, new Integer((int) MathUtil.round(MathUtil.cos(FixedPoint.toReal(((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() * 28800L / 2880L + 518400L)) * 2880L)));
        GameData.attrDirY.set(GameData.pendingRow, new Integer((int) MathUtil.round(MathUtil.sin(FixedPoint.toReal(((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() * 28800L / 2880L + 518400L)) * 2880L)));
        // 576000 / 2880 is 200, so a unit direction of 2880 gives a velocity of 576000.
        Drawing.setVelocity(GameData.viewport = world.viewFor(GameData.pendingRow), (int) (((Integer) GameData.attrDirX.get(GameData.pendingRow)).intValue() * 576000L / 2880L) + 0, (int) (((Integer) GameData.attrDirY.get(GameData.pendingRow)).intValue() * 576000L / 2880L) + 0);
        SlotScheduler.setSlotSelection(((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue());
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    public static final void applyPhaseRange(int num, long first, long second) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // adjustSlot runs while pendingRow points at this actor.
        SlotScheduler.adjustSlot(first, second);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    public static final void queueCooldown(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // 14400 is 5.0 in fixed point.
        CupidGame.instance.queueState(FixedPoint.toReal(14400L));
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

  // ---- ClockController.7 ----
  /**
   * Each entry point saves the shared GameData cursor fields (pendingRow,
   * pendingMode, pendingList), runs with the given row as pendingRow and
   * restores them afterwards.
   */
    private CupidGame applet;

    /**
     * Passes the given value to SlotScheduler with the given row as pendingRow.
     */
    public static final void runAtTime(int row, long ticks) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        // Only pendingRow is set for the call. pendingMode and pendingList are restored afterwards
        // even though they are not changed here.
        SlotScheduler.setSlotSelectionDefault(ticks);
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Moves the specified scheduled entry to the given position.
     */
    public static final void moveEntry(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            GameData.viewport = w.drawingFor(GameData.pendingRow);
            // 2880L * offset / 5760L is half the offset, truncated toward zero. For example, x =
            // 10000 with width 4000 places the drawing at 8000.
            Drawing.setPosition(GameData.viewport,
                    (int)
                    (x - 2880L * Clock.getWidth(w, GameData.pendingRow) / 5760L),
                    (int) (y - 2880L * Clock.getHeight(w, GameData.pendingRow) / 5760L));
            // x and y are stored truncated to int. updateDistances later measures from this pair
            // as the origin.
            GameData.poolAe.put(GameData.pendingRow, (Object) Integer.valueOf((int) x));
            GameData.poolAd.put(GameData.pendingRow, (Object) Integer.valueOf((int) y));
            Integer rowBox = Integer.valueOf(
                    SceneLoader.loadSpriteById(61, Clock.screenX(), Clock.screenY(),
                            2147483647, false, 2, true));
            // While processEntity runs, pendingSlot holds the original row and pendingRow holds
            // the new sprite. Both are put back before the outer restore.
            int savedEntry = GameData.pendingRow;
            int savedSlot = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = rowBox.intValue();
            SceneLoader.processEntity(GameData.pendingRow);
            app.core.IntSelector poolSet = (app.core.IntSelector) GameData.poolAb
                    .get(GameData.pendingSlot);
            // a shared set is copied before it is changed
            if (poolSet.shareCount > 0) {
                GameData.poolAb.put(GameData.pendingSlot, (Object) poolSet.clone());
                poolSet = (app.core.IntSelector) GameData.poolAb.get(GameData.pendingSlot);
            }
            // The new sprite id goes into the original row's set, not the sprite's own set.
            poolSet.add(GameData.pendingRow);
            moveObject(GameData.pendingRow, (int) x, (int) y);
            GameData.pendingRow = savedEntry;
            GameData.pendingSlot = savedSlot;
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Queues the fixed-point state 17280 on the applet.
     */
    public static final void scheduleTwoDays(int row) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // The queued state does not depend on row, which only serves as pendingRow during the
            // call.
            CupidGame.instance.queueState(
                    app.core.FixedPoint.fromLong(17280));
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Toggles the active/inactive state of the specified scheduled entry.
     */
    public static final void toggleStatus(int row, long x) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // Acts only on a transition: 2880 while poolAf is 0, or 0 while poolAf is 2880. Every
            // other pair leaves the entry unchanged.
            if (x == 2880
                    && ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() == 0) {
                // If drawing 1 is not enabled, poolAf stays 0, so a later call with 2880 can still
                // start it.
                if (Drawing.isEnabled(1)) {
                    {
                        Drawing.play(1, 16, 0, true);
                        GameData.poolAf.put(GameData.pendingRow,
                                (Object) Integer.valueOf(2880));
                    }
                }
            } else if (x == 0
                    && ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() == 2880) {
                {
                    Drawing.stop();
                    GameData.poolAf.put(GameData.pendingRow, (Object) Integer.valueOf(0));
                }
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Updates the pre-computed distance values for the specified scheduled entry.
     */
    public static final void updateDistances(int row, long x, long y) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // Group branch when the distance from the stored origin (poolAe, poolAd) is at most
            // 8640 or at least 1152000. Only a distance strictly between the two bounds reaches
            // the per-entry offset code below.
            if (!(MathUtil
                    .distance(
                            x - ((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue(),
                            y - ((Integer) GameData.poolAd.get(GameData.pendingRow)).intValue()) > 8640
                            && MathUtil.distance(
                            x - ((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue(),
                            y - ((Integer) GameData.poolAd
                                    .get(GameData.pendingRow)).intValue()) < 1152000)) {
                {
                    IntList g = Registry.lists[12];
                    // The depth counter is raised while the list is walked and lowered afterwards.
                    // The clamp keeps it at zero or above.
                    Registry.depths[12]++;
                    // All list 12 items are moved in a first pass, and all are then aligned in a
                    // second pass. Items equal to -1 are skipped, and each item becomes
                    // pendingMode while it is handled.
                    for (int j = 0; j < g.size; j++) {
                        if (g.items[j] != -1) {
                            GameData.pendingMode = g.items[j];
                            applyToGroup(GameData.pendingMode, 0, 0);
                        }
                    }
                    Registry.depths[12]--;
                    if (Registry.depths[12] < 0)
                        Registry.depths[12] = 0;
                    IntList g2 = Registry.lists[12];
                    Registry.depths[12]++;
                    for (int j2 = 0; j2 < g2.size; j2++) {
                        if (g2.items[j2] != -1) {
                            GameData.pendingMode = g2.items[j2];
                            notifyGroup(GameData.pendingMode, 0, 0);
                        }
                    }
                    Registry.depths[12]--;
                    if (Registry.depths[12] < 0)
                        Registry.depths[12] = 0;
                }
            } else {
                {
                    // poolAa and poolZ hold origin minus point, the reverse sign of the
                    // differences passed to MathUtil.distance. The angle code below depends on
                    // this sign.
                    GameData.poolAa.put(GameData.pendingRow,
                            (Object) Integer.valueOf(
                                    (int) (((Integer) GameData.poolAe
                                            .get(GameData.pendingRow)).intValue() - x)));
                    GameData.poolZ.put(GameData.pendingRow,
                            (Object) Integer.valueOf(
                                    (int) (((Integer) GameData.poolAd
                                            .get(GameData.pendingRow)).intValue() - y)));
                    GameData.poolY.put(GameData.pendingRow,
                            (Object) Integer.valueOf(
                                    (int) MathUtil.distance(
                                            x - ((Integer) GameData.poolAe
                                                    .get(GameData.pendingRow)).intValue(),
                                            y - ((Integer) GameData.poolAd
                                                    .get(GameData.pendingRow)).intValue())));
                    // The slope 2880 * poolZ / poolAa is only taken when the x difference is
                    // larger than 5760 in size. This keeps the long division away from a zero
                    // divisor, which would throw ArithmeticException, and away from very steep
                    // slopes.
                    if (Math.abs((long) ((Integer) GameData.poolAa.get(GameData.pendingRow))
                            .intValue()) > 5760) {
                        {
                            // angle in fixed point; 518400 and 1036800 shift it into range
                            GameData.poolX.put(GameData.pendingRow,
                                    (Object) Integer.valueOf((int) MathUtil
                                            .toDegrees(MathUtil.quantize(
                                                    2880L
                                                            * ((Integer) GameData.poolZ
                                                            .get(GameData.pendingRow))
                                                            .intValue()
                                                            / ((Integer) GameData.poolAa
                                                            .get(GameData.pendingRow))
                                                            .intValue())
                                            * 2880L)));
                            // 518400 is 180 × 2880. It is added whenever poolAa is negative, so
                            // results from both sides of the vertical land in separate ranges.
                            if (((Integer) GameData.poolAa.get(GameData.pendingRow))
                                    .intValue() < 0) {
                                GameData.poolX.put(GameData.pendingRow,
                                        (Object) Integer.valueOf(
                                                ((Integer) GameData.poolX
                                                        .get(GameData.pendingRow)).intValue()
                                                        + 518400));
                            }
                            {
                                // Inside this branch a non-negative poolAa is always above 5760.
                                // Adding 1036800 (360 × 2880) only when poolZ is negative lifts
                                // that case out of the negative range.
                                if (((Integer) GameData.poolAa
                                        .get(GameData.pendingRow)).intValue() >= 0) {
                                    if (((Integer) GameData.poolZ
                                            .get(GameData.pendingRow)).intValue() < 0) {
                                        GameData.poolX.put(GameData.pendingRow,
                                                (Object) Integer.valueOf(
                                                        ((Integer) GameData.poolX
                                                                .get(GameData.pendingRow))
                                                                .intValue()
                                                                + 1036800));
                                    }
                                }
                            }
                        }
                    } else {
                        {
                            // Near-vertical case: poolZ is poolAd - y, so y below poolAd means
                            // poolZ is positive. One of two fixed values, 259200 (90 × 2880) or
                            // 777600 (270 × 2880), is used in place of the slope.
                            if (y < ((Integer) GameData.poolAd
                                    .get(GameData.pendingRow)).intValue())
                                GameData.poolX.put(GameData.pendingRow,
                                        (Object) Integer.valueOf(259200));
                            else
                                GameData.poolX.put(GameData.pendingRow,
                                        (Object) Integer.valueOf(777600));
                        }
                    }
                    // poolX and poolY must be stored before these two calls, because both read
                    // them back from the pools.
                    placeFleet(GameData.pendingRow,
                            ((Integer) GameData.poolX.get(GameData.pendingRow))
                                    .intValue(),
                            (int) x, (int) y,
                            ((Integer) GameData.poolY.get(GameData.pendingRow))
                                    .intValue());
                    refreshRegionOffsets(GameData.pendingRow,
                            ((Integer) GameData.poolX.get(GameData.pendingRow))
                                    .intValue(),
                            ((Integer) GameData.poolY
                                    .get(GameData.pendingRow)).intValue());
                }
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Resets the counter to zero for the specified scheduled entry.
     */
    public static final void resetCounter(int row) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // defaultValues[0] is written before queueTimedEvent is called, and it keeps the value
            // after this method returns.
            GameData.defaultValues[0] = 0;
            queueTimedEvent(GameData.pendingRow);
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Runs checkThreshold for every entry of list 64 and queues the state 5760
     * when the value is 288000.
     */
    public static final void notifyListeners(int row, long x) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // Each list 64 item receives x truncated to int. State 5760 is queued afterwards, and
            // only for exactly 288000.
            IntList g = Registry.lists[64];
            Registry.depths[64]++;
            for (int j = 0; j < g.size; j++) {
                if (g.items[j] != -1) {
                    GameData.pendingMode = g.items[j];
                    checkThreshold(GameData.pendingMode, (int) x);
                }
            }
            Registry.depths[64]--;
            if (Registry.depths[64] < 0)
                Registry.depths[64] = 0;
            {
                if (x == 288000)
                    CupidGame.instance.queueState(
                            app.core.FixedPoint.fromLong(5760));
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Moves the entry's drawing by the given offset scaled with its poolAf value.
     */
    private static void applyScaledOffset(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            GameData.viewport = w.drawingFor(GameData.pendingRow);
            // The offset is scaled by poolAf / 2880. For example, poolAf 1440 turns x = 5760 into
            // 2880, and poolAf 0 gives no move. The int-by-long product is done in long.
            Drawing.setVelocity(GameData.viewport,
                    (int)
                    (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue()
                            * x / 2880) + 0,
                    (int)
                    (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue()
                            * y / 2880) + 0);
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Sets the counter to a fixed value for the specified scheduled entry.
     */
    public static final void setCounter(int row) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // defaultValues[0] is written before queueTimedEvent is called, and it keeps the value
            // after this method returns.
            GameData.defaultValues[0] = 2880;
            queueTimedEvent(GameData.pendingRow);
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Checks whether the scheduled entry matches the given identifier and
     * redraws it if so.
     */
    public static final void checkMatch(int row, long x) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // x is compared with the stored int widened to long.
            if (((Integer) GameData.poolR.get(GameData.pendingRow)).intValue() == x)
                Drawing.redraw(w, GameData.pendingRow);
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Moves the entry's drawing and those of every entry of list 45.
     */
    private static void applyToGroup(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            GameData.viewport = w.drawingFor(GameData.pendingRow);
            Drawing.setVelocity(GameData.viewport, (int) x + 0, (int) y + 0);
            IntList g = Registry.lists[45];
            // The entry's own drawing is moved first, followed by every list 45 item other than
            // -1, all by the same offset.
            Registry.depths[45]++;
            for (int j = 0; j < g.size; j++) {
                if (g.items[j] != -1) {
                    GameData.pendingMode = g.items[j];
                    GameData.viewport = w.drawingFor(
                            GameData.pendingMode);
                    Drawing.setVelocity(GameData.viewport, (int) x + 0, (int) y + 0);
                }
            }
            Registry.depths[45]--;
            if (Registry.depths[45] < 0)
                Registry.depths[45] = 0;
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Activates the &quot;AtomicConnection&quot; drawing once, when the entry's
     * poolAf value is 43200, and spawns the entity that goes with it.
     */
    public static final void ensureAtomicConnection(int row) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            if (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() == 43200) {
                if (Drawing.isAvailable(
                        "AtomicConnection")) {
                    if (!Drawing.isActive(
                            "AtomicConnection")) {
                        {
                            // Activating first means a later call sees the drawing as active and
                            // does not spawn a second entity.
                            Drawing.activate("AtomicConnection");
                            Integer rid = Integer.valueOf(
                                    SceneLoader.loadSpriteById(84, Clock.screenX(), Clock.screenY(),
                                            2147483647, false, 4, true));
                            int sa = GameData.pendingRow;
                            int si = GameData.pendingSlot;
                            GameData.pendingSlot = GameData.pendingRow;
                            GameData.pendingRow = rid.intValue();
                            SceneLoader.processEntity(GameData.pendingRow);
                            GameData.viewport = w.drawingFor(GameData.pendingRow);
                            Drawing.setLayer(w, GameData.viewport, 5);
                            int entryRow = GameData.pendingRow;
                            // The new row's poolAf value is read before it is set to 0. The level
                            // event fires only if that value was non-zero.
                            int pre = ((Integer) GameData.poolAf.get(GameData.pendingRow))
                                    .intValue();
                            GameData.poolAf.put(GameData.pendingRow, (Object) Integer.valueOf(0));
                            if (pre != 0)
                                CupidGame.instance.handleLevelEvent(1, entryRow);
                            // poolAe and poolAd are set on the new row, not on the row passed in.
                            GameData.poolAe.put(GameData.pendingRow,
                                    (Object) Integer.valueOf(2880));
                            GameData.poolAd.put(GameData.pendingRow, (Object) Integer.valueOf(0));
                            GameData.pendingRow = sa;
                            GameData.pendingSlot = si;
                        }
                    }
                }
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Makes every selected member of the entry's poolT set visible when its
     * poolAa value matches.
     */
    public static final void refreshGroup(int row, long x) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            if (((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() == x) {
                {
                    int os = GameData.pendingMode;
                    app.core.IntSelector seq = (app.core.IntSelector) GameData.poolT
                            .get(GameData.pendingRow);
                    // beginScan and endScan bracket the loop, and only members reporting isSet are
                    // made visible. pendingMode is put back afterwards.
                    seq.beginScan();
                    for (int iter_j = 0; iter_j < seq.size(); iter_j++) {
                        if (seq.isSet(iter_j)) {
                            GameData.pendingMode = seq.get(iter_j);
                            GameData.viewport = w.drawingFor(
                                    GameData.pendingMode);
                            Drawing.setVisible(GameData.viewport, true);
                        }
                    }
                    seq.endScan();
                    GameData.pendingMode = os;
                }
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Aligns the entry's drawing and those of every entry of list 45 to the
     * given point.
     */
    private static void notifyGroup(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            GameData.viewport = w.drawingFor(GameData.pendingRow);
            Drawing.alignTo(GameData.viewport, (int) x + 0, (int) y + 0);
            IntList g = Registry.lists[45];
            // The entry's own drawing is aligned first, followed by every list 45 item other than
            // -1, all to the same point.
            Registry.depths[45]++;
            for (int j = 0; j < g.size; j++) {
                if (g.items[j] != -1) {
                    GameData.pendingMode = g.items[j];
                    GameData.viewport = w.drawingFor(
                            GameData.pendingMode);
                    Drawing.alignTo(GameData.viewport, (int) x + 0, (int) y + 0);
                }
            }
            Registry.depths[45]--;
            if (Registry.depths[45] < 0)
                Registry.depths[45] = 0;
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Sets a persistent flag chosen by defaultValues[3] and unlocks the atom control.
     */
    public static final void resetFlags(int row) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // Only 2880 or 5760 sets a flag. Any other value sets none, but the atom control is
            // still unlocked.
            if (GameData.defaultValues[3] == 2880)
                GameData.persistentValues[3] = 2880;
            else if (GameData.defaultValues[3] == 5760)
                GameData.persistentValues[4] = 2880;
            unlockControlTheAtom(GameData.pendingRow);
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Runs setTimerAlert for every selected member of the entry's poolX set
     * when its poolAa value is zero or matches.
     */
    public static final void updateBucket(int row, long x) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // A poolAa value of 0 matches any x.
            if (((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() == 0
                    || ((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() == x) {
                {
                    int os = GameData.pendingMode;
                    app.core.IntSelector seq = (app.core.IntSelector) GameData.poolX
                            .get(GameData.pendingRow);
                    // beginScan and endScan bracket the loop. setTimerAlert runs with each set
                    // member as pendingMode.
                    seq.beginScan();
                    for (int iter_j = 0; iter_j < seq.size(); iter_j++) {
                        if (seq.isSet(iter_j)) {
                            GameData.pendingMode = seq.get(iter_j);
                            setTimerAlert(GameData.pendingMode);
                        }
                    }
                    seq.endScan();
                    GameData.pendingMode = os;
                }
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Computes the normalized direction from the entry's cell to the given
     * point and moves the entry's drawing along it.
     */
    private static void computeMetrics(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            GameData.poolAd.put(GameData.pendingRow, (Object) Integer.valueOf(0));
            GameData.poolAc.put(GameData.pendingRow, (Object) Integer.valueOf(0));
            GameData.poolAb.put(GameData.pendingRow, (Object) Integer.valueOf((int) x));
            GameData.poolAa.put(GameData.pendingRow, (Object) Integer.valueOf((int) y));
            // A zero axis difference is replaced by 2880, so neither difference is zero when the
            // length is computed. For example, if the cell x equals x, poolX becomes 2880.
            if (Clock.cellX(w,
                    GameData.pendingRow) == ((Integer) GameData.poolAb
                    .get(GameData.pendingRow)).intValue())
                {
                    GameData.poolAb.put(GameData.pendingRow,
                            (Object)
                            Integer.valueOf(
                                    ((Integer) GameData.poolAb
                                            .get(GameData.pendingRow))
                                            .intValue()
                                            + 2880));
                }
            if (Clock.cellY(w,
                    GameData.pendingRow) == ((Integer) GameData.poolAa
                    .get(GameData.pendingRow)).intValue())
                {
                    GameData.poolAa.put(GameData.pendingRow,
                            (Object)
                            Integer.valueOf(
                                    ((Integer) GameData.poolAa
                                            .get(GameData.pendingRow))
                                            .intValue()
                                            + 2880));
                }
            // poolZ and poolY are only ever set to 2880 here and never cleared. Otherwise they
            // keep whatever value they held before.
            if (Clock.cellX(w,
                    GameData.pendingRow) > ((Integer) GameData.poolAb
                    .get(GameData.pendingRow)).intValue())
                GameData.poolZ.put(GameData.pendingRow, (Object) Integer.valueOf(2880));
            if (Clock.cellY(w,
                    GameData.pendingRow) < ((Integer) GameData.poolAa
                    .get(GameData.pendingRow)).intValue())
                GameData.poolY.put(GameData.pendingRow, (Object) Integer.valueOf(2880));
            GameData.poolX.put(GameData.pendingRow,
                    (Object)
                    Integer.valueOf(
                            (int)
                            (((Integer)
                                    GameData.poolAb
                                            .get(GameData.pendingRow))
                                    .intValue()
                                            - Clock.cellX(
                                            w, GameData.pendingRow))));
            GameData.poolW.put(GameData.pendingRow,
                    (Object)
                    Integer.valueOf(
                            (int)
                            (((Integer)
                                    GameData.poolAa
                                            .get(GameData.pendingRow))
                                    .intValue()
                                            - Clock.cellY(
                                            w, GameData.pendingRow))));
            // Each squared difference is divided by 2880 before summing, and the sum is multiplied
            // back by 2880, which keeps the long products in fixed-point scale. Differences
            // smaller than about 54 in size square to 0 after the division.
            GameData.poolV.put(GameData.pendingRow,
                    (Object)
                    Integer.valueOf(
                            (int)
                            MathUtil.sqrt(
                                    ((long) ((Integer) GameData.poolX
                                            .get(GameData.pendingRow))
                                            .intValue()
                                            * ((Integer) GameData.poolX
                                            .get(GameData.pendingRow))
                                            .intValue()
                                            / 2880L
                                    + (long) ((Integer) GameData.poolW
                                    .get(GameData.pendingRow))
                                    .intValue()
                                    * ((Integer) GameData.poolW
                                    .get(GameData.pendingRow))
                                    .intValue()
                                    / 2880L)
                                    * 2880L)));
            // 8294400 is 2880 × 2880. poolV becomes 2880² divided by the length, and poolX and
            // poolW are then multiplied by it and divided by 2880. A length below 2880 counts as 2880.
            GameData.poolV.put(GameData.pendingRow,
                    (Object)
                    Integer.valueOf(
                            (int)
                            (8294400
                                    / Math.max(2880, ((Integer) GameData.poolV
                                    .get(GameData.pendingRow)).intValue()))));
            GameData.poolX.put(GameData.pendingRow,
                    (Object)
                    Integer.valueOf(
                            (int)
                            ((long) ((Integer)
                                    GameData.poolX
                                            .get(GameData.pendingRow))
                                    .intValue()
                                            * ((Integer) GameData.poolV
                                            .get(GameData.pendingRow)).intValue()
                                            / 2880L)));
            GameData.poolW.put(GameData.pendingRow,
                    (Object)
                    Integer.valueOf(
                            (int)
                            ((long) ((Integer)
                                    GameData.poolW
                                            .get(GameData.pendingRow))
                                    .intValue()
                                            * ((Integer) GameData.poolV
                                            .get(GameData.pendingRow)).intValue()
                                            / 2880L)));
            GameData.viewport = w.drawingFor(GameData.pendingRow);
            // The multiplier 1152000 / 2880 is 400. A poolX of 2880 moves the drawing by 1152000.
            Drawing.setVelocity(GameData.viewport,
                    (int)
                    (((Integer) GameData.poolX.get(GameData.pendingRow))
                            .intValue()
                            * 1152000L / 2880L) + 0,
                    (int)
                    (((Integer) GameData.poolW.get(GameData.pendingRow))
                            .intValue()
                            * 1152000L / 2880L) + 0);
            Drawing.spawnSprite(9, GameData.pendingRow,
                    GameData.viewport.spriteId, 100, false);
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Unlocks a kiloton level depending on the range of defaultValues[1].
     */
    public static final void updateSchedule(int row) {
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // Both ranges are half-open and 144000 wide. For example, 3024000 falls outside both,
            // and nothing is unlocked.
            if (GameData.defaultValues[1] >= 2880000
                    && GameData.defaultValues[1] < 3024000) {
                unlockOneKiloton(GameData.pendingRow);
            } else if (GameData.defaultValues[1] >= 14400000
                    && GameData.defaultValues[1] < 14544000) {
                unlockFiveKiloton(GameData.pendingRow);
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Creates a clone of the specified scheduled entry.
     */
    public static final void cloneEntry(int row, long x) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            if (((Integer) GameData.poolR.get(GameData.pendingRow)).intValue() == x) {
                {
                    int iid = w.resolveSlot(Cell.create(
                            GameData.cellTypes[0], 90, 2,
                            391, 91,
                            Clock.screenX(), Clock.screenY(),
                            2147483647, false));
                    int sa = GameData.pendingRow;
                    int si = GameData.pendingSlot;
                    int vi = GameData.pendingMode;
                    GameData.pendingSlot = GameData.pendingRow;
                    // The clone id becomes both pendingRow and pendingMode, while pendingSlot
                    // holds the source row for reading its cell position.
                    GameData.pendingRow = GameData.pendingMode = iid;
                    SceneLoader.processEntity(iid);
                    GameData.viewport = w.drawingFor(GameData.pendingRow);
                    Drawing.setPosition(GameData.viewport,
                            Clock.cellX(w,
                                    GameData.pendingSlot),
                            Clock.cellY(w,
                                    GameData.pendingSlot));
                    // The clone is placed 2880 above the source's cellZ.
                    Drawing.placeAt(w, GameData.viewport,
                            (int) (Clock.cellZ(w,
                                    GameData.pendingSlot) + 2880L), true);
                    // Copying poolR lets the clone match the same identifier in cloneEntry and
                    // checkMatch.
                    GameData.poolR.put(GameData.pendingRow,
                            (Object)
                            Integer.valueOf(
                                    ((Integer) GameData.poolR
                                            .get(GameData.pendingSlot))
                                            .intValue()));
                    GameData.pendingRow = sa;
                    GameData.pendingSlot = si;
                    GameData.pendingMode = vi;
                    // pendingRow has been restored by this point, so it is the source entry that
                    // is redrawn.
                    Drawing.redraw(w, GameData.pendingRow);
                }
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }


  // ---- ClockController.8 ----
  /**
   * Every method puts its entity into GameData.pendingRow because the helpers it calls work on that
   * global. On exit it restores pendingRow, pendingMode and currentScreen, so the caller's context
   * is unchanged.
   */

    /**
     * Refreshes the members of the entity's group and, while its two counters are still zero,
     * marks the entity and its group, centers its sprite on the given point and shows it.
     */
    private static void recenterView(int entityId, long viewX, long viewY) {
        WorldMap world = CupidGame.instance.world;

        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // The loop overwrites pendingMode for each member, so its value is kept here and put back
        // before the second pass.
        int nextId = GameData.pendingMode;
        IntSelector groupSel = (IntSelector) GameData.poolAe.get(GameData.pendingRow);
        // lock and unlock bracket the walk, and only used slots are visited.
        groupSel.lock();
        for (int i = 0; i < groupSel.capacity(); i++) {
            if (groupSel.isUsed(i)) {
                GameData.pendingMode = groupSel.valueAt(i);
                updateDerivedValues(GameData.pendingMode);
            }
        }
        groupSel.unlock();
        GameData.pendingMode = nextId;
        // This block runs only while both poolAd and poolAb are zero. Setting poolAb to 2880 on
        // the entity and every group member makes later calls for any of them skip it until poolAb
        // is cleared.
        if (((Integer) GameData.poolAd.get(GameData.pendingRow)).intValue() == 0
                && ((Integer) GameData.poolAb.get(GameData.pendingRow)).intValue() == 0) {
            GameData.poolAb.put(GameData.pendingRow, new Integer(2880));
            int savedMode2 = GameData.pendingMode;
            IntSelector groupSel2 = (IntSelector) GameData.poolAe.get(GameData.pendingRow);
            groupSel2.lock();
            for (int i = 0; i < groupSel2.capacity(); i++) {
                if (groupSel2.isUsed(i)) {
                    GameData.pendingMode = groupSel2.valueAt(i);
                    GameData.poolAb.put(GameData.pendingMode, new Integer(2880));
                }
            }
            groupSel2.unlock();
            GameData.pendingMode = savedMode2;
            GameData.viewport = world.spriteOf(GameData.pendingRow);

            // Subtracting half the sprite's size centers it on (viewX, viewY). A width of 64 gives
            // 64 * 2880 / 5760 = 32, so a viewX of 400 puts the left edge at 368.
            Drawing.setPosition(GameData.viewport,
                    (int) (viewX - (long) Clock.getWidth(world, GameData.pendingRow) * 2880L / 5760L),
                    (int) (viewY - (long) Clock.getHeight(world, GameData.pendingRow) * 2880L / 5760L));

            Drawing.setVisible(GameData.viewport, true);
            Drawing.playAnimation(world, GameData.viewport, 2);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Spawns the backstab effect sprite when the entity's state allows it and the effect is idle.
     */
    public static final void performBackstab(int entityId) {
        WorldMap world = CupidGame.instance.world;

        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;

        // poolAe must be exactly 28800, the value setLevelThreshold stores for step 5760. The
        // running-effect check keeps repeated calls from spawning a second sprite while one plays.
        if (((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() == 28800L && Drawing.hasEffect("Backstab") && !Drawing.isEffectRunning("Backstab")) {
            Drawing.startEffect("Backstab");
            int newEffectId = SceneLoader.loadSpriteById(0x54, Clock.currentX(), Clock.currentY(), 0x7fffffff, false, 4, true);
            // processEntity and the lookups after it act on pendingRow, so the new sprite becomes
            // current while its owner waits in pendingSlot. Both are restored once the setup is
            // done.
            int effectIdTemp = GameData.pendingRow;
            int scopeIdBak = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = newEffectId;
            SceneLoader.processEntity(newEffectId);
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            Drawing.setAnimation(world, GameData.viewport, 8);

            int effectSet = GameData.pendingRow;
            int orgX = ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue();
            GameData.poolAf.put(GameData.pendingRow, new Integer(11520));
            // only report the change when the value really changed
            if (orgX != 11520) {
                CupidGame.instance.handleLevelEvent(1, effectSet);
            }

            // These writes go to the new sprite, not to entityId, because pendingRow is not
            // restored until after them.
            GameData.poolAe.put(GameData.pendingRow, new Integer(5760));
            GameData.poolAd.put(GameData.pendingRow, new Integer(0));
            GameData.pendingRow = effectIdTemp;
            GameData.pendingSlot = scopeIdBak;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Maps the given step value to the entity's threshold value.
     */
    public static final void setLevelThreshold(int entityId, long exp) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // Only these fifteen exact step values, 2880 apart from 2880 to 43200, set a threshold.
        // Any other value leaves poolAe as it was, and at most one branch can match.
        if (exp == 2880L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(17280));
        }
        if (exp == 5760L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(28800));
        }
        if (exp == 8640L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(74880));
        }
        if (exp == 11520L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(132480));
        }
        if (exp == 14400L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(213120));
        }
        if (exp == 17280L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(316800));
        }
        if (exp == 20160L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(432000));
        }
        if (exp == 23040L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(558720));
        }
        if (exp == 25920L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(679680));
        }
        if (exp == 28800L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(800640));
        }
        if (exp == 31680L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(910080));
        }
        if (exp == 34560L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(1002240));
        }
        if (exp == 37440L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(1065600));
        }
        if (exp == 40320L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(1105920));
        }
        if (exp == 43200L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(1117440));
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Stores a speed derived from newTime, pushes the resulting offset along the angle lastTime
     * to every member of group 12 and then notifies them.
     */
    private static void refreshRegionOffsets(int entityId, long lastTime, long newTime) {

        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;

        GameData.pendingRow = entityId;
        // Integer division runs left to right, so this equals (newTime / 83) * 350, since 239040
        // is 2880 * 83 and 1008000 / 2880 is 350. A newTime of 200 stores 700, and any newTime
        // below 83 stores 0.
        GameData.poolV.put(GameData.pendingRow, new Integer((int) (2880L * newTime / 239040L * 1008000L / 2880L)));

        IntList someList = WorldMap.groups[12];
        // The group's lock depth is raised for the walk and lowered after it. Slots holding -1 are
        // skipped, and the clamp keeps the depth from going below zero.
        WorldMap.lockDepth[12]++;
        for (int i = 0; i < someList.size; i++) {
            if (someList.items[i] == -1) {
                continue;
            }
            GameData.pendingMode = someList.items[i];
            // The offset is the negated speed times the cosine and sine of lastTime, so members
            // move against that angle. The product is formed before dividing by 2880 to keep
            // precision.
            applyToGroup(GameData.pendingMode,
                    (int) (0L - ((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() * MathUtil.fromFixed(MathUtil.cos(FixedPoint.of(lastTime)) * 2880L) / 2880L),
                    (int) (0L - ((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() * MathUtil.fromFixed(MathUtil.sin(FixedPoint.of(lastTime)) * 2880L) / 2880L));
        }
        WorldMap.lockDepth[12]--;
        if (WorldMap.lockDepth[12] < 0) {
            WorldMap.lockDepth[12] = 0;
        }
        // This is a separate second pass, so every member has its offset applied before the first
        // notification goes out.
        IntList someList2 = WorldMap.groups[12];
        WorldMap.lockDepth[12]++;
        for (int i = 0; i < someList2.size; i++) {
            if (someList2.items[i] == -1) {
                continue;
            }
            GameData.pendingMode = someList2.items[i];
            notifyGroup(GameData.pendingMode, 288000L, 288000L);
        }
        WorldMap.lockDepth[12]--;
        if (WorldMap.lockDepth[12] < 0) {
            WorldMap.lockDepth[12] = 0;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Starts a transition on the entity's sprite.
     */
    public static final void refreshDisplay2(int entityId) {
        WorldMap world = CupidGame.instance.world;

        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        GameData.viewport = world.spriteOf(GameData.pendingRow);
        Drawing.startTransition(1, GameData.pendingRow, GameData.viewport.handle, 1000, true);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Sets the depth of the entity's sprite.
     */
    private static void setProgress(int entityId, long progress) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        GameData.viewport = world.spriteOf(GameData.pendingRow);
        // The long is cast to int, so a progress outside int range wraps.
        Drawing.setDepth(GameData.viewport, (int) progress + 0);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Moves the entity's sprite so that it is centered on the given point.
     */
    private static void moveObject(int entityId, long destX, long destY) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        GameData.viewport = world.spriteOf(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport, (int) (destX - (long) Clock.getWidth(world, GameData.pendingRow) * 2880L / 5760L), (int) (destY - (long) Clock.getHeight(world, GameData.pendingRow) * 2880L / 5760L));
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Clears a shared default value and the entity's state value.
     */
    public static final void resetState(int entityId) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        GameData.defaultValues[4] = 0;
        GameData.poolAe.put(GameData.pendingRow, new Integer(0));
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Shows the entity's sprite once its value is at or below the threshold.
     */
    private static void checkThreshold(int entityId, long threshold) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // A value equal to the threshold also shows the sprite. A sprite that is already visible
        // is set visible again.
        if (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() <= threshold) {
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            Drawing.setVisible(GameData.viewport, true);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Resets the horizontal offset of the entity's sprite.
     */
    public static final void flagAlert(int status) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = status;
        GameData.viewport = world.spriteOf(GameData.pendingRow);
        // Multiplying by 0L makes the offset 0 whatever poolAf holds.
        Drawing.setOffsetX(GameData.viewport, (int) (0L * ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() / 2880L) + 0);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Sets a maximum value bound for an entity variable.
     */
    private static void raiseMaxValue(int entityId, long target) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // This only raises the value: a target equal to or below the stored value changes nothing.
        // The comparison is done in long but the store casts to int, so a target above
        // Integer.MAX_VALUE is stored wrapped.
        if (target > ((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue()) {
            GameData.poolAa.put(GameData.pendingRow, new Integer((int) target));
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Resets the vertical offset of the entity's sprite.
     */
    public static final void clearMarker(int status) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = status;
        GameData.viewport = world.spriteOf(GameData.pendingRow);
        // Multiplying by 0L makes the offset 0 whatever poolAf holds.
        Drawing.setOffsetY(GameData.viewport, (int) (0L * ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() / 2880L) + 0);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Selects an animation index from the entity's two direction values.
     */
    public static final void selectAnimation(int entityId) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // With poolAf 0 the choice is among 10, 11 and 12; with poolAf 2880 it is among 13, 3 and
        // 14. Within each, poolAe of -2880 (0xb40 negated), 0 or 2880 picks the animation. Any
        // other pair leaves the animation as it was.
        if (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() == 0L) {
            if (((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() == 0xb40 * -1) {
                GameData.viewport = world.spriteOf(GameData.pendingRow);
                Drawing.setAnimation(world, GameData.viewport, 10);
            } else if (((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() == 0L) {
                GameData.viewport = world.spriteOf(GameData.pendingRow);
                Drawing.setAnimation(world, GameData.viewport, 11);
            } else if (((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() == 2880L) {
                GameData.viewport = world.spriteOf(GameData.pendingRow);
                Drawing.setAnimation(world, GameData.viewport, 12);
            }
        } else if (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() == 2880L) {
            if (((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() == 0xb40 * -1) {
                GameData.viewport = world.spriteOf(GameData.pendingRow);
                Drawing.setAnimation(world, GameData.viewport, 13);
            } else if (((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() == 0L) {
                GameData.viewport = world.spriteOf(GameData.pendingRow);
                Drawing.setAnimation(world, GameData.viewport, 3);
            } else if (((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() == 2880L) {
                GameData.viewport = world.spriteOf(GameData.pendingRow);
                Drawing.setAnimation(world, GameData.viewport, 14);
            }
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Stores the entity's center point in every member of group 40.
     */
    public static final void updateOffsets(int entityId) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        IntList someList = WorldMap.groups[40];
        WorldMap.lockDepth[40]++;
        for (int i = 0; i < someList.size; i++) {
            if (someList.items[i] == -1) {
                continue;
            }
            GameData.pendingMode = someList.items[i];
            // Each member receives the entity's center: x plus half the width in poolAf, y plus
            // half the height in poolAe. An x of 100 with a width of 50 stores 125.
            GameData.poolAf.put(GameData.pendingMode, new Integer((int) (Clock.getX(world, GameData.pendingRow) + ((long) Clock.getWidth(world, GameData.pendingRow) * 2880L / 5760L))));
            GameData.poolAe.put(GameData.pendingMode, new Integer((int) (Clock.getY(world, GameData.pendingRow) + ((long) Clock.getHeight(world, GameData.pendingRow) * 2880L / 5760L))));
        }
        WorldMap.lockDepth[40]--;
        if (WorldMap.lockDepth[40] < 0) {
            WorldMap.lockDepth[40] = 0;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Stores the entity's center point in every member of group 43.
     */
    public static final void updateOffsetsAlt(int status) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = status;
        IntList someList = WorldMap.groups[43];
        WorldMap.lockDepth[43]++;
        for (int i = 0; i < someList.size; i++) {
            if (someList.items[i] == -1) {
                continue;
            }
            GameData.pendingMode = someList.items[i];
            // This uses the same center computation as updateOffsets, applied to group 43.
            GameData.poolAf.put(GameData.pendingMode, new Integer((int) (Clock.getX(world, GameData.pendingRow) + ((long) Clock.getWidth(world, GameData.pendingRow) * 2880L / 5760L))));
            GameData.poolAe.put(GameData.pendingMode, new Integer((int) (Clock.getY(world, GameData.pendingRow) + ((long) Clock.getHeight(world, GameData.pendingRow) * 2880L / 5760L))));
        }
        WorldMap.lockDepth[43]--;
        if (WorldMap.lockDepth[43] < 0) {
            WorldMap.lockDepth[43] = 0;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Marks the entity and plays animation 9 the first time it is called for it.
     */
    public static final void markOnce(int status) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = status;
        // Setting poolB3 to 2880 makes later calls skip this block, so animation 9 plays once per
        // entity until poolB3 is zero again.
        if ( ((Integer) GameData.poolB3.get(GameData.pendingRow)).intValue() == 0 ) {
            GameData.poolB3.put(GameData.pendingRow, new Integer(2880));
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            Drawing.playAnimation(world, GameData.viewport, 9);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Draws the marker and starts a short transition while the entity's counter is zero.
     */
    public static final void triggerIfReady(int status) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = status;
        // poolCl is not changed here, so every call while it stays zero draws the marker and
        // restarts the transition.
        if ( ((Integer) GameData.poolCl.get(GameData.pendingRow)).intValue() == 0 ) {
            drawMarker(GameData.pendingRow);
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            Drawing.startTransition(4, GameData.pendingRow, GameData.viewport.handle, 200, false);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Advances the entity's counter, sends a ring of 18 sprites outward from it,
     * starts a transition when the counter reaches its limit and updates group 16.
     */
    public static final void updateDailyCycle(int entityId) {
        WorldMap world = CupidGame.instance.world;

        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // The counter grows by 2880 on every call, before the ring is sent and the limit is
        // checked.
        GameData.poolAa.put(GameData.pendingRow, new Integer(((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() + 2880));
        // Clock.next(0) draws the ring's start angle from the range set here. Each sprite then
        // turns 57600 further.
        Clock.setRange(0, 0L, 1036800L);
        GameData.poolAd.put(GameData.pendingRow, new Integer((int) (0L + Clock.next(0))));
        for (int i = 0; i < 18; i++) {
            int newEffectId = SceneLoader.loadSpriteById(0x24, Clock.currentX(), Clock.currentY(), 0x7fffffff, false, 2, true);
            int effectIdTemp = GameData.pendingRow;
            int scopeIdBak = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            // While the new sprite is set up, pendingRow holds it and pendingSlot holds the owner.
            // The position and velocity below read the owner's point, offset and angle through
            // pendingSlot. Both globals are put back at the end of each pass.
            GameData.pendingRow = newEffectId;
            SceneLoader.processEntity(newEffectId);
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            // The owner's position plus its stored offset, minus half the new sprite's size,
            // centers the sprite on that point. A width of 40 subtracts 40 * 2880 / 5760 = 20.
            // Multiplying in long before dividing keeps the product from overflowing int.
            Drawing.setPosition(
                    GameData.viewport,
                    (int) ((long) Clock.getX(world, GameData.pendingSlot) + (long) ((Integer) GameData.poolAf.get(GameData.pendingSlot)).intValue() - (long) Clock.getWidth(world, GameData.pendingRow) * 2880L / 5760L),
                    (int) ((long) Clock.getY(world, GameData.pendingSlot) + (long) ((Integer) GameData.poolAe.get(GameData.pendingSlot)).intValue() - (long) Clock.getHeight(world, GameData.pendingRow) * 2880L / 5760L)
            );
            // The speed factor is 576000 / 2880 = 200 along the owner's current angle. The
            // multiplication comes before the division so the value from fromFixed is not
            // truncated first.
            Drawing.setVelocity(
                    GameData.viewport,
                    (int) (MathUtil.fromFixed(MathUtil.cos(FixedPoint.of((long) ((Integer) GameData.poolAd.get(GameData.pendingSlot)).intValue())) * 2880L) * 576000L / 2880L) + 0,
                    (int) (MathUtil.fromFixed(MathUtil.sin(FixedPoint.of((long) ((Integer) GameData.poolAd.get(GameData.pendingSlot)).intValue())) * 2880L) * 576000L / 2880L) + 0
            );
            GameData.pendingRow = effectIdTemp;
            GameData.pendingSlot = scopeIdBak;
            // pendingRow is the owner again here, so the step goes to the owner's angle, not the
            // sprite's. Eighteen steps of 57600 add up to 1036800, the upper bound given to
            // Clock.setRange, so the ring closes on itself.
            GameData.poolAd.put(GameData.pendingRow, new Integer(((Integer) GameData.poolAd.get(GameData.pendingRow)).intValue() + 57600));
        }

        // Only exact equality starts the transition. If poolAa's steps of 2880 pass poolAb without
        // landing on it, this branch does not fire.
        if ( (long)((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() == ((Integer) GameData.poolAb.get(GameData.pendingRow)).intValue() ) {
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            Drawing.startTransition(4, GameData.pendingRow, GameData.viewport.handle, 2000, true);
        }

        IntList someList = WorldMap.groups[16];
        WorldMap.lockDepth[16]++;
        for (int i = 0; i < someList.size; i++) {
            if (someList.items[i] == -1) {
                continue;
            }
            GameData.pendingMode = someList.items[i];
            flashAlertThree(GameData.pendingMode);
        }

        WorldMap.lockDepth[16]--;
        if (WorldMap.lockDepth[16] < 0) {
            WorldMap.lockDepth[16] = 0;
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }


  // ---- ClockController.9 ----
  // This is the last part of ClockController and holds its phase scheduling routines,
  // which place, time and move entries for the six phase types. It relies on helpers that live
  // in the other parts of the class; those it uses are listed below.
  //   public static final void updateVisibleObjects(int row)
  //   private static void updateTemperatures(int row)
  //   private static void updateTrajectories(int row)
  //   private static void flashAlertThree(int row)
  //   private static void flashAlertTwo(int row)
  //   private static void computeMetrics(int row, long x, long y)
  //   private static void setProgress(int row, long delta)

    /**
     * Against the divisor 5760 this gives exactly one half: 2880 * scale / 5760 = scale / 2, so a
     * scale of 100 contributes 50. In the offsets it is multiplied in and divided out again.
     */
    private static final int PHASE_ARC_SPEED         = 2880;
    private static final int PHASE_RING_DURATION_1   = 172800;
    private static final int PHASE_RING_DURATION_2   = 345600;

    /**
     * Every phase counter rises by this much per call. The timer checks test exact equality with
     * the limit pool, so a limit the counter cannot reach in steps of 2880 never starts timer 4.
     */
    private static final int PHASE_PACE_MAX   = 2880;

    private static final int PHASE_ATTRACT_REPEAT = 2;

    private static final int PATTERN_LIFETIME        = 288000;

    /**
     * Adds one entry that circles out from the row's position at a random angle, moves the row's V
     * counter, and starts timer 4 for 2000 once V equals W. Callers get pendingRow, pendingMode
     * and currentScreen back unchanged.
     */
    public static final void scheduleFirstPhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        // The caller's pendingRow, pendingMode and currentScreen are saved here and restored at
        // the end. Any change the callees make to currentScreen is also undone.
        final int tempRow = GameData.pendingRow;
        final int tempSlot = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        GameData.poolV.put(GameData.pendingRow, new Integer(((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() + PHASE_PACE_MAX));

        // The angle range depends on poolY: a zero value draws from 720000..835200, any other
        // value from the two ring durations.
        if(((Integer) GameData.poolY.get(GameData.pendingRow)).intValue() == (long)0){
            Clock.setRandomRange(0, 720000L, 835200L);
            GameData.poolU.put(GameData.pendingRow, new Integer((int)(0 + Clock.randomInRange(0))));
        }else{
            Clock.setRandomRange(0, PHASE_RING_DURATION_1, PHASE_RING_DURATION_2);
            GameData.poolU.put(GameData.pendingRow, new Integer((int)(0 + Clock.randomInRange(0))));
        }

        int effectEntityRow2 = map.spawn(Cell.create(
                GameData.dataBlocks[21], 49, 2, 52, 52,
                Clock.tickStart(), Clock.tickEnd(), Integer.MAX_VALUE, false
        ));

        // The spawned entry becomes the current row while it is set up.
        int tempRow5 = GameData.pendingRow;
        int tempRow6 = GameData.pendingSlot;
        int tempActionScale5 = GameData.pendingMode;
        // From here on, pendingSlot holds the owning row and pendingRow and pendingMode hold the
        // new entry. The position and offset below read the owner through pendingSlot.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        GameData.pendingMode = effectEntityRow2;


        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        // The entry is centred on the owner's point plus its poolAf/poolAe shift. With offsetX
        // 1000, poolAf 200 and a new-entry scaleX of 80, this gives 1000 + 200 - 40 = 1160.
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((Integer) GameData.poolAf.get(GameData.pendingSlot)).intValue()
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((Integer) GameData.poolAe.get(GameData.pendingSlot)).intValue()
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        // The value * 1152000 / 2880 is exactly * 400, because 1152000 = 400 * 2880. The radius is
        // therefore 400 times toInt(cos * 2880).
        Drawing.setOffset(GameData.viewport,
                0 + (int)(MathUtil.toInt(MathUtil.cos(FixedPoint.toFixed((long)((Integer) GameData.poolU.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 1152000L / ((long)PHASE_ARC_SPEED)),
                0 + (int)(MathUtil.toInt(MathUtil.sin(FixedPoint.toFixed((long)((Integer) GameData.poolU.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 1152000L / ((long)PHASE_ARC_SPEED)));

        // pendingSlot is the owner here, so this reads the same poolY as the range choice above,
        // and the sign of the progress follows that choice.
        if(((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() == (long)0){
            setProgress(GameData.pendingRow, 1440000L);
        }else{
            setProgress(GameData.pendingRow, -1440000L);
        }

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;
        GameData.pendingMode = tempActionScale5;

        // pendingRow is the owner again, so this compares the owner's counters.
        if((long) ((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolW.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 2000, true);
        }
        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        // The size is re-read on every pass, so entries appended during the walk are visited too.
        // Slots holding -1 are passed over. The depth stays raised for the whole walk.
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                flashAlertThree(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        // This clamp keeps the depth from going below zero if a callee lowered it during the walk.
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempSlot;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    /**
     * Adds one entry, gives it a random poolAe value and a random destination inside the field,
     * advances S, and starts timer 4 for 4000 once S equals T.
     */
    public static final void scheduleSecondPhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempSlot = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        GameData.poolS.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolS.get(GameData.pendingRow) + PHASE_PACE_MAX));

        int effectEntityRow2 = map.spawn(Cell.create(
                GameData.dataBlocks[20], 38, 15, 38, 38,
                Clock.tickStart(), Clock.tickEnd(), Integer.MAX_VALUE, false
        ));

        int tempRow5 = GameData.pendingRow;
        int tempRow6 = GameData.pendingSlot;
        int tempActionScale5 = GameData.pendingMode;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        GameData.pendingMode = effectEntityRow2;

        SceneLoader.processEntity(effectEntityRow2);

        // This writes the new entry's poolAf, not the owner's, and only on the call where the
        // counter meets its limit.
        if((long)((Integer) GameData.poolS.get(GameData.pendingSlot)).intValue() == (long)((Integer) GameData.poolT.get(GameData.pendingSlot)).intValue()){
            GameData.poolAf.put(GameData.pendingRow,
                    new Integer(PHASE_ARC_SPEED));
        }

        GameData.viewport = map.cellAt(GameData.pendingRow);
        // This position uses the owner's poolAe. The new entry's own poolAe is replaced only after
        // this point.
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((Integer) GameData.poolAf.get(GameData.pendingSlot)).intValue()
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((Integer) GameData.poolAe.get(GameData.pendingSlot)).intValue()
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        final int currentArcValue = ((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue();
        Clock.setRandomRange(0, 0L, 48960L);
        final int nextActionValue = (int)(0 + Clock.randomInRange(0));

        GameData.poolAe.put(GameData.pendingRow, new Integer(nextActionValue));
        // Event 10 is sent only when the freshly drawn value differs from the one the entry held
        // before.
        if(currentArcValue != nextActionValue){
            CupidGame.instance.handleLevelEvent(10, GameData.pendingRow);
        }

        final int pendingAnchorX = Clock.scaleX(map, GameData.pendingRow);
        // The target keeps a margin of scaleX from 0 and from 1382400. The bounds stay ordered
        // only while scaleX <= 691200; for y the limit is 1152000 against 2304000.
        Clock.setRandomRange(0, pendingAnchorX, 1382400L - pendingAnchorX);
        final long dstX = (int)(0 + Clock.randomInRange(0));
        final int pendingAnchorY = Clock.scaleY(map, GameData.pendingRow);
        Clock.setRandomRange(0, pendingAnchorY, 2304000L - pendingAnchorY);
        final long dstY = (int)(0 + Clock.randomInRange(0));

        // The destination values are ints widened to long.
        computeMetrics(GameData.pendingRow, dstX, dstY);

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;
        GameData.pendingMode = tempActionScale5;

        if((long) ((Integer) GameData.poolS.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolT.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 4000, true);
        }

        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                flashAlertThree(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempSlot;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    /**
     * Adds one entry sent out at a random angle stored on the owner, advances P, and starts timer
     * 3000 once P equals Q.
     */
    public static final void scheduleThirdPhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempSlot = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        GameData.poolP.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolP.get(GameData.pendingRow) + PHASE_PACE_MAX));

        int effectEntityRow2 = SceneLoader.loadSpriteById(36, Clock.tickStart(),
                Clock.tickEnd(), Integer.MAX_VALUE, false, 2, true);

        int tempRow5 = GameData.pendingRow;
        int tempRow6 = GameData.pendingSlot;
        // Unlike the other spawn blocks, pendingMode is not pointed at the new entry here.
        // processEntity therefore runs with the caller's pendingMode, and only pendingRow and
        // pendingSlot are restored afterwards.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;

        SceneLoader.processEntity(effectEntityRow2);

        Clock.setRandomRange(0, 0L, 1036800L);
        // The angle is stored on the owner, so each call overwrites the owner's poolN with a fresh
        // draw from 0..1036800.
        GameData.poolN.put(GameData.pendingSlot, new Integer((int)(0 + Clock.randomInRange(0))));

        GameData.viewport = map.cellAt(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((Integer) GameData.poolAf.get(GameData.pendingSlot)).intValue()
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((Integer) GameData.poolAe.get(GameData.pendingSlot)).intValue()
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        // The value * 576000 / 2880 is exactly * 200, half the radius used in scheduleFirstPhase.
        Drawing.setOffset(GameData.viewport,
                0 + (int)(MathUtil.toInt(MathUtil.cos(FixedPoint.toFixed((long)((Integer) GameData.poolN.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)),
                0 + (int)(MathUtil.toInt(MathUtil.sin(FixedPoint.toFixed((long)((Integer) GameData.poolN.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)));

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;

        if((long) ((Integer) GameData.poolP.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolQ.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 3000, true);
        }
        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                flashAlertThree(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempSlot;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    /**
     * Adds two entries centred on the row, each with a timer 5 lifetime, advances K, and starts
     * timer 4 for 4000 once K equals L.
     */
    public static final void scheduleRepeatedPhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempSlot = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        GameData.poolK.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolK.get(GameData.pendingRow) + PHASE_PACE_MAX));
        // PHASE_ATTRACT_REPEAT controls how many entries are created, one per pass.
        for(int schedulerTask = 0;schedulerTask < PHASE_ATTRACT_REPEAT;schedulerTask++){

            int effectEntityRow5 = map.spawn(Cell.create(
                    GameData.dataBlocks[19], 40, 15, 45, 45,
                    Clock.tickStart(), Clock.tickEnd(), Integer.MAX_VALUE, false
            ));

            // Saving and restoring inside the loop returns pendingRow to the owner before the next
            // pass. Without it, the second entry would take the first entry as its owner.
            int tempRow7 = GameData.pendingRow;
            int tempRow8 = GameData.pendingSlot;
            int tempActionScale7 = GameData.pendingMode;

            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = effectEntityRow5;
            GameData.pendingMode = effectEntityRow5;

            SceneLoader.processEntity(effectEntityRow5);

            GameData.viewport = map.cellAt(GameData.pendingRow);
            // This centres the new entry on the owner's centre: half the owner's scale minus half
            // the new entry's. An owner scaleX of 100 and an entry scaleX of 40 give offsetX + 50
            // - 20.
            Drawing.setPosition(GameData.viewport,
                    (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                            + ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingSlot)) / 5760L
                            - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                    (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                            + ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingSlot)) / 5760L
                            - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

            updateVisibleObjects(GameData.pendingRow);

            GameData.viewport = map.cellAt(GameData.pendingRow);
            // Timer 5 takes its lifetime through FixedPoint.toFixed, unlike the plain
            // millisecond-like integers given to timer 4.
            Drawing.startTimer(5, GameData.pendingRow, GameData.viewport.id, FixedPoint.toFixed(PATTERN_LIFETIME), true);

            GameData.pendingRow = tempRow7;
            GameData.pendingSlot = tempRow8;
            GameData.pendingMode = tempActionScale7;
        }

        if((long) ((Integer) GameData.poolK.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolL.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 4000, true);
        }
        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                // This walk calls flashAlertTwo, while every other phase calls flashAlertThree on
                // list 16.
                flashAlertTwo(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempSlot;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    public static final void scheduleLatePhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempSlot = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        GameData.poolI.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolI.get(GameData.pendingRow) + PHASE_PACE_MAX));
        int effectEntityRow2 = map.spawn(Cell.create(
                GameData.dataBlocks[18], 42, 2, 45, 45,
                Clock.tickStart(), Clock.tickEnd(), Integer.MAX_VALUE, false
        ));

        int tempRow5 = GameData.pendingRow;
        int tempRow6 = GameData.pendingSlot;
        int tempActionScale5 = GameData.pendingMode;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        GameData.pendingMode = effectEntityRow2;

        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));
        // List 12 is walked while pendingRow is still the new entry. The loop overwrites
        // pendingMode, which is put back by the restore that follows.
        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 0];
        WorldMap.depths[12 + 0]++;
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                updateTemperatures(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 0]--;
        if (WorldMap.depths[12 + 0] < 0) WorldMap.depths[12 + 0] = 0;

        // This runs for the new entry, before the owner is restored.
        updateTrajectories(GameData.pendingRow);

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;
        GameData.pendingMode = tempActionScale5;

        if((long) ((Integer) GameData.poolI.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolJ.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 3000, true);
        }
        // The list variable is reused for list 16 after the owner has been restored.
        tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                flashAlertThree(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempSlot;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    /**
     * Adds four entries centred on the row and sent out at angles derived from poolD, advances E,
     * and starts timer 4 for 3000 once E equals F.
     */
    public static final void scheduleCombinedPhases(final int pending) {
        WorldMap map = CupidGame.instance.world;
        final int tempPendingCreatureRow = GameData.pendingRow;
        final int tempActionScale = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = pending;
        GameData.poolE.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolE.get(GameData.pendingRow) + PHASE_PACE_MAX));
        // poolD advances by 28800 per call, so the four-way pattern turns a step further each
        // time.
        GameData.poolD.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolD.get(GameData.pendingRow) + 28800));

        // Four entries, sent off at the stored angle, its negation and both shifted by 518400.
        int effectEntityRow2 = SceneLoader.loadSpriteById(36, Clock.tickStart(),
                Clock.tickEnd(), Integer.MAX_VALUE, false, 2, true);
        int tempRow5 = GameData.pendingRow;
        int tempRow6 = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        Drawing.setOffset(GameData.viewport,
                0 + (int)(MathUtil.toInt(MathUtil.cos(FixedPoint.toFixed((long)((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)),
                0 + (int)(MathUtil.toInt(MathUtil.sin(FixedPoint.toFixed((long)((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)));

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;

        // The owner was restored just above, so this spawn again takes the original row as its
        // owner. Each of the four blocks depends on that restore.
        effectEntityRow2 = SceneLoader.loadSpriteById(36, Clock.tickStart(),
                Clock.tickEnd(), Integer.MAX_VALUE, false, 2, true);
        tempRow5 = GameData.pendingRow;
        tempRow6 = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        // With poolD at 28800, the four angles are 28800, -28800, 547200 and 489600.
        Drawing.setOffset(GameData.viewport,
                0 + (int)(MathUtil.toInt(MathUtil.cos(FixedPoint.toFixed(0L - ((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)),
                0 + (int)(MathUtil.toInt(MathUtil.sin(FixedPoint.toFixed(0L - ((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue())) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)));

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;

        effectEntityRow2 = SceneLoader.loadSpriteById(36, Clock.tickStart(),
                Clock.tickEnd(), Integer.MAX_VALUE, false, 2, true);
        tempRow5 = GameData.pendingRow;
        tempRow6 = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        Drawing.setOffset(GameData.viewport,
                0 + (int)(MathUtil.toInt(MathUtil.cos(FixedPoint.toFixed(((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue() + 518400L)) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)),
                0 + (int)(MathUtil.toInt(MathUtil.sin(FixedPoint.toFixed(((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue() + 518400L)) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)));

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;

        effectEntityRow2 = SceneLoader.loadSpriteById(36, Clock.tickStart(),
                Clock.tickEnd(), Integer.MAX_VALUE, false, 2, true);
        tempRow5 = GameData.pendingRow;
        tempRow6 = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        // 0 - d + 518400 evaluates as 518400 - d.
        Drawing.setOffset(GameData.viewport,
                0 + (int)(MathUtil.toInt(MathUtil.cos(FixedPoint.toFixed(0L - ((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue() + 518400L)) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)),
                0 + (int)(MathUtil.toInt(MathUtil.sin(FixedPoint.toFixed(0L - ((Integer) GameData.poolD.get(GameData.pendingSlot)).intValue() + 518400L)) * ((long)PHASE_ARC_SPEED))
                        * 576000L / ((long)PHASE_ARC_SPEED)));

        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;

        // All four entries share this single counter check, made after the last one is placed.
        if((long)((Integer) GameData.poolE.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolF.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 3000, true);
        }

        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                flashAlertThree(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        // The names differ from the other phases, but the same three values are saved and
        // restored.
        GameData.pendingRow = tempPendingCreatureRow;
        GameData.pendingMode = tempActionScale;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }


  // ---- Other names the callers use ----
  // Each is a one-line call to the method that does its job; startLevel holds its own step.

    public static final void recordTrajectory(int row) { refreshPositions(row); }
    public static final void updateFrameAlt(int row) { updateFrame(row); }
    public static final void updateLevelSlot(int row, long x) { notifyListeners(row, x); }
    public static final void updateSatelliteLinks(int row) { initializeBody(row); }
    public static final void setSelected(int row, long value) { setClockDay(row, value); }
    public static final void setStoredValue(int row, long value) { setClockDay(row, value); }
    public static final void setActive(int row, long x) { toggleStatus(row, x); }
    public static final void spawnAt(int row, long group, long x, long y) { placeIfMatched(row, group, x, y); }
    private static void processRow(int row) { flashAlertThree(row); }
    private static void scheduleFirstPhaseAlt(int row) { advanceTime(row); }
    private static void scheduleSecondPhaseAlt(int row) { alignTime(row); }
    public static final void retreatClock(int row) { decrementTimer(row); }
    private static void placeFleet(int row, long angle, long x, long y, long distance) {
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
        GameData.pendingRow = row;
        if (x == 0L) {
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(20, GameData.pendingRow, GameData.viewport.id, 300, false);
        }
        GameData.pendingRow = savedRow;
    }
}

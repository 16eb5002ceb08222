package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;

/**
 * The static steps work on the world from AppContext.current and on the shared GameData selection,
 * never on this instance's fields.
 */
public final class ClockController {

  /**
   * The single instance; a second construction fails.
   */
  private static ClockController instance = null;

  private WorldMap store;

  private AppContext context;

  public ClockController(AppContext context, WorldMap store) {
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
    WorldMap oWorld = AppContext.current.world;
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
    // Yl 8640 and Wl 11520 give length 14400 and Xl 1728.
    GameData.poolXl.set(GameData.pendingRow,
        new Integer((int) (2880L * (2880L * ((Integer) GameData.poolYl.get(GameData.pendingRow)).intValue() / 2880L
        + 0L * ((Integer) GameData.poolWl.get(GameData.pendingRow)).intValue() / 2880L) / (MathUtil.sqrt(8294400L)
        * MathUtil.sqrt(((long) ((Integer) GameData.poolYl.get(GameData.pendingRow)).intValue() * ((Integer) GameData.poolYl.get(GameData.pendingRow)).intValue()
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
    WorldMap oWorld = AppContext.current.world;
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

}

/*
 * Runs one-off entry steps on rows of the shared GameData pools, and each step swaps the GameData
 * cursor in and out around its body. Per-row values pass between the steps through those pools:
 * moveEntry stores the origin in poolAe and poolAd, and updateDistances measures from it;
 * toggleStatus writes poolAf, which applyScaledOffset and ensureAtomicConnection read; poolR is
 * the identifier that checkMatch and cloneEntry compare against. Group work walks the IntLists in
 * Registry.lists, raising and lowering the matching Registry.depths counter around each walk. New
 * entities come from SceneLoader or a resolved Cell and are run through processEntity while
 * pendingSlot holds the source row. GameData.viewport is overwritten by many steps and is never
 * part of the saved cursor.
 */
package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;
import app.core.IntSelector;

import static app.schedule.ClockController.placeFleet;
import static app.schedule.EntitySteps.checkThreshold;
import static app.schedule.EntitySteps.moveObject;
import static app.schedule.EntitySteps.refreshRegionOffsets;
import static app.schedule.EventHandlers.queueTimedEvent;
import static app.schedule.EventHandlers.setTimerAlert;
import static app.schedule.EventHandlers.unlockControlTheAtom;
import static app.schedule.EventHandlers.unlockFiveKiloton;
import static app.schedule.EventHandlers.unlockOneKiloton;

/**
 * Each entry point saves the shared GameData cursor fields (pendingRow,
 * pendingMode, pendingList), runs with the given row as pendingRow and
 * restores them afterwards.
 */
public final class EntrySteps {

    private CupidGame applet;

    /**
     * Passes the given value to SlotScheduler with the given row as pendingRow.
     */
    public static final void runAtTime(int row, long ticks) {
        // The three cursor fields are copied into locals before pendingRow is overwritten. A
        // caller that is itself inside an entry step therefore sees its own cursor again once this
        // returns.
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        // Only pendingRow is set for the call. pendingMode and pendingList are restored afterwards
        // even though they are not changed here.
        SlotScheduler.setSlotSelectionDefault(ticks);
        // The restore runs only on a normal return, because there is no finally block. If the
        // callee throws, the cursor fields keep the values set here.
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Moves the specified scheduled entry to the given position.
     */
    public static final void moveEntry(int row, long x, long y) {
        // The world registry is read once and then used for every drawing, size and cell lookup in
        // this method.
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // GameData.viewport must point at this row's drawing before setPosition uses it. It is
            // not restored at the end, so it stays on whatever drawing was set last.
            GameData.viewport = w.drawingFor(GameData.pendingRow);
            // 2880L * offset / 5760L is half the offset, truncated toward zero. For example, x =
            // 10000 with width 4000 places the drawing at 8000.
            Drawing.setPosition(GameData.viewport,
                    (int)
                    (x - 2880L * Clock.getWidth(w, GameData.pendingRow) / 5760L),
                    (int) (y - 2880L * Clock.getHeight(w, GameData.pendingRow) / 5760L));
            // x and y are stored truncated to int. updateDistances later measures from this pair
            // as the origin.
            GameData.poolAe.put(GameData.pendingRow, Integer.valueOf((int) x));
            GameData.poolAd.put(GameData.pendingRow, Integer.valueOf((int) y));
            // Sprite 61 is loaded at the current Clock screen position, and the returned row id
            // becomes the entity processed below.
            Integer rowBox = Integer.valueOf(
                    SceneLoader.loadSpriteById(61, Clock.screenX(), Clock.screenY(),
                            Integer.MAX_VALUE, false, 2, true));
            // While processEntity runs, pendingSlot holds the original row and pendingRow holds
            // the new sprite. Both are put back before the outer restore.
            int savedEntry = GameData.pendingRow;
            // pendingSlot is saved here because the next line overwrites it with the original row.
            int savedSlot = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = rowBox.intValue();
            // processEntity sees the new sprite as pendingRow, while the original row is still
            // reachable through pendingSlot.
            SceneLoader.processEntity(GameData.pendingRow);
            // The lookup uses pendingSlot because pendingRow now names the sprite and not the
            // entry whose set is being extended.
            IntSelector poolSet = (IntSelector) GameData.poolAb
                    .get(GameData.pendingSlot);
            // a shared set is copied before it is changed
            if (poolSet.shareCount > 0) {
                // The set is read again after the put, so the add below goes to whatever object
                // poolAb now holds for this row.
                GameData.poolAb.put(GameData.pendingSlot, poolSet.clone());
                poolSet = (IntSelector) GameData.poolAb.get(GameData.pendingSlot);
            }
            // The new sprite id goes into the original row's set, not the sprite's own set.
            poolSet.add(GameData.pendingRow);
            // The sprite is moved to the same truncated point that was just stored as the row's
            // origin in poolAe and poolAd.
            moveObject(GameData.pendingRow, (int) x, (int) y);
            // This inner restore must come before the outer one, so that pendingRow and
            // pendingSlot return to the values they had inside this method before the caller's
            // values are restored.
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
                    FixedPoint.fromLong(17280));
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Toggles the active/inactive state of the specified scheduled entry.
     */
    public static final void toggleStatus(int row, long x) {
        // x is compared as a long, so only the exact values 2880 and 0 can cause a transition.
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
                        // play is called before poolAf is written. poolAf therefore records 2880
                        // only on the path where drawing 1 was enabled and play was reached.
                        Drawing.play(1, 16, 0, true);
                        // With poolAf at 2880, applyScaledOffset passes its offset through
                        // unchanged. For example, x = 5760 gives 5760 × 2880 / 2880 = 5760.
                        GameData.poolAf.put(GameData.pendingRow,
                                Integer.valueOf(2880));
                    }
                }
            } else if (x == 0
                    && ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() == 2880) {
                {
                    // stop takes no row or drawing id, so it is not tied to this entry's drawing.
                    Drawing.stop();
                    // Resetting poolAf to 0 makes applyScaledOffset give zero offsets for this
                    // row. It also lets a later call with 2880 start play again.
                    GameData.poolAf.put(GameData.pendingRow, Integer.valueOf(0));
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
                    // In this branch the row only supplies the origin for the range test. The
                    // moves themselves come from list 12 and list 45, never from the row.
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
                            // applyToGroup saves and restores pendingMode, so the list 12 item set
                            // just above is still in place when the loop moves on. Each call also
                            // walks all of list 45, so with 3 active items in list 12, every list
                            // 45 drawing receives the zero velocity 3 times.
                            applyToGroup(GameData.pendingMode, 0, 0);
                        }
                    }
                    // The counter is lowered before the second pass raises it again, so each pass
                    // holds exactly one increment.
                    Registry.depths[12]--;
                    if (Registry.depths[12] < 0)
                        Registry.depths[12] = 0;
                    // The list is read again from Registry.lists[12] after the first pass. If the
                    // first pass replaced that array entry, the second pass walks the new list.
                    IntList g2 = Registry.lists[12];
                    Registry.depths[12]++;
                    for (int j2 = 0; j2 < g2.size; j2++) {
                        if (g2.items[j2] != -1) {
                            GameData.pendingMode = g2.items[j2];
                            // notifyGroup is given 0, 0, so each item and every list 45 drawing is
                            // aligned to the point (0, 0).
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
                            Integer.valueOf(
                                    (int) (((Integer) GameData.poolAe
                                            .get(GameData.pendingRow)).intValue() - x)));
                    // For example, origin (10000, 8000) and point (4000, 2000) store poolAa 6000
                    // and poolZ 6000. The distance call uses -6000 and -6000.
                    GameData.poolZ.put(GameData.pendingRow,
                            Integer.valueOf(
                                    (int) (((Integer) GameData.poolAd
                                            .get(GameData.pendingRow)).intValue() - y)));
                    // The distance is computed from the same arguments as the range test above and
                    // stored truncated to int. It is the last argument of placeFleet and
                    // refreshRegionOffsets.
                    GameData.poolY.put(GameData.pendingRow,
                            Integer.valueOf(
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
                                    Integer.valueOf((int) MathUtil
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
                                // In this branch a negative poolAa is always below -5760. The
                                // slope is 2880 × poolZ / poolAa with long division truncating
                                // toward zero. For example, poolZ 3000 and poolAa -6000 give -1440
                                // before quantize, and 518400 is then added to the result.
                                GameData.poolX.put(GameData.pendingRow,
                                        Integer.valueOf(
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
                                    // This check is skipped for negative poolAa, so the 518400 and
                                    // 1036800 additions never apply to the same entry.
                                    if (((Integer) GameData.poolZ
                                            .get(GameData.pendingRow)).intValue() < 0) {
                                        // For example, poolAa 6000 and poolZ -6000 give a slope of
                                        // -2880, so this branch adds 1036800.
                                        GameData.poolX.put(GameData.pendingRow,
                                                Integer.valueOf(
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
                                        Integer.valueOf(259200));
                            else
                                GameData.poolX.put(GameData.pendingRow,
                                        Integer.valueOf(777600));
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
                    // refreshRegionOffsets receives only the stored angle and distance, not the
                    // point. placeFleet is the only one of the two calls given x and y.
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
            // setCounter follows the same path with 2880 in place of 0. The two methods differ
            // only in the value left in defaultValues[0].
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
            // The depth counter for list 64 is raised only around the loop. The state queue below
            // runs after it has been lowered again.
            Registry.depths[64]++;
            for (int j = 0; j < g.size; j++) {
                if (g.items[j] != -1) {
                    GameData.pendingMode = g.items[j];
                    // The cast keeps only the low 32 bits of x, so a value outside int range wraps
                    // before checkThreshold sees it. The 288000 test below still uses the full
                    // long.
                    checkThreshold(GameData.pendingMode, (int) x);
                }
            }
            Registry.depths[64]--;
            if (Registry.depths[64] < 0)
                Registry.depths[64] = 0;
            {
                // The test runs after the loop, so every checkThreshold call has finished before
                // state 5760 is queued. A value of 287999 or 288001 queues nothing.
                if (x == 288000)
                    CupidGame.instance.queueState(
                            FixedPoint.fromLong(5760));
            }
        }
        GameData.pendingRow = pr;
        GameData.pendingMode = pm;
        GameData.pendingList = pl;
    }

    /**
     * Moves the entry's drawing by the given offset scaled with its poolAf value.
     */
    static void applyScaledOffset(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // The poolAf read below uses pendingRow, which equals row at this point. For example,
            // poolAf 43200 and x = 2880 give 43200 × 2880 / 2880 = 43200.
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
            // defaultValues[0] is the only input here besides the row. The 2880 stays there for
            // later readers until something overwrites it.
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
        // w is used only by the redraw. For example, poolR 5 with x = 5 redraws, but x =
        // 4294967301 does not, because the comparison is made in long and not after a cast to int.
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
    static void applyToGroup(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // The entry's own drawing gets the velocity before any list item, so it is set even
            // when list 45 is empty or holds only -1 items.
            GameData.viewport = w.drawingFor(GameData.pendingRow);
            Drawing.setVelocity(GameData.viewport, (int) x + 0, (int) y + 0);
            IntList g = Registry.lists[45];
            // The entry's own drawing is moved first, followed by every list 45 item other than
            // -1, all by the same offset.
            Registry.depths[45]++;
            for (int j = 0; j < g.size; j++) {
                if (g.items[j] != -1) {
                    // pendingMode carries each list 45 item while its drawing is looked up. The
                    // outer restore returns the caller's value afterwards.
                    GameData.pendingMode = g.items[j];
                    GameData.viewport = w.drawingFor(
                            GameData.pendingMode);
                    Drawing.setVelocity(GameData.viewport, (int) x + 0, (int) y + 0);
                }
            }
            // The clamp means an unbalanced decrement elsewhere cannot leave the counter below
            // zero after this walk.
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
            // Only the exact value 43200 enters. toggleStatus only ever writes 2880 or 0, so that
            // method alone never brings a row here.
            if (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() == 43200) {
                // Availability is checked first. A drawing that is not available is never
                // activated and no entity is spawned.
                if (Drawing.isAvailable(
                        "AtomicConnection")) {
                    if (!Drawing.isActive(
                            "AtomicConnection")) {
                        {
                            // Activating first means a later call sees the drawing as active and
                            // does not spawn a second entity.
                            Drawing.activate("AtomicConnection");
                            // Sprite 84 is loaded at the current Clock screen position, and its
                            // row id is the entity set up in the steps below.
                            Integer rid = Integer.valueOf(
                                    SceneLoader.loadSpriteById(84, Clock.screenX(), Clock.screenY(),
                                            Integer.MAX_VALUE, false, 4, true));
                            // pendingRow and pendingSlot are saved because the new entity takes
                            // over pendingRow and the source row moves to pendingSlot.
                            int sa = GameData.pendingRow;
                            int si = GameData.pendingSlot;
                            GameData.pendingSlot = GameData.pendingRow;
                            GameData.pendingRow = rid.intValue();
                            // processEntity runs before any pool value of the new row is read. The
                            // poolAf value checked below is therefore whatever it left there.
                            SceneLoader.processEntity(GameData.pendingRow);
                            GameData.viewport = w.drawingFor(GameData.pendingRow);
                            // The layer is set through the viewport, which now points at the new
                            // entity's drawing and stays there after this method returns.
                            Drawing.setLayer(w, GameData.viewport, 5);
                            // entryRow captures the new entity's row before the pool writes, and
                            // that row is what handleLevelEvent receives.
                            int entryRow = GameData.pendingRow;
                            // The new row's poolAf value is read before it is set to 0. The level
                            // event fires only if that value was non-zero.
                            int pre = ((Integer) GameData.poolAf.get(GameData.pendingRow))
                                    .intValue();
                            GameData.poolAf.put(GameData.pendingRow, Integer.valueOf(0));
                            if (pre != 0)
                                CupidGame.instance.handleLevelEvent(1, entryRow);
                            // poolAe and poolAd are set on the new row, not on the row passed in.
                            GameData.poolAe.put(GameData.pendingRow,
                                    Integer.valueOf(2880));
                            // The new row's origin becomes (2880, 0). updateDistances on that row
                            // measures from this pair.
                            GameData.poolAd.put(GameData.pendingRow, Integer.valueOf(0));
                            // This inner restore puts the source row back in pendingRow before the
                            // outer cursor restore runs.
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
            // x is compared with poolAa widened to long, so only an exact match makes the members
            // visible.
            if (((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() == x) {
                {
                    // pendingMode is saved locally as well as by the outer restore. The loop below
                    // changes it, and it is put back as soon as the scan ends.
                    int os = GameData.pendingMode;
                    // The row's poolT value must be an IntSelector, because the cast would throw
                    // ClassCastException for any other type.
                    IntSelector seq = (IntSelector) GameData.poolT
                            .get(GameData.pendingRow);
                    // beginScan and endScan bracket the loop, and only members reporting isSet are
                    // made visible. pendingMode is put back afterwards.
                    seq.beginScan();
                    // Positions run from 0 to size() - 1, and get returns the member stored at
                    // each position. Drawings are only ever made visible here, never hidden.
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
    static void notifyGroup(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // The entry's own drawing is aligned before list 45 is read, so it is aligned even
            // when the list has no active items.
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
            // As in applyToGroup, the clamp keeps the list 45 depth at zero or above after the
            // walk.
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
            // The unlock always runs, whichever flag was set. For example, defaultValues[3] = 5760
            // sets persistentValues[4] to 2880, leaves persistentValues[3] as it was, and then
            // unlocks.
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
                    // pendingMode is saved because the loop sets it to each member before
                    // setTimerAlert runs.
                    int os = GameData.pendingMode;
                    IntSelector seq = (IntSelector) GameData.poolX
                            .get(GameData.pendingRow);
                    // beginScan and endScan bracket the loop. setTimerAlert runs with each set
                    // member as pendingMode.
                    seq.beginScan();
                    for (int iter_j = 0; iter_j < seq.size(); iter_j++) {
                        if (seq.isSet(iter_j)) {
                            GameData.pendingMode = seq.get(iter_j);
                            // setTimerAlert receives the member, which is also pendingMode during
                            // the call.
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
    static void computeMetrics(int row, long x, long y) {
        Registry w = CupidGame.instance.world;
        int pr = GameData.pendingRow;
        int pm = GameData.pendingMode;
        IntList pl = GameData.pendingList;
        GameData.pendingRow = row;
        {
            // poolAd and poolAc are cleared for this row on every call, whatever the point. Any
            // origin stored earlier by moveEntry is lost.
            GameData.poolAd.put(GameData.pendingRow, Integer.valueOf(0));
            GameData.poolAc.put(GameData.pendingRow, Integer.valueOf(0));
            // poolAb and poolAa hold the target point truncated to int, and the direction below is
            // measured from the entry's cell toward it.
            GameData.poolAb.put(GameData.pendingRow, Integer.valueOf((int) x));
            GameData.poolAa.put(GameData.pendingRow, Integer.valueOf((int) y));
            // A zero axis difference is replaced by 2880, so neither difference is zero when the
            // length is computed. For example, if the cell x equals x, poolX becomes 2880.
            if (Clock.cellX(w,
                    GameData.pendingRow) == ((Integer) GameData.poolAb
                    .get(GameData.pendingRow)).intValue())
                {
                    // For example, cell (0, 0) and target (8640, 0): the y test below matches, so
                    // poolAa becomes 2880 while poolAb stays 8640.
                    GameData.poolAb.put(GameData.pendingRow,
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
                GameData.poolZ.put(GameData.pendingRow, Integer.valueOf(2880));
            // The x test is cell greater than target and the y test is cell less than target, so
            // the two flags react to opposite sides.
            if (Clock.cellY(w,
                    GameData.pendingRow) < ((Integer) GameData.poolAa
                    .get(GameData.pendingRow)).intValue())
                GameData.poolY.put(GameData.pendingRow, Integer.valueOf(2880));
            // poolX is target x minus cell x. In the example above it is 8640, and poolW is 2880.
            GameData.poolX.put(GameData.pendingRow,
                    Integer.valueOf(
                            (((Integer)
                                    GameData.poolAb
                                            .get(GameData.pendingRow))
                                    .intValue()
                                            - Clock.cellX(
                                            w, GameData.pendingRow))));
            // poolW is computed after the y adjustment, so it is never 0.
            GameData.poolW.put(GameData.pendingRow,
                    Integer.valueOf(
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
                    Integer.valueOf(
                            (8294400
                                    / Math.max(2880, ((Integer) GameData.poolV
                                    .get(GameData.pendingRow)).intValue()))));
            // Continuing the example: 8640² / 2880 + 2880² / 2880 = 28800, and × 2880 gives
            // 82944000. Its square root is about 9107, and 8294400 / 9107 gives 910. poolX becomes
            // 8640 × 910 / 2880 = 2730, and poolW becomes 910.
            GameData.poolX.put(GameData.pendingRow,
                    Integer.valueOf(
                            (int)
                            ((long) ((Integer)
                                    GameData.poolX
                                            .get(GameData.pendingRow))
                                    .intValue()
                                            * ((Integer) GameData.poolV
                                            .get(GameData.pendingRow)).intValue()
                                            / 2880L)));
            // In the example the pair (2730, 910) has a length of about 2878. Once the length
            // exceeds 2880, normalizing scales the direction down to near 2880.
            GameData.poolW.put(GameData.pendingRow,
                    Integer.valueOf(
                            (int)
                            ((long) ((Integer)
                                    GameData.poolW
                                            .get(GameData.pendingRow))
                                    .intValue()
                                            * ((Integer) GameData.poolV
                                            .get(GameData.pendingRow)).intValue()
                                            / 2880L)));
            // The viewport is set before the velocity and is still needed by spawnSprite, which
            // reads its spriteId.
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
            // In the example the velocity is 2730 × 400 = 1092000 by 910 × 400 = 364000. Sprite 9
            // is spawned afterwards for this row with the viewport's spriteId.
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
                // For example, 2900000 unlocks one kiloton. The ranges do not overlap, so at most
                // one unlock runs per call.
                unlockOneKiloton(GameData.pendingRow);
            } else if (GameData.defaultValues[1] >= 14400000
                    && GameData.defaultValues[1] < 14544000) {
                // For example, 14400000 unlocks five kiloton, while 14544000 and anything above it
                // unlock nothing.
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
            // This is the same poolR test as checkMatch, so a row that checkMatch would redraw is
            // also cloned here.
            if (((Integer) GameData.poolR.get(GameData.pendingRow)).intValue() == x) {
                {
                    // The Cell is built from cellTypes[0] with fixed arguments and the Clock
                    // screen position. resolveSlot returns the row id used for the clone.
                    int iid = w.resolveSlot(Cell.create(
                            GameData.cellTypes[0], 90, 2,
                            391, 91,
                            Clock.screenX(), Clock.screenY(),
                            Integer.MAX_VALUE, false));
                    // All three cursor fields are saved here, because the clone takes over both
                    // pendingRow and pendingMode.
                    int sa = GameData.pendingRow;
                    int si = GameData.pendingSlot;
                    int vi = GameData.pendingMode;
                    GameData.pendingSlot = GameData.pendingRow;
                    // The clone id becomes both pendingRow and pendingMode, while pendingSlot
                    // holds the source row for reading its cell position.
                    GameData.pendingRow = GameData.pendingMode = iid;
                    // iid equals pendingRow at this point, so processEntity runs on the clone with
                    // the source row held in pendingSlot.
                    SceneLoader.processEntity(iid);
                    GameData.viewport = w.drawingFor(GameData.pendingRow);
                    // The position comes from the source row's cell through pendingSlot, not from
                    // the screen position used to create the Cell.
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
                            Integer.valueOf(
                                    ((Integer) GameData.poolR
                                            .get(GameData.pendingSlot))
                                            .intValue()));
                    // The inner restore happens before the redraw, so pendingRow names the source
                    // again when Drawing.redraw runs.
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
}

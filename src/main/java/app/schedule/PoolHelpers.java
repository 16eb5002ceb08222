/*
 * Places marker sprites and computes offsets and cosines for a row from its box (Clock.left, top,
 * width and height), and keeps the results in GameData pools. The methods pass their arguments
 * through the shared globals pendingRow, pendingMode and pendingSlot rather than through locals,
 * and viewport holds whichever entity was last looked up. initializeBody seeds the row's distance,
 * done flags, centre and direction, then calls adjustNodes for the first pair of sprites. Each
 * later adjustNodes call reaches one unit further out until both sides are flagged done. poolAe,
 * poolAc, poolAf, poolZ, poolY and poolAa must already hold values for the row before the methods
 * that read them run.
 */
package app.schedule;

import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;
import app.core.IntSelector;

import static app.schedule.EntitySteps.recenterView;
import static app.schedule.EventHandlers.setPhase;

/**
 * Static helpers over per-row values kept in GameData pools. Fixed-point math uses 2880 as one
 * unit, so a product of two values is divided by 2880 again.
 */
public final class PoolHelpers {

    /**
     * Stores the centre of the row in poolX and poolW under every live entry of list 12. Each
     * method here saves pendingRow, pendingMode and currentScreen first and restores them at the
     * end; the restore is not in a finally block, so an exception leaves them changed.
     */
    public static final void refreshPositions(int row) {
        // CupidGame.instance must already be set; world is used only to read the row's bounds
        // through Clock.
        WorldMap world = CupidGame.instance.world;
        int old0 = GameData.pendingRow;
        int old1 = GameData.pendingMode;
        IntList old2 = GameData.currentScreen;
        GameData.pendingRow = row;
        // The list is fetched before the counter is raised, and its count is read again on every
        // pass of the loop.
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
                // Vertical centre, the same way: top 50 and height 30 give 50 + 15 = 65.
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
        // poolU is the distance from the centre, starting at one unit. adjustNodes uses the
        // distance and then adds 2880, so the first sprites sit at one unit, the next at two, and
        // so on. A flag of 0 in poolS or poolT means that side is still moving out.
        GameData.poolU.put(GameData.pendingRow, new Integer(2880));
        GameData.poolT.put(GameData.pendingRow, new Integer(0));
        GameData.poolS.put(GameData.pendingRow, new Integer(0));
        // Centre of the row, kept under the row's own key because adjustNodes reads it back on
        // every call.
        GameData.poolR.put(GameData.pendingRow, new Integer((int)(Clock.left(world, GameData.pendingRow) + ((2880L * Clock.width(world, GameData.pendingRow)) / 5760L))));
        GameData.poolQ.put(GameData.pendingRow, new Integer((int)(Clock.top(world, GameData.pendingRow) + ((2880L * Clock.height(world, GameData.pendingRow)) / 5760L))));
        // poolAe is scaled by 28800 / 2880 = 10 before cos, and the result by 115200 / 2880 = 40.
        // poolAe must already hold a value for row.
        GameData.poolP.put(GameData.pendingRow, new Integer((int)(MathUtil.toFixed(MathUtil.cos(FixedPoint.normalize(((Integer)GameData.poolAe.get(GameData.pendingRow)).intValue() * 28800L / 2880L)) * 2880L) * 115200L / 2880L)));
        // poolP and poolO are the cosine and sine parts of the direction. adjustNodes multiplies
        // them by distance / 2880, so at the first distance of 2880 the offset equals poolP and
        // poolO themselves.
        GameData.poolO.put(GameData.pendingRow, new Integer((int)(MathUtil.toFixed(MathUtil.sin(FixedPoint.normalize(((Integer)GameData.poolAe.get(GameData.pendingRow)).intValue() * 28800L / 2880L)) * 2880L) * 115200L / 2880L)));
        // Must run after the pools above are set, since adjustNodes reads poolR, poolQ, poolP,
        // poolO and poolU.
        adjustNodes(GameData.pendingRow);
        // viewport is a shared global; it now names the row's entity so that its handle can be
        // passed to the animation.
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
        // poolS must already hold a value for the row, as initializeBody ensures. Any nonzero
        // value counts as done.
        if (((Integer)GameData.poolS.get(GameData.pendingRow)).intValue() == 0L) {
            // Every call loads a fresh sprite 39 at the origin, so each call adds up to two
            // sprites. This method never removes them.
            int v0 = SceneLoader.loadSpriteById(39, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
            int p0 = GameData.pendingRow;
            // pendingSlot is saved here and restored before the branch ends, so callers see it
            // unchanged.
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
            // viewport switches to the new sprite's entity, and moveTo then places that sprite,
            // not the row.
            GameData.viewport = world.entityAt(GameData.pendingRow);
            Drawing.moveTo(GameData.viewport, ((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue(), ((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue());
            // mark this side as done once its sprite has left the area
            if ((long)((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue() + Clock.width(world, GameData.pendingRow) < 0L || ((Integer)GameData.poolN.get(GameData.pendingSlot)).intValue() > 1382400L || (long)((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue() + Clock.height(world, GameData.pendingRow) < 0L || ((Integer)GameData.poolM.get(GameData.pendingSlot)).intValue() > 2304000L) {
                // The flag becomes 2880. Only the zero test above reads it, so that side gets no
                // further sprites.
                GameData.poolS.put(GameData.pendingSlot, new Integer(2880));
            }
            // pendingRow is the row again from here, which the poolT test and the poolU update
            // below depend on.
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
            // The minus sign puts this sprite on the opposite side. With the numbers used above:
            // 288000 − 11520 − 14400 = 262080.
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
        // poolAb is reset to 0 for the row; nothing in this method reads it afterwards.
        GameData.poolAb.put(GameData.pendingRow, new Integer(0));
        // The loop overwrites pendingMode with each selector value, so it is saved here and put
        // back after the scan.
        int old3 = GameData.pendingMode;
        // The cast fails with a ClassCastException unless poolAc holds an IntSelector for the row.
        IntSelector sel = (IntSelector)GameData.poolAc.get(GameData.pendingRow);
        // beginScan and endScan bracket the loop. endScan is not in a finally block, so an
        // exception in recenterView skips it.
        sel.beginScan();
        for (int i = 0; i < sel.slotCount(); ++i) {
            if (sel.isOccupied(i)) {
                GameData.pendingMode = sel.valueAt(i);
                // The centre is recomputed from the row's box on every pass rather than computed
                // once before the loop.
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
        // poolX and poolW here hold the offset from the row's centre to (poolAf, poolAe), under
        // the row's key. These are the same pools refreshPositions fills with centres under list
        // 12 entries. Example: poolAf 300000 and centre x 288000 give 12000.
        GameData.poolX.put(GameData.pendingRow, new Integer((int)(((Integer)GameData.poolAf.get(GameData.pendingRow)).intValue() - (Clock.left(world, GameData.pendingRow) + ((2880L * Clock.width(world, GameData.pendingRow)) / 5760L)))));
        GameData.poolW.put(GameData.pendingRow, new Integer((int)(((Integer)GameData.poolAe.get(GameData.pendingRow)).intValue() - (Clock.top(world, GameData.pendingRow) + ((2880L * Clock.height(world, GameData.pendingRow)) / 5760L)))));
        // Each length is sqrt(sum of squares × 2880); for (2880, 0) that is sqrt(2880 × 2880) =
        // 2880.
        GameData.poolV.put(GameData.pendingRow, new Integer((int)(2880L * ((long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() / 2880L) / (MathUtil.sqrt(Math.max(1L, (long)((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolX.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolW.get(GameData.pendingRow)).intValue() / 2880L) * 2880L) * MathUtil.sqrt(Math.max(1L, (long)((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolZ.get(GameData.pendingRow)).intValue() / 2880L + (long)((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() * ((Integer)GameData.poolY.get(GameData.pendingRow)).intValue() / 2880L) * 2880L) / 2880L))));
        // poolAa must already be set for the row. setPhase receives it plus one unit.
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
}

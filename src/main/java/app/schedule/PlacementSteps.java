/*
 * Runs per-row game steps that move clock values, reset and spawn entities, and place or set
 * moving the actors that belong to a row. Every method follows the same pattern. It points the
 * shared GameData cursors at the row, works on per-row value lists in GameData and on actors
 * fetched from the world, then puts the cursors back. A walk over WorldMap.slotLists[n] is
 * bracketed by raising and lowering slotDepths[n], skips entries of -1, and leaves pendingMode on
 * each member in turn. A spawn goes through SceneLoader.loadSpriteByKind and then processEntity,
 * and a spawned entity is often worked on with pendingRow pointing at it and pendingSlot pointing
 * at the spawning row. Half sizes come from 2880 * size / 5760, so centring an actor always
 * subtracts or adds that amount to its position.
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
import platforms.common.Labels;

import static app.schedule.EntrySteps.applyScaledOffset;
import static app.schedule.EntrySteps.applyToGroup;
import static app.schedule.EntrySteps.notifyGroup;
import static app.schedule.EventHandlers.scheduleLaunchSequence;

/**
 * Each method saves pendingRow, pendingMode and currentScreen, points pendingRow at its row and
 * restores all three before returning. pendingSlot is not in that set, so the inner blocks save
 * and restore it themselves. An exception thrown partway leaves the globals changed.
 */
public final class PlacementSteps {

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
            // eventRow equals pendingRow here and is captured before the write, so event 7 names
            // the row whose value is being advanced.
            int eventRow = GameData.pendingRow;
            // Both the old and the new value come from the same stored entry. The value is below
            // 14400, so adding 2880 cannot overflow, and the two always differ. Event 7 therefore
            // fires on every advance.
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
                // The int value is widened to long before comparing with 14400L, so the test is an
                // exact equality. The second and later steps that stay under 14400 post nothing.
                if (((Integer) GameData.clockValue.get(GameData.pendingRow)).intValue() == 14400L) {
                    // The loop reads tickList.size and tickList.items on every pass. If a handler
                    // adds to list 21 during the walk, the new members are visited in the same
                    // walk.
                    IntList tickList = WorldMap.slotLists[21];
                    // The depth is raised for the walk and lowered after it, never below zero.
                    // Entries of -1 are skipped, and pendingMode stays at the last member visited
                    // until the final restore.
                    WorldMap.slotDepths[21]++;
                    for (int i = 0; i < tickList.size; i++) {
                        if (tickList.items[i] != -1) {
                            int eid = tickList.items[i];
                            GameData.pendingMode = eid;
                            // Each member's handler receives the same label with a first argument
                            // of 0. The handler is looked up by pendingMode, which was just set to
                            // that member.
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
                            // Every list-21 member is reset before the kind-59 entity is spawned
                            // below, so the new entity appears after the old members have been
                            // reset.
                            Drawing.reset(world, GameData.pendingMode);
                        }
                    }
                    if (--WorldMap.slotDepths[21] < 0) { WorldMap.slotDepths[21] = 0; }

                    // The entity is spawned at Clock's base coordinates. Unlike the day entity in
                    // rebuildPositions, processEntity here runs with pendingRow still on the
                    // caller's row and with pendingSlot untouched.
                    int clockId = SceneLoader.loadSpriteByKind(59, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
                    SceneLoader.processEntity(clockId);
                }
            }
        }

        // The restore runs whichever branch was taken, including when the value was already 14400
        // or more and nothing changed.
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

        // Lists 50, 51, 52 and 62 are reset in that order, each inside its own depth bracket. All
        // four are reset before any of the day, year or week entities are spawned.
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

        // The spawn happens while pendingRow is still the caller's row. Only after that does the
        // block below move pendingRow onto the new entity.
        int dayDigitId = SceneLoader.loadSpriteByKind(53, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        {
            // While the day entity runs and gets its clock value, pendingSlot holds the spawning
            // row and pendingRow holds the new entity. Both are put back before the year and week
            // entities are spawned, so dayBase and dayValue below are written for the caller's
            // row.
            int savedRow2 = GameData.pendingRow;
            int savedSlot2 = GameData.pendingSlot;
            // pendingSlot takes the caller's row before pendingRow is overwritten. Swapping these
            // two lines would leave pendingSlot holding the new entity.
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = dayDigitId;
            // processEntity runs with pendingRow on the new entity, so setClockDay on the next
            // line targets the same entity.
            SceneLoader.processEntity(dayDigitId);
            // setClockDay records event 3 for the new entity only if its clock value was not
            // already 2880.
            setClockDay(GameData.pendingRow, 2880L);
            GameData.pendingRow = savedRow2;
            GameData.pendingSlot = savedSlot2;
        }

        // The year and week entities are processed with pendingRow back on the caller's row and
        // with pendingSlot as the caller left it. Neither gets a clock value set here.
        int yearDigitId = SceneLoader.loadSpriteByKind(55, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        SceneLoader.processEntity(yearDigitId);
        int weekDigitId = SceneLoader.loadSpriteByKind(63, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        SceneLoader.processEntity(weekDigitId);

        // dayBase is set with no event. dayValue records event 12 only when it was not already
        // 2880.
        GameData.dayBase.set(GameData.pendingRow, new Integer(2880));
        {
            // savedPR only captures the row for the event call. pendingRow is not changed inside
            // this block.
            int savedPR = GameData.pendingRow;
            int oldDay = (Integer) GameData.dayValue.get(GameData.pendingRow);
            // The new value is written before the compare, and oldDay was read first. A second
            // call that finds 2880 already stored writes the same value again but records no
            // event.
            GameData.dayValue.set(GameData.pendingRow, new Integer(2880));
            if (oldDay != 2880) {
                CupidGame.instance.handleLevelEvent(12, savedPR);
            }
        }

        // pendingSlot was already put back inside the day block, so only the three shared cursors
        // need restoring here.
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

        // The stored entry is unboxed from Integer, so a null entry for the row throws a
        // NullPointerException before anything is written.
        int oldDay = (Integer) GameData.clockValue.get(GameData.pendingRow);
        // The long value is cut to its low 32 bits, so 4294967301 stores 5. Event 3 fires only on
        // an actual change, so setting the same value twice records one event.
        int newDay = (int) value;
        GameData.clockValue.set(GameData.pendingRow, new Integer(newDay));
        if (oldDay != newDay) {
            // Event 3 is passed the row argument, which at this point equals pendingRow.
            CupidGame.instance.handleLevelEvent(3, row);
        }

        // setClockDay is also called from rebuildPositions while pendingRow is on the day entity.
        // This restore returns pendingRow to that entity, not to the outer caller's row.
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Starts moving the row's actor towards a target point when it is far enough from its centre. */
    public static final void updatePosition(int row, long targetX, long targetY) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        // The centre is pos + 2880 * size / 5760, which is half the size rounded down: posX 10000
        // with width 301 gives a centre x of 10150. Nothing happens unless the target is more than
        // 57600 from that centre on at least one axis.
        if (Math.abs(targetX - (Clock.posX(world, GameData.pendingRow) + 2880L * Clock.width(world, GameData.pendingRow) / 5760L)) > 57600L
                || Math.abs(targetY - (Clock.posY(world, GameData.pendingRow) + 2880L * Clock.height(world, GameData.pendingRow) / 5760L)) > 57600L) {

            // The long arguments are cast to int, so values outside int range wrap.
            GameData.targetX.set(GameData.pendingRow, new Integer((int) targetX));
            GameData.targetY.set(GameData.pendingRow, new Integer((int) targetY));

            // X and Y are handled the same way. Example: with a centre x of 10150, a target of
            // 5000 sets -2880, a target of 70000 sets +2880, and a target of 10150 sets 0.
            long baseX = Clock.posX(world, GameData.pendingRow);
            // On each axis the direction is -2880 when the target lies before the centre, +2880
            // when it lies beyond it, and 0 when level.
            if (2880L * Clock.width(world, GameData.pendingRow) / 5760L + baseX > ((Integer) GameData.targetX.get(GameData.pendingRow)).intValue()) {
                // The compare uses the stored int target, so a targetX that wrapped when it was
                // cast is compared in its wrapped form.
                GameData.directionX.set(GameData.pendingRow, new Integer(-2880));
            } else {
                if (2880L * Clock.width(world, GameData.pendingRow) / 5760L + Clock.posX(world, GameData.pendingRow) < ((Integer) GameData.targetX.get(GameData.pendingRow)).intValue()) {
                    GameData.directionX.set(GameData.pendingRow, new Integer(2880));
                } else {
                    GameData.directionX.set(GameData.pendingRow, new Integer(0));
                }
            }
            // Example: posY 20000 with height 100 gives a centre y of 20050. A target of 20050
            // sets directionY to 0 even while directionX is nonzero.
            long baseY = Clock.posY(world, GameData.pendingRow);
            if (2880L * Clock.height(world, GameData.pendingRow) / 5760L + baseY > ((Integer) GameData.targetY.get(GameData.pendingRow)).intValue()) {
                GameData.directionY.set(GameData.pendingRow, new Integer(-2880));
            } else {
                if (2880L * Clock.height(world, GameData.pendingRow) / 5760L + Clock.posY(world, GameData.pendingRow) < ((Integer) GameData.targetY.get(GameData.pendingRow)).intValue()) {
                    GameData.directionY.set(GameData.pendingRow, new Integer(2880));
                } else {
                    GameData.directionY.set(GameData.pendingRow, new Integer(0));
                }
            }

            // The delta is the target minus the centre, cast to int. Example: target 70000 with a
            // centre of 10150 gives a deltaX of 59850.
            GameData.deltaX.set(GameData.pendingRow,
                    new Integer((int) (((Integer) GameData.targetX.get(GameData.pendingRow)).intValue()
                    - (Clock.posX(world, GameData.pendingRow) + 2880L * Clock.width(world, GameData.pendingRow) / 5760L))));
            GameData.deltaY.set(GameData.pendingRow,
                    new Integer((int) (((Integer) GameData.targetY.get(GameData.pendingRow)).intValue()
                    - (Clock.posY(world, GameData.pendingRow) + 2880L * Clock.height(world, GameData.pendingRow) / 5760L))));
            // The length is built from both deltas through MathUtil.multiply with
            // FixedPoint.toFixed(5760), scaled by 2880, put through MathUtil.sqrt and cast to int.
            // Its scale therefore depends on those helpers.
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
                // Like deltaX, this uses distance after it was replaced by the factor. Once this
                // block runs, the stored distance holds the factor and no longer holds the length.
                GameData.deltaY.set(GameData.pendingRow,
                        new Integer((int) ((long) ((Integer) GameData.deltaY.get(GameData.pendingRow)).intValue()
                        * ((Integer) GameData.distance.get(GameData.pendingRow)).intValue() / 2880L)));
                // The row's actor has its motion set to zero before the computed motion is added.
                // The list-45 members below get the same pair of calls.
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

                // The list-32 members get the normalised deltas unscaled by speed, unlike the
                // motion given to the actor and to list 45.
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

                // The single speed value is copied to both axes. The applied speeds therefore
                // match whatever the speed was when the motion was computed.
                GameData.appliedSpeedX.set(GameData.pendingRow, new Integer(((Integer) GameData.speed.get(GameData.pendingRow)).intValue()));
                GameData.appliedSpeedY.set(GameData.pendingRow, new Integer(((Integer) GameData.speed.get(GameData.pendingRow)).intValue()));
                GameData.pendingActor = world.getActor(GameData.pendingRow);
                // Timer 3 is started on the row's actor handle with 50 and true. This happens only
                // on the nonzero-distance path, after every list has been updated.
                Drawing.startTimer(3, GameData.pendingRow, GameData.pendingActor.handle, 50, true);
            }
        }

        // The restore runs on all three paths: target too close, zero distance, and full motion.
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
            // The actor is fetched only on a match. Without a match, nothing on the row or its
            // actor changes.
            GameData.pendingActor = world.getActor(GameData.pendingRow);
            // The top-left corner is the point minus half the size, so the actor is centred on the
            // point: posX 5000 with width 200 puts the left edge at 4900.
            Drawing.placeAt(GameData.pendingActor,
                (int) (posX - 2880L * Clock.width(world, GameData.pendingRow) / 5760L),
                (int) (posY - 2880L * Clock.height(world, GameData.pendingRow) / 5760L));
            // The actor is made visible only after it has been placed, and then timer 21 is
            // started with 1600 and false.
            Drawing.setVisible(GameData.pendingActor, true);
            Drawing.startTimer(21, GameData.pendingRow, GameData.pendingActor.handle, 1600, false);
        }

        // pendingActor is not among the restored cursors, so after a match it still names this
        // row's actor.
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /** Places the group's members at a point, or on a circle around the row's actor when far away. */
    static void positionShipOnOrbit(int row, long angle, long x, long y, long r) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = row;

        // The angle is the given angle shifted by 518400, half of 1036800, and wrapped by a single
        // subtraction: 600000 becomes 1118400 and then 81600. A sum of exactly 1036800 is kept as
        // is, and a sum above 2073600 stays above the range. It is stored on the row in both
        // branches, though only the far branch reads it.
        GameData.anchorX.set(GameData.pendingRow, new Integer((int) angle));
        GameData.anchorX.set(GameData.pendingRow, new Integer(((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue() + 518400));
        if (((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue() > 1036800L) {
            GameData.anchorX.set(GameData.pendingRow, new Integer(((Integer) GameData.anchorX.get(GameData.pendingRow)).intValue() - 1036800));
        }

        // Below 201600 every member is centred on (x, y). The half size comes from the
        // selector's current entry, not from the member, and a current of -1 counts as size zero.
        if (r < 201600L) {
            // groupMode is kept because the walk overwrites pendingMode for each member. The outer
            // restore later sets pendingMode again as well.
            int groupMode = GameData.pendingMode;
            // The row's memberGroup selector is walked between begin and end. Only indices for
            // which isSet holds are placed.
            IntSelector dockGroup = (IntSelector) GameData.memberGroup.get(GameData.pendingRow);
            dockGroup.begin();
            for (int i = 0; i < dockGroup.size(); i++) {
                if (dockGroup.isSet(i)) {
                    GameData.pendingMode = dockGroup.get(i);
                    GameData.pendingActor = world.getActor(GameData.pendingMode);
                    // Example: x 100000 with a current width of 400 puts the left edge at 99800.
                    // Every member gets the same point unless current() changes during the walk.
                    Drawing.placeAt(GameData.pendingActor,
                        (int) (x - 2880L * (((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current() == -1 ? 0
                        : Clock.width(world, ((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current())) / 5760L),
                        (int) (y - 2880L * (((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current() == -1 ? 0
                        : Clock.height(world, ((IntSelector) GameData.memberGroup.get(GameData.pendingRow)).current())) / 5760L));
                }
            }
            dockGroup.end();
            GameData.pendingMode = groupMode;
        } else {
            // r only chooses the branch. In this branch neither r nor x nor y is used for
            // placement.
            int groupMode = GameData.pendingMode;
            IntSelector dockGroup = (IntSelector) GameData.memberGroup.get(GameData.pendingRow);
            dockGroup.begin();
            for (int i = 0; i < dockGroup.size(); i++) {
                if (dockGroup.isSet(i)) {
                    // The circle is centred on the row's own centre. The member's own size is not
                    // subtracted, so only the fixed -63360 shifts it from the circle point.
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
            // end pairs with the begin above on this branch as well, so each call brackets exactly
            // one walk.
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

        // Every list-12 member gets applyToGroup with zero offsets. pendingMode is set to the
        // member first, so the call and the cursor agree.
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
                // notifyGroup receives the same zero offsets. pendingMode is again set to each
                // member inside the argument.
                notifyGroup(GameData.pendingMode = eid, 0L, 0L);
            }
        }
        // After both walks, pendingMode holds the last member visited until the final restore puts
        // it back.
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

        // The slots are cleared in the order 2, 0, 3, 1. None of these calls is passed the row.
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

        // When slot 0 is not active, nothing is scheduled, and the call only saves and restores
        // the cursors.
        if (Drawing.isSlotActive(0)) {
            // The event is scheduled for slot 0 with 16, 0 and false.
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

        // The cell is built from templates[7] with fixed arguments at Clock's base point and added
        // to the world. The id it returns becomes the satellite's row.
        int satId = world.addCell(Cell.create(GameData.templates[7], 71, 2, 325, 16, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false));
        int savedRow2 = GameData.pendingRow;
        int savedSlot1 = GameData.pendingSlot;
        // pendingMode is saved here as well, because the satellite block overwrites it. The inner
        // restore returns it before the outer one does.
        int savedMode2 = GameData.pendingMode;
        // pendingSlot holds the caller's row, and both pendingRow and pendingMode hold the
        // satellite, while it is placed and its launch sequence is scheduled. The outer restore
        // does not cover pendingSlot, so the inner one must.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingMode = satId;
        GameData.pendingRow = satId;

        // The actor is looked up by the satellite id, so the placement below moves the satellite
        // and not the caller's actor.
        GameData.pendingActor = world.getActor(GameData.pendingRow);
        // Taking 691200 minus half the width centres the satellite horizontally on 691200. The y
        // value 1411200 is used as given, not centred.
        Drawing.placeAt(GameData.pendingActor,
            (int) (691200L - 2880L * Clock.width(world, GameData.pendingRow) / 5760L),
            1411200);

        // The launch sequence is scheduled for the satellite, while pendingSlot still holds the
        // caller's row.
        scheduleLaunchSequence(GameData.pendingRow);

        // The inner restore puts pendingRow back before the outer restore runs. pendingSlot is
        // returned only here.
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

        // The kind-87 companion is spawned before the cursors move. processEntity then runs after
        // pendingRow points at it.
        int companionId = SceneLoader.loadSpriteByKind(87, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        int savedRow2 = GameData.pendingRow;
        int savedSlot1 = GameData.pendingSlot;
        // For the first companion, pendingSlot is the row and pendingRow is the companion. Writes
        // keyed by pendingSlot land on the row, and those keyed by pendingRow land on the
        // companion.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = companionId;
        SceneLoader.processEntity(companionId);

        GameData.pendingActor = world.getActor(GameData.pendingRow);
        // setFrame is given 5760 and true for the first companion, and the second companion later
        // gets 17280.
        Drawing.setFrame(world, GameData.pendingActor, 5760, true);

        // Copy the shared list before changing it
        IntSelector attached = (IntSelector) GameData.attachedList.get(GameData.pendingSlot);
        // A positive refCount means the list is shared. The clone is stored back on the row before
        // anything is added.
        if (attached.refCount > 0) {
            GameData.attachedList.set(GameData.pendingSlot, attached.clone());
            // The list is read again after cloning, so the add goes to the row's own copy and
            // other holders of the shared list do not see it.
            attached = (IntSelector) GameData.attachedList.get(GameData.pendingSlot);
        }
        // The companion's id is added to the row's attached list, whether that list was cloned or
        // already owned by the row.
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

        // Example: with the companion at (700000, 80000), companion height 400 and row height 200,
        // the row's actor goes to (772000, 80100).
        GameData.pendingActor = world.getActor(GameData.pendingSlot);
        // The row's actor goes 72000 to the right of the companion, with the vertical centres
        // aligned: companion y + its half height - the row's half height.
        Drawing.placeAt(GameData.pendingActor,
            (int) (Clock.posX(world, GameData.pendingRow) + 72000L),
            (int) (Clock.posY(world, GameData.pendingRow) + 2880L * Clock.height(world, GameData.pendingRow) / 5760L
                - 2880L * Clock.height(world, GameData.pendingSlot) / 5760L));

        GameData.pendingActor = world.getActor(GameData.pendingRow);
        // pendingActor was reset to the companion on the line above, so the companion is the one
        // hidden.
        Drawing.setVisible(GameData.pendingActor, false);

        // The companion's parentTag copies the row's tag, which is read through pendingSlot.
        GameData.parentTag.set(GameData.pendingRow, new Integer(((Integer) GameData.tag.get(GameData.pendingSlot)).intValue()));

        // These are restored before the second spawn so that pendingSlot again becomes the
        // caller's row.
        GameData.pendingRow = savedRow2;
        GameData.pendingSlot = savedSlot1;

        // The kind-85 entity is spawned with pendingRow back on the caller's row. pendingSlot is
        // then pointed at that row again before processEntity runs.
        int spawnId = SceneLoader.loadSpriteByKind(85, Clock.baseX(), Clock.baseY(), Integer.MAX_VALUE, false, true);
        savedRow2 = GameData.pendingRow;
        savedSlot1 = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = spawnId;
        SceneLoader.processEntity(spawnId);

        GameData.pendingActor = world.getActor(GameData.pendingRow);
        // The new entity is placed at the anchor recorded from the first companion's position,
        // giving it the same top-left corner.
        Drawing.placeAt(GameData.pendingActor,
            ((Integer) GameData.anchorX.get(GameData.pendingSlot)).intValue(),
            ((Integer) GameData.anchorY.get(GameData.pendingSlot)).intValue());

        IntSelector spawned = (IntSelector) GameData.spawnList.get(GameData.pendingSlot);
        // As with the attached list, a shared spawn list is cloned before the add.
        if (spawned.refCount > 0) {
            GameData.spawnList.set(GameData.pendingSlot, spawned.clone());
            spawned = (IntSelector) GameData.spawnList.get(GameData.pendingSlot);
        }
        // The second entity's id goes into the row's spawn list, which is separate from the
        // attached list that holds the first companion.
        spawned.add(GameData.pendingRow);

        // pendingActor still names the second companion here.
        Drawing.setFrame(world, GameData.pendingActor, 17280, true);
        Drawing.setVisible(GameData.pendingActor, false);

        // The second entity also gets the row's tag as its parentTag. Both spawned entities then
        // carry the same value.
        GameData.parentTag.set(GameData.pendingRow, new Integer(((Integer) GameData.tag.get(GameData.pendingSlot)).intValue()));
        GameData.pendingRow = savedRow2;
        GameData.pendingSlot = savedSlot1;

        // Both inner blocks put pendingSlot back themselves, so the outer restore only covers the
        // three shared cursors.
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }
}

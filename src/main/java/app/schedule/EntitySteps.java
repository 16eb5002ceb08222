/*
 * Script steps for world entities, each a static method given the entity's row. They read and
 * write per-row values in the GameData pools, reach the entity's sprite through world.spriteOf and
 * change it through Drawing, and reach other rows through an IntSelector kept in poolAe or through
 * the static WorldMap groups, whose lockDepth is raised for the length of each walk while
 * pendingMode carries the member. Steps that spawn sprites make the new sprite the pending row and
 * park the owner in pendingSlot while it is set up. GameData.viewport is reassigned by many steps
 * and never restored, so it names the last sprite touched.
 */
package app.schedule;

import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;
import app.core.IntSelector;

import static app.schedule.ClockController.drawMarker;
import static app.schedule.EntrySteps.applyToGroup;
import static app.schedule.EntrySteps.notifyGroup;
import static app.schedule.EventHandlers.flashAlertThree;
import static app.schedule.EventHandlers.updateDerivedValues;

/**
 * Every method puts its entity into GameData.pendingRow because the helpers it calls work on that
 * global. On exit it restores pendingRow, pendingMode and currentScreen, so the caller's context
 * is unchanged.
 */
public final class EntitySteps {

    /**
     * Refreshes the members of the entity's group and, while its two counters are still zero,
     * marks the entity and its group, centers its sprite on the given point and shows it.
     */
    static void recenterView(int entityId, long viewX, long viewY) {
        WorldMap world = CupidGame.instance.world;

        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        // currentScreen is saved and restored even though nothing in this method assigns it, so
        // the restore undoes any change made by the helpers called in between.
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // The loop overwrites pendingMode for each member, so its value is kept here and put back
        // before the second pass.
        int outerMode = GameData.pendingMode;
        // In this step the entity's poolAe entry is read as an IntSelector of its group members.
        IntSelector groupSel = (IntSelector) GameData.poolAe.get(GameData.pendingRow);
        // lock and unlock bracket the walk, and only used slots are visited.
        groupSel.lock();
        // capacity() counts unset slots too. The bound stays fixed during the loop because, under
        // IntSelector's rule, a holder that changes the set while it is locked changes a clone
        // instead.
        for (int i = 0; i < groupSel.capacity(); i++) {
            if (groupSel.isUsed(i)) {
                GameData.pendingMode = groupSel.valueAt(i);
                // Each member's row goes to updateDerivedValues while pendingRow stays the entity.
                updateDerivedValues(GameData.pendingMode);
            }
        }
        groupSel.unlock();
        // With outerMode put back here, the marking block can save pendingMode again and restore
        // it after its own walk.
        GameData.pendingMode = outerMode;
        // This block runs only while both poolAd and poolAb are zero. Setting poolAb to 2880 on
        // the entity and every group member makes later calls for any of them skip it until poolAb
        // is cleared.
        if (((Integer) GameData.poolAd.get(GameData.pendingRow)).intValue() == 0
                && ((Integer) GameData.poolAb.get(GameData.pendingRow)).intValue() == 0) {
            // The entity is marked before its members, which are read from the same pool entry
            // fetched a second time.
            GameData.poolAb.put(GameData.pendingRow, new Integer(2880));
            int savedMode2 = GameData.pendingMode;
            IntSelector groupSel2 = (IntSelector) GameData.poolAe.get(GameData.pendingRow);
            groupSel2.lock();
            for (int i = 0; i < groupSel2.capacity(); i++) {
                // Only set members are marked; a member whose row has lost its cell stays
                // unmarked.
                if (groupSel2.isUsed(i)) {
                    GameData.pendingMode = groupSel2.valueAt(i);
                    GameData.poolAb.put(GameData.pendingMode, new Integer(2880));
                }
            }
            groupSel2.unlock();
            GameData.pendingMode = savedMode2;
            // The viewport is taken from pendingRow, which is the entity again once the member
            // walk is done.
            GameData.viewport = world.spriteOf(GameData.pendingRow);

            // Subtracting half the sprite's size centers it on (viewX, viewY). A width of 64 gives
            // 64 * 2880 / 5760 = 32, so a viewX of 400 puts the left edge at 368.
            Drawing.setPosition(GameData.viewport,
                    (int) (viewX - (long) Clock.getWidth(world, GameData.pendingRow) * 2880L / 5760L),
                    (int) (viewY - (long) Clock.getHeight(world, GameData.pendingRow) * 2880L / 5760L));

            // The sprite is shown first, and then animation 2 is played on it.
            Drawing.setVisible(GameData.viewport, true);
            Drawing.playAnimation(world, GameData.viewport, 2);
        }
        // These writes run on both paths, whether or not the marking block ran.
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
            // The new sprite is placed at Clock.currentX and Clock.currentY, and this method sets
            // no other position for it.
            int newEffectId = SceneLoader.loadSpriteById(0x54, Clock.currentX(), Clock.currentY(), Integer.MAX_VALUE, false, 4, true);
            // processEntity and the lookups after it act on pendingRow, so the new sprite becomes
            // current while its owner waits in pendingSlot. Both are restored once the setup is
            // done.
            int savedRow2 = GameData.pendingRow;
            int savedSlot2 = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = newEffectId;
            SceneLoader.processEntity(newEffectId);
            // From here the viewport names the new sprite, not the entity, and it still does after
            // the method returns.
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            // Animation 8 is set on the new sprite, not on the entity.
            Drawing.setAnimation(world, GameData.viewport, 8);

            // The row is taken before the write so that the event names the row whose poolAf
            // changed.
            int changedRow = GameData.pendingRow;
            int previous = ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue();
            // 11520 is written whatever poolAf held before; only the event depends on the old
            // value.
            GameData.poolAf.put(GameData.pendingRow, new Integer(11520));
            // only report the change when the value really changed
            if (previous != 11520) {
                // A new sprite whose poolAf already holds 11520 raises no level event 1.
                CupidGame.instance.handleLevelEvent(1, changedRow);
            }

            // These writes go to the new sprite, not to entityId, because pendingRow is not
            // restored until after them.
            GameData.poolAe.put(GameData.pendingRow, new Integer(5760));
            // With poolAe now 5760 rather than 28800, the test above fails for the new sprite, so
            // a call for it spawns nothing; its poolAd starts at 0.
            GameData.poolAd.put(GameData.pendingRow, new Integer(0));
            // This returns pendingRow to entityId and pendingSlot to the caller's value, and the
            // outer restore then puts back the caller's row.
            GameData.pendingRow = savedRow2;
            GameData.pendingSlot = savedSlot2;
        }
        // When the test fails nothing has changed, and these writes only put back what was saved.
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
            // For example, exp 2880 stores 17280 and exp 8640 stores 74880; the stored value rises
            // with every step.
            GameData.poolAe.put(GameData.pendingRow, new Integer(17280));
        }
        if (exp == 5760L) {
            // 28800 is the one value performBackstab tests for, so only this step enables it.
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
        // 43200 is the last step, so a larger exp such as 46080 sets nothing.
        if (exp == 43200L) {
            GameData.poolAe.put(GameData.pendingRow, new Integer(1117440));
        }
        // Only pendingRow changes in this method, so restoring the other two leaves them as they
        // were.
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Stores a speed derived from distance, pushes the resulting offset along the angle
     * to every member of group 12 and then notifies them.
     */
    static void refreshRegionOffsets(int entityId, long angle, long distance) {

        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;

        GameData.pendingRow = entityId;
        // Integer division runs left to right, so this equals (distance / 83) * 350, since 239040
        // is 2880 * 83 and 1008000 / 2880 is 350. A distance of 200 stores 700, and any distance
        // below 83 stores 0.
        GameData.poolV.put(GameData.pendingRow, new Integer((int) (2880L * distance / 239040L * 1008000L / 2880L)));

        // Group 12 is a static list, not held by the world instance, and a slot holding -1 has no
        // member.
        IntList someList = WorldMap.groups[12];
        // The group's lock depth is raised for the walk and lowered after it. Slots holding -1 are
        // skipped, and the clamp keeps the depth from going below zero.
        WorldMap.lockDepth[12]++;
        for (int i = 0; i < someList.size; i++) {
            if (someList.items[i] == -1) {
                continue;
            }
            GameData.pendingMode = someList.items[i];
            // The offset is the negated speed times the cosine and sine of the angle, so members
            // move against that angle. The product is formed before dividing by 2880 to keep
            // precision.
            applyToGroup(GameData.pendingMode,
                    (int) (0L - ((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() * MathUtil.fromFixed(MathUtil.cos(FixedPoint.of(angle)) * 2880L) / 2880L),
                    (int) (0L - ((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() * MathUtil.fromFixed(MathUtil.sin(FixedPoint.of(angle)) * 2880L) / 2880L));
        }
        // The depth is lowered before the second pass raises it again, so between the two passes
        // group 12 is not under a walk.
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
            // Every member is notified with the same pair, 288000 and 288000, which is 100 each at
            // 2880 to the unit.
            notifyGroup(GameData.pendingMode, 288000L, 288000L);
        }
        // Both passes raise and lower the depth in matching pairs, so once the method ends group
        // 12's depth is back at its starting value.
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
        // The transition is keyed by the entity's row and its sprite's handle, and viewport keeps
        // that sprite after return.
        GameData.viewport = world.spriteOf(GameData.pendingRow);
        Drawing.startTransition(1, GameData.pendingRow, GameData.viewport.handle, 1000, true);
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Sets the depth of the entity's sprite.
     */
    static void setProgress(int entityId, long progress) {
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
    static void moveObject(int entityId, long destX, long destY) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        GameData.viewport = world.spriteOf(GameData.pendingRow);
        // This uses the same centering as recenterView but neither shows the sprite nor plays an
        // animation: destY 500 with a height of 100 gives a top of 450. Odd sizes truncate, so a
        // width of 41 subtracts 20.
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
        // defaultValues[4] is one shared slot, cleared whichever entity is passed.
        GameData.defaultValues[4] = 0;
        // With poolAe at 0, performBackstab's 28800 test fails until setLevelThreshold stores that
        // value again, and selectAnimation takes its middle case.
        GameData.poolAe.put(GameData.pendingRow, new Integer(0));
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Shows the entity's sprite once its value is at or below the threshold.
     */
    static void checkThreshold(int entityId, long threshold) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // A value equal to the threshold also shows the sprite. A sprite that is already visible
        // is set visible again.
        if (((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue() <= threshold) {
            // The sprite is never hidden here, so a value above the threshold leaves visibility as
            // it was. The int from poolAf is widened to long for the comparison, so a threshold
            // above int range always shows the sprite.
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
    public static final void flagAlert(int entityId) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // Only the x offset is zeroed; clearMarker zeroes y the same way. poolAf is still read,
        // but its value cannot change the result.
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
    static void raiseMaxValue(int entityId, long target) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // This only raises the value: a target equal to or below the stored value changes nothing.
        // The comparison is done in long but the store casts to int, so a target above
        // Integer.MAX_VALUE is stored wrapped.
        if (target > ((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue()) {
            // A stored 5760 with a target of 8640 becomes 8640, while a target of 2880 leaves
            // 5760.
            GameData.poolAa.put(GameData.pendingRow, new Integer((int) target));
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Resets the vertical offset of the entity's sprite.
     */
    public static final void clearMarker(int entityId) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // As in flagAlert, the offset is set through viewport, which keeps this sprite after
        // return.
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
                // The sprite is fetched only inside a matching branch, so when no pair matches,
                // viewport keeps whatever sprite an earlier step left there.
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
        // The entity's own position is read on each pass, because pendingRow stays the entity
        // while pendingMode walks the members.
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
        // Lowering the depth after the loop and clamping it at zero matches the bracketing used
        // for every group walk here.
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
    public static final void updateOffsetsAlt(int entityId) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        IntList someList = WorldMap.groups[43];
        // The depth is raised before the loop and lowered after it, clamped at zero as for group
        // 40.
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
    public static final void markOnce(int entityId) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // Setting poolB3 to 2880 makes later calls skip this block, so animation 9 plays once per
        // entity until poolB3 is zero again.
        if ( ((Integer) GameData.poolB3.get(GameData.pendingRow)).intValue() == 0 ) {
            GameData.poolB3.put(GameData.pendingRow, new Integer(2880));
            // The sprite is fetched only on the first call, so later calls leave viewport as it
            // was.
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
    public static final void triggerIfReady(int entityId) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = entityId;
        // poolCl is not changed here, so every call while it stays zero draws the marker and
        // restarts the transition.
        if ( ((Integer) GameData.poolCl.get(GameData.pendingRow)).intValue() == 0 ) {
            // drawMarker is given the entity's row, and pendingRow is also the entity while it
            // runs.
            drawMarker(GameData.pendingRow);
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            // This starts transition kind 4 with 200 and false; updateDailyCycle starts kind 4 on
            // the same sprite with 2000 and true.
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
        // poolAd is seeded again from Clock.next on every call, so the 18 steps added below never
        // pile up from one call to the next.
        GameData.poolAd.put(GameData.pendingRow, new Integer((int) (0L + Clock.next(0))));
        // The sprites are set up one at a time, and each pass restores the globals before the next
        // sprite is loaded.
        for (int i = 0; i < 18; i++) {
            // Each ring sprite is loaded at Clock.currentX and Clock.currentY and then moved to
            // the owner's point below.
            int newEffectId = SceneLoader.loadSpriteById(0x24, Clock.currentX(), Clock.currentY(), Integer.MAX_VALUE, false, 2, true);
            // The owner's pendingRow and pendingSlot are saved inside the loop, so all 18 sprites
            // are set up from the same owner state.
            int savedRow2 = GameData.pendingRow;
            int savedSlot2 = GameData.pendingSlot;
            GameData.pendingSlot = GameData.pendingRow;
            // While the new sprite is set up, pendingRow holds it and pendingSlot holds the owner.
            // The position and velocity below read the owner's point, offset and angle through
            // pendingSlot. Both globals are put back at the end of each pass.
            GameData.pendingRow = newEffectId;
            // processEntity runs for the new sprite before its viewport, position and velocity are
            // set.
            SceneLoader.processEntity(newEffectId);
            // Sprite i reads the owner's angle before the i-th step is added, so the first sprite
            // flies at the start angle and the last at the start plus 17 * 57600, which is 979200.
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
            // For a sprite whose angle has cosine 1 and sine 0, the velocity set above is (576000,
            // 0). After it, pendingRow and pendingSlot go back to the owner and the caller's slot.
            GameData.pendingRow = savedRow2;
            GameData.pendingSlot = savedSlot2;
            // pendingRow is the owner again here, so the step goes to the owner's angle, not the
            // sprite's. Eighteen steps of 57600 add up to 1036800, the upper bound given to
            // Clock.setRange, so the ring closes on itself.
            GameData.poolAd.put(GameData.pendingRow, new Integer(((Integer) GameData.poolAd.get(GameData.pendingRow)).intValue() + 57600));
        }

        // Only exact equality starts the transition. If poolAa's steps of 2880 pass poolAb without
        // landing on it, this branch does not fire.
        if ( (long)((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() == ((Integer) GameData.poolAb.get(GameData.pendingRow)).intValue() ) {
            // With poolAb at 14400 and poolAa starting at 0, the fifth call reaches 14400 and
            // starts the transition, while the sixth, at 17280, does not.
            GameData.viewport = world.spriteOf(GameData.pendingRow);
            // The transition runs on the owner's sprite, since pendingRow is the owner again after
            // the loop.
            Drawing.startTransition(4, GameData.pendingRow, GameData.viewport.handle, 2000, true);
        }

        IntList someList = WorldMap.groups[16];
        // Group 16's depth is raised around the flashAlertThree calls, each of which gets the
        // member's row both as its argument and in pendingMode.
        WorldMap.lockDepth[16]++;
        for (int i = 0; i < someList.size; i++) {
            if (someList.items[i] == -1) {
                continue;
            }
            // pendingMode is left holding the last member until the restore below puts back the
            // caller's value.
            GameData.pendingMode = someList.items[i];
            flashAlertThree(GameData.pendingMode);
        }

        WorldMap.lockDepth[16]--;
        if (WorldMap.lockDepth[16] < 0) {
            WorldMap.lockDepth[16] = 0;
        }
        // All three are restored only after the group walk, so flashAlertThree runs while
        // pendingRow is still the entity.
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }
}

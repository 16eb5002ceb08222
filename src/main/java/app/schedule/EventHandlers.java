/*
 * Event handlers for scene actors that all work through the shared registers in GameData:
 * pendingRow holds the acting handler, pendingMode holds the group member or selected value being
 * visited, and pendingSlot holds the caller while a freshly spawned actor is set up. A handler
 * points pendingRow at its actor, then either walks a WorldMap group or an IntSelector, spawns
 * sprites through SceneLoader, or sets views and effects through Drawing. Group walks raise
 * WorldMap.depths for that group before the loop and lower it afterwards, clamped at zero.
 * Positions, targets and steps are fixed point with 2880 as 1.0, and x + 2880 * w / 5760 is used
 * throughout as the centre. GameData.viewport is not part of the saved registers, so after any
 * handler it still refers to the last view it fetched.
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

import static app.schedule.EntitySteps.raiseMaxValue;
import static app.schedule.EntrySteps.checkMatch;

/**
 * Event handlers. Each one saves the shared actor registers in GameData, points them at the
 * given actor, runs its actions and restores the saved registers before returning.
 */
public final class EventHandlers {

    /**
     * Raises a value for every member selected in the IntSelector held in the handler's
     * attrMagnitude entry, passing that member and the handler's attrDirection to raiseMaxValue.
     * Nothing is drawn or spawned, so no world lookup is needed.
     */
    public static final void updateLinkedPages(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // outerMode is restored after the loop, but savedMode below overwrites it again.
        int outerMode = GameData.pendingMode;
        // The entry must hold an IntSelector at this point; if it holds anything else the cast
        // throws ClassCastException before begin() runs, and no register has been restored yet.
        IntSelector selector = (IntSelector) GameData.attrMagnitude.get(GameData.pendingRow);
        // end() is called after the loop, paired with this begin().
        selector.begin();
        // size() is read again on every pass, and unselected indices are skipped, so only selected
        // values reach pendingMode.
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

    /**
     * Activates the handler's view, applies state 9 to it, then checks every live member of group
     * 85 against the handler's attrLinkValue. The view is set up before the group walk, so
     * checkMatch runs with the view already active.
     */
    public static final void refreshRegionLinks(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // The assignment also leaves GameData.viewport pointing at this handler's view after the
        // method returns, because viewport is not restored.
        Drawing.setActive(GameData.viewport = world.viewFor(GameData.pendingRow), true);
        Drawing.applyState(world, GameData.viewport, 9);
        // The list is read once. A member whose slot holds -1 is skipped, so removing a member
        // during the walk leaves a hole rather than shifting the others.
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

    /**
     * Makes the handler's view active and then triggers effect 22 on that view's handle for this
     * actor, with 50 and false as the remaining arguments.
     */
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

    /**
     * Performs the same first two steps as refreshRegionLinks, activating the view and applying
     * state 9, but walks no group.
     */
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

    /**
     * Converts a fixed-point 4.0 with toReal and queues it as a state on the game instance.
     * pendingRow is pointed at the handler only for the length of that call.
     */
    static void queueTimedEvent(int num) {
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

    /**
     * Grants the ControlTheAtom unlock once and spawns a sprite for it. Unlike the two kiloton
     * unlocks, this one also requires persistentValues[3] and [4] to both be 1.0.
     */
    static void unlockControlTheAtom(int num) {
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
            // The spawn uses sprite 84 at the clock origin with the same arguments the other two
            // unlocks use; only the animation number and target values differ between them.
            int spawned = SceneLoader.loadSpriteInLayer(84, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 4, true);
            int outerRow = GameData.pendingRow;
            int outerSlot = GameData.pendingSlot;
            // While the spawned actor is processed, pendingRow is the new sprite and pendingSlot
            // is the caller. Both are restored at the end of this block, which is needed because
            // the outer save does not include pendingSlot.
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = spawned;
            // processEntity runs before the view is fetched and animated, so the new actor is
            // fully set up before Drawing touches it.
            SceneLoader.processEntity(GameData.pendingRow);
            GameData.viewport = world.viewFor(GameData.pendingRow);
            Drawing.setAnimation(world, GameData.viewport, 4);
            // The spawned row is copied here so the change notice names the new actor, independent
            // of the register contents when it is sent.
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
        // This outer restore runs on both paths, so when the unlock is skipped the only effect is
        // a brief change of pendingRow.
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Grants the OneKiloton unlock once, with no persistentValues condition. The spawned sprite
     * gets animation 6 and targets of 2.0 on both axes, and its attrStepX is cleared.
     */
    static void unlockOneKiloton(int num) {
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
            // pendingSlot takes the caller before pendingRow moves to the spawned actor, matching
            // the order used in unlockControlTheAtom.
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = spawned;
            SceneLoader.processEntity(GameData.pendingRow);
            GameData.viewport = world.viewFor(GameData.pendingRow);
            Drawing.setAnimation(world, GameData.viewport, 6);
            int changedRow = GameData.pendingRow;
            int previous = ((Integer) GameData.attrTargetX.get(GameData.pendingRow)).intValue();
            GameData.attrTargetX.set(GameData.pendingRow, new Integer(5760));
            // Notice type 1 is sent only when the spawned actor's attrTargetX was not already
            // 5760.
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

    /**
     * Grants the FiveKiloton unlock once. The spawned sprite gets animation 7 and targets of 3.0
     * on both axes.
     */
    static void unlockFiveKiloton(int num) {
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

    /**
     * Aims every live member of group 42 at the handler's centre. The x target gets a random
     * offset and a type-8 notice when it changes; the y target is set exactly in a second walk
     * over the same group.
     */
    static void updateTemperatures(int num) {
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
                // The old target is read before the new one is computed, so the comparison below
                // sees the value as it was on entry.
                int previous = ((Integer) GameData.attrTargetX.get(GameData.pendingMode)).intValue();
                // Every member is aimed at the handler's centre x, which is x + width / 2, plus a
                // value drawn from -576000 to 576000. A type-8 notice
                // is sent only for members whose target actually moved.
                Clock.randomRange(0, -576000L, 576000L);
                // For a handler at x 28800 with width 5760 the centre is 28800 + 2880 = 31680, and
                // a random offset of -2880 gives a target of 28800. The sum is computed as a long
                // and truncated to int by the cast.
                int targetX = (int) (0L + Clock.getX(world, GameData.pendingRow) + 2880L * Clock.getWidth(world, GameData.pendingRow) / 5760L + Clock.lastRandom(0));
                GameData.attrTargetX.set(GameData.pendingMode, new Integer(targetX));
                if (previous != targetX) {
                    CupidGame.instance.handleLevelEvent(8, GameData.pendingMode);
                }
            }
        }
        WorldMap.depths[42] = WorldMap.depths[42] - 1;
        if (WorldMap.depths[42] < 0) WorldMap.depths[42] = 0;
        // This is a second pass over the same group, and it only sets each member's attrTargetY to
        // the handler's centre y. No change notice is sent.
        members = WorldMap.lists[42];
        // Each walk has its own raise and lower of the depth counter, so between the two walks it
        // is back at its entry value.
        WorldMap.depths[42] = WorldMap.depths[42] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                // The y target has no random part, so every member gets the same y: the handler's
                // y plus half its height.
                GameData.attrTargetY.set(GameData.pendingMode, new Integer((int) (Clock.getY(world, GameData.pendingRow) + 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L)));
            }
        }
        WorldMap.depths[42] = WorldMap.depths[42] - 1;
        if (WorldMap.depths[42] < 0) WorldMap.depths[42] = 0;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Sets attrCenterX and attrCenterY of every live member of group 13 to the handler's centre.
     * It writes no notices and draws nothing.
     */
    static void updatePositions(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        IntList members = WorldMap.lists[13];
        // The depth counter stays raised for the whole walk and is lowered once it finishes.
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

    /**
     * Copies the handler's attrMagnitude value into the attrStepX of every member selected in the
     * IntSelector held in the handler's attrStepY entry.
     */
    static void updateDerivedValues(int num) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        int outerMode = GameData.pendingMode;
        // The handler's attrStepY entry must hold an IntSelector here, or the cast throws
        // ClassCastException.
        IntSelector selector = (IntSelector) GameData.attrStepY.get(GameData.pendingRow);
        // begin() is paired with end() after the loop, as in updateLinkedPages.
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

    /**
     * Points the handler from its own centre toward its stored target. It computes the raw step,
     * its length and a unit step, sets a velocity of 300 units per unit step, and then schedules
     * effect 14 after a random interval. When the target equals the centre the length is zero, and
     * the step stays raw with no velocity or effect set.
     */
    static void updateTrajectories(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // The step is target minus the handler's current centre, in fixed point.
        GameData.attrStepX.set(GameData.pendingRow, new Integer((int) (((Integer) GameData.attrTargetX.get(GameData.pendingRow)).intValue() - (Clock.getX(world, GameData.pendingRow) + 2880L * Clock.getWidth(world, GameData.pendingRow) / 5760L))));
        // The y step uses the same rule as x: target y minus handler y plus half its height.
        GameData.attrStepY.set(GameData.pendingRow, new Integer((int) (((Integer) GameData.attrTargetY.get(GameData.pendingRow)).intValue() - (Clock.getY(world, GameData.pendingRow) + 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L))));
        // Length of (stepX, stepY) in fixed point where 2880 = 1.0. Each square is divided by 2880
        // before adding, and the sum is multiplied by 2880 again so the square root comes out
        // scaled by 2880. For a step of (8640, 11520), which is (3.0, 4.0), the squares give 25920
        // + 46080 = 72000, times 2880 is 207360000, and its root is 14400, which is 5.0.
        GameData.attrMagnitude.set(GameData.pendingRow, new Integer((int) MathUtil.sqrt(((long) ((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() / 2880L + (long) ((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() / 2880L) * 2880L)));
        // This guard keeps the reciprocal below from dividing by zero, which would throw
        // ArithmeticException for a long division.
        if (((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue() != 0L) {
            // Normalize the step to unit length in fixed point (2880 = 1.0).
            GameData.attrMagnitude.set(GameData.pendingRow, new Integer((int) (8294400L / ((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue())));
            // Scaling by the reciprocal turns (8640, 11520) into (1728, 2304), which is (0.6,
            // 0.8). The cast to long keeps the product of two ints from wrapping before the
            // division.
            GameData.attrStepX.set(GameData.pendingRow, new Integer((int) ((long) ((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue() / 2880L)));
            // The y step is scaled by the same reciprocal, so stepY * 576 / 2880 turns 11520 into
            // 2304.
            GameData.attrStepY.set(GameData.pendingRow, new Integer((int) ((long) ((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() * ((Integer) GameData.attrMagnitude.get(GameData.pendingRow)).intValue() / 2880L)));
            // 864000 / 2880 is 300, so a unit step of 2880 becomes a velocity of 864000 on that
            // axis.
            Drawing.setVelocity(GameData.viewport = world.viewFor(GameData.pendingRow), (int) (((Integer) GameData.attrStepX.get(GameData.pendingRow)).intValue() * 864000L / 2880L) + 0, (int) (((Integer) GameData.attrStepY.get(GameData.pendingRow)).intValue() * 864000L / 2880L) + 0);
            // The row and handle are captured after setVelocity has refreshed the viewport, so the
            // effect targets this handler's view.
            int effectRow = GameData.pendingRow;
            int effectHandle = GameData.viewport.handle;
            // The return value of randomRange is not used here. The effect delay below is taken
            // from lastRandom(0).
            Clock.randomRange(0, 1872000L, 3744000L);
            // randomRange must run first because lastRandom(0) returns the value it stored in slot
            // 0.
            Drawing.triggerEffect(14, effectRow, effectHandle, FixedPoint.toReal(0L + Clock.lastRandom(0)), false);
        }
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Fades layer 3 with 16, 0 and false when that layer reports ready. The handler registers
     * change only around the call.
     */
    static void flashAlertThree(int num) {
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

    /**
     * Matches flashAlertThree, using layer 2.
     */
    static void flashAlertTwo(int num) {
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

    /**
     * Builds a launch row for the handler. It places two sprites of kind 69 on the handler's left
     * and right edges, lays eight cells between them at one cell width apart, then makes every
     * member of group 64 inactive. The handler's attrTargetX and attrTargetY are used as the
     * layout offset and the running cell index.
     */
    static void scheduleLaunchSequence(int num) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // The first spawn is sprite 69 with 66 as its sixth argument, loaded at the clock origin
        // and then moved.
        int spawned = SceneLoader.loadSpriteInLayer(69, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 66, true);
        int outerRow = GameData.pendingRow;
        int outerSlot = GameData.pendingSlot;
        // pendingSlot now names the handler, so the getX, getY and getHeight calls on pendingSlot
        // below read the handler's box.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = spawned;
        // The first sprite takes the handler's left edge and is centred vertically on it. 2880 * h
        // / 5760 is half of h, so this subtracts the sprite's half height from the handler's
        // centre y.
        Drawing.setPosition(GameData.viewport = world.viewFor(GameData.pendingRow), Clock.getX(world, GameData.pendingSlot), (int) (Clock.getY(world, GameData.pendingSlot) + 2880L * Clock.getHeight(world, GameData.pendingSlot) / 5760L - 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L));
        // This sets the handler's attrTargetX, because pendingSlot holds the handler here. The
        // cell loop below adds this value to every cell's x.
        GameData.attrTargetX.set(GameData.pendingSlot, new Integer((int) (Clock.getWidth(world, GameData.pendingRow) - 2880L)));
        // The left sprite's own attrTargetX is 28800, which is 10.0.
        GameData.attrTargetX.set(GameData.pendingRow, new Integer(28800));
        GameData.pendingRow = outerRow;
        GameData.pendingSlot = outerSlot;
        // The second spawn saves and restores the registers separately, so it starts again from
        // the handler.
        spawned = SceneLoader.loadSpriteInLayer(69, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 66, true);
        outerRow = GameData.pendingRow;
        outerSlot = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = spawned;
        // The second sprite is right-aligned with the handler: handler x + handler width - sprite
        // width.
        Drawing.setPosition(GameData.viewport = world.viewFor(GameData.pendingRow), (int) ((long) Clock.getX(world, GameData.pendingSlot) + Clock.getWidth(world, GameData.pendingSlot) - Clock.getWidth(world, GameData.pendingRow)), (int) (Clock.getY(world, GameData.pendingSlot) + 2880L * Clock.getHeight(world, GameData.pendingSlot) / 5760L - 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L));
        // Only the right sprite gets animation 67; the left one keeps whatever animation it
        // spawned with.
        Drawing.setAnimation(world, GameData.viewport, 67);
        // The right sprite's own attrTargetX is 288000, which is 100.0.
        GameData.attrTargetX.set(GameData.pendingRow, new Integer(288000));
        GameData.pendingRow = outerRow;
        GameData.pendingSlot = outerSlot;
        // pendingRow is the handler again here. Zeroing its attrTargetY before the loop makes the
        // first cell sit at offset 0.
        GameData.attrTargetY.set(GameData.pendingRow, new Integer(0));
        // The handler's attrTargetY is a running index while cells are placed. It starts at 0 and
        // grows by 2880 each pass. Cell i is placed at the handler's x plus its attrTargetX plus i
        // cell widths, and is centred vertically on the handler. After eight passes attrTargetY is
        // left at 23040.
        for (int i = 0; i < 8; i++) {
            // Each cell is created from data block 6 and added to the world, and the returned row
            // addresses it below.
            int added = world.addEntity(Cell.create(GameData.dataBlocks[6], 70, 2, 33, 16, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false));
            int loopRow = GameData.pendingRow;
            int loopSlot = GameData.pendingSlot;
            // pendingMode is saved too, because it is set to the new cell for the length of one
            // pass.
            int loopMode = GameData.pendingMode;
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = added;
            GameData.pendingMode = added;
            // With a handler at x X, a left sprite of width W and cells of width w, the third cell
            // (index 5760) lands at X + W - 2880 + 2w.
            Drawing.setPosition(GameData.viewport = world.viewFor(GameData.pendingRow), (int) ((long) Clock.getX(world, GameData.pendingSlot) + ((Integer) GameData.attrTargetX.get(GameData.pendingSlot)).intValue() + (long) Clock.getWidth(world, GameData.pendingRow) * ((Integer) GameData.attrTargetY.get(GameData.pendingSlot)).intValue() / 2880L), (int) (Clock.getY(world, GameData.pendingSlot) + 2880L * Clock.getHeight(world, GameData.pendingSlot) / 5760L - 2880L * Clock.getHeight(world, GameData.pendingRow) / 5760L));
            // Each cell's attrTargetX is (index + 5760) * 10. The first cell gets 57600, the
            // second 86400, and each later one another 28800.
            GameData.attrTargetX.set(GameData.pendingRow, new Integer((int) ((((Integer) GameData.attrTargetY.get(GameData.pendingSlot)).intValue() + 5760L) * 28800L / 2880L)));
            GameData.pendingRow = loopRow;
            GameData.pendingSlot = loopSlot;
            GameData.pendingMode = loopMode;
            // The index grows only after the registers are restored, so it is the handler's
            // attrTargetY that advances and not the cell's.
            GameData.attrTargetY.set(GameData.pendingRow, new Integer(((Integer) GameData.attrTargetY.get(GameData.pendingRow)).intValue() + 2880));
        }
        // After placement, every member of group 64 is made inactive.
        IntList members = WorldMap.lists[64];
        WorldMap.depths[64] = WorldMap.depths[64] + 1;
        for (int i = 0; i < members.size; i++) {
            if (members.items[i] != -1) {
                GameData.pendingMode = members.items[i];
                // Only pendingMode is pointed at the member. pendingRow stays on the handler, and
                // the view is fetched through pendingMode.
                Drawing.setActive(GameData.viewport = world.viewFor(GameData.pendingMode), false);
            }
        }
        WorldMap.depths[64] = WorldMap.depths[64] - 1;
        if (WorldMap.depths[64] < 0) WorldMap.depths[64] = 0;
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Removes every live actor in groups 55, 53 and 63, then spawns and processes one sprite each
     * of kinds 50, 51, 52 and 62, and finally sets the handler's attrTargetY back to 0.
     */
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
                // The actor is removed while its group is being walked, and the raised depth
                // counter stays in place until the walk ends.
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
        // Each spawned sprite is passed straight to processEntity, so it is set up before the next
        // kind is loaded.
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(50, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(51, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(52, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        SceneLoader.processEntity(SceneLoader.loadSpriteByKind(62, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
        // pendingRow was never moved by the spawns, so this reset applies to the handler.
        GameData.attrTargetY.set(GameData.pendingRow, new Integer(0));
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Stores a direction on the handler, wraps it into 0 to 100800, derives a unit direction from
     * its cosine and sine, sets the view's velocity to 200 times that, and passes the wrapped
     * direction to the slot selection.
     */
    public static final void setPhase(int num, long direction) {
        WorldMap world = CupidGame.instance.world;
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = num;
        // The long argument is narrowed to int by the cast before any range check, so values
        // beyond the int range wrap before being tested.
        GameData.attrDirection.set(GameData.pendingRow, new Integer((int) direction));
        // Wrap the direction index around at both ends.
        if (((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() < 0L) GameData.attrDirection.set(GameData.pendingRow, new Integer(100800));
        // The two checks do not reduce modulo anything: -1 becomes 100800 and 100801 becomes 0,
        // while 100800 itself is kept.
        if (((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() > 100800L) GameData.attrDirection.set(GameData.pendingRow, new Integer(0));
        // The angle passed to toReal is direction * 10 + 518400. Cosine and sine are scaled by
        // 2880 and rounded, so the stored pair is a unit vector in fixed point.
        GameData.attrDirX.set(GameData.pendingRow, new Integer((int) MathUtil.round(MathUtil.cos(FixedPoint.toReal(((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() * 28800L / 2880L + 518400L)) * 2880L)));
        // sin uses the same angle expression as cos on the line above, so both components come
        // from a single angle.
        GameData.attrDirY.set(GameData.pendingRow, new Integer((int) MathUtil.round(MathUtil.sin(FixedPoint.toReal(((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue() * 28800L / 2880L + 518400L)) * 2880L)));
        // 576000 / 2880 is 200, so a unit direction of 2880 gives a velocity of 576000.
        Drawing.setVelocity(GameData.viewport = world.viewFor(GameData.pendingRow), (int) (((Integer) GameData.attrDirX.get(GameData.pendingRow)).intValue() * 576000L / 2880L) + 0, (int) (((Integer) GameData.attrDirY.get(GameData.pendingRow)).intValue() * 576000L / 2880L) + 0);
        // Slot selection receives the direction after wrapping, not the raw argument.
        SlotScheduler.setSlotSelection(((Integer) GameData.attrDirection.get(GameData.pendingRow)).intValue());
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    /**
     * Points pendingRow at the given actor and hands both range values unchanged to
     * SlotScheduler.adjustSlot.
     */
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

    /**
     * Queues a fixed-point 5.0 converted with toReal, the same way queueTimedEvent queues 4.0.
     */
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
}

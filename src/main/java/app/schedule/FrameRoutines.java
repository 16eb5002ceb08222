/*
 * Drives a clock screen held in a shared world of numbered sprite groups. updateFrame advances one
 * row's tick count and spawns five sprites loaded with id 36, each offset at a different angle
 * around that row. refreshDisplay toggles, spawns, hides, relabels, shows and refreshes groups in
 * a fixed order, and decrementTimer steps one row's timer down and posts event 7. Every group walk
 * follows one pattern: raise busyDepth for the group, visit each slot that is not -1 with its id
 * also written to pendingMode, then lower the counter and clamp it at zero. The per-row maps
 * poolTicks and poolTimer, and the pool position fields, must hold a value for any row passed in,
 * since each read is unboxed directly.
 */
package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;
import platforms.common.Labels;

import static app.schedule.EntrySteps.toggleStatus;
import static app.schedule.PlacementSteps.flushIfEnabled;

/**
 * Frame and display routines for the clock screen. They pass state to helpers through the GameData
 * pending fields instead of parameters, so each public method saves pendingRow, pendingMode and
 * currentScreen on entry and puts them back before returning. That way a caller's values survive
 * the nested calls.
 */
public final class FrameRoutines {

	/**
	 * Advances the tick counter of row by one step of 2880. It then spawns five sprites around row
	 * and runs flushIfEnabled on every live entry of group 16.
	 */
	public static final void updateFrame(int row) {
		// The world is read once and used for every sprite, position and label lookup in the
		// method, so CupidGame.instance must already be set.
		WorldMap wm = CupidGame.instance.world;
		// pendingSlot is not saved here; each sprite block below saves and restores it on its own.
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		// currentScreen is never assigned in this method, but it is restored at the end, so a
		// change made by any helper called here is undone.
		IntList savedScreen = GameData.currentScreen;
		// From here on, row is the parent that every sprite block reads, until the pending fields
		// are restored at the end.
		GameData.pendingRow = row;
		// poolTicks must already hold a value for row. A null there fails when it is unboxed,
		// before anything is spawned.
		GameData.poolTicks.put(GameData.pendingRow, new Integer(((Integer) GameData.poolTicks.get(GameData.pendingRow)).intValue() + 2880));
		// Five sprites, each placed at the current row and offset by a rotated (x, y) at a different angle step
		int spriteId = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
		// The row and slot are saved so the swap below can be undone before the next sprite is
		// loaded.
		int savedRow2 = GameData.pendingRow;
		int savedSlot2 = GameData.pendingSlot;
		// The helpers below read the parent from pendingSlot and the new sprite from pendingRow.
		// The old row becomes the slot and the new sprite becomes the row, and both are restored
		// right after.
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId;
		// processEntity runs before placement and after the swap, so it sees the new sprite in
		// pendingRow and row in pendingSlot.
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
		// Restoring here makes row the parent again; without it the next sprite would be placed
		// relative to the sprite just created.
		GameData.pendingRow = savedRow2;
		GameData.pendingSlot = savedSlot2;
		// The second to fifth sprites repeat the same load, swap, process, place and move steps.
		// Only the angle factor differs, giving 0, +20, -20, -40 and +40 times poolAngle across
		// the five sprites.
		int spriteId2 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
		int savedRow3 = GameData.pendingRow;
		int savedSlot3 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId2;
		SceneLoader.processEntity(spriteId2);
		// Placement uses the same half-speed formula as the first sprite, again with row as the
		// parent.
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedY(wm, GameData.pendingRow) / 5760L));
		// The angle term here is 57600/2880 = 20 times poolAngle. It is multiplied before
		// dividing, so poolAngle 100 gives 5760000/2880 = 2000 before toWhole.
		Drawing.moveSprite(GameData.viewport, (int) ((((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L - ((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880) + 0, (int) (((((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L + ((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(57600L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880 * ((Integer) GameData.poolScaleY.get(GameData.pendingSlot)).intValue() / 2880L) + 0));
		// Undoing the swap again, so the third sprite also takes row as its parent.
		GameData.pendingRow = savedRow3;
		GameData.pendingSlot = savedSlot3;
		// Third sprite. Since 57600 is exactly 20 × 2880, its angle argument is exactly -20 ×
		// poolAngle with no rounding; poolAngle 3 gives 0 - 172800/2880 = -60.
		int spriteId3 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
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
		// Fourth sprite. 115200 is 40 × 2880, so poolAngle 3 gives an angle argument of 0 -
		// 345600/2880 = -120.
		int spriteId4 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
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
		// Fifth sprite, mirroring the fourth with +40 × poolAngle; poolAngle 3 gives 120.
		int spriteId5 = SceneLoader.loadSpriteById(36, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
		int savedRow6 = GameData.pendingRow;
		int savedSlot6 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId5;
		SceneLoader.processEntity(spriteId5);
		// The last y term is written as speedY·2880/5760 rather than 2880·speedY/5760. Both
		// products are long, so the value matches the other blocks.
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - Clock.speedY(wm, GameData.pendingRow) * 2880L / 5760));
		// The angle term is +40 times poolAngle.
		Drawing.moveSprite(GameData.viewport, (int) ((((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L - ((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880) + 0, (int) (((((Integer) GameData.poolX.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.cosine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L + ((Integer) GameData.poolY.get(GameData.pendingSlot)).intValue() * MathUtil.roundToStep(MathUtil.sine(FixedPoint.toWhole(115200L * ((Integer) GameData.poolAngle.get(GameData.pendingSlot)).intValue() / 2880L)) * 2880L) / 2880L) * 576000L / 2880 * ((Integer) GameData.poolScaleY.get(GameData.pendingSlot)).intValue() / 2880L) + 0));
		// After this restore, pendingRow is row again and pendingSlot holds the caller's value.
		GameData.pendingRow = savedRow6;
		GameData.pendingSlot = savedSlot6;
		// Visit every live entry of group 16 while its busy counter is held
		IntList entries = WorldMap.slots[16];
		final int wmIdx = 16;
		// The busy counter of group 16 stays raised for the whole walk. Entries holding -1 are
		// skipped as empty.
		WorldMap.busyDepth[wmIdx]++;
		// size is read on every pass, so an entry appended to this list while the walk runs is
		// visited as well.
		for(int i = 0; i < entries.size; i++) {
			if (entries.values[i] != -1) {
				// The entry id goes into pendingMode as well as into the argument, so helpers that
				// read pendingMode see the same entry. The caller's value comes back at the end.
				GameData.pendingMode = entries.values[i];
				flushIfEnabled(GameData.pendingMode);
			}
		}
		WorldMap.busyDepth[wmIdx]--;
		// The decrement is clamped so an unbalanced release never leaves the counter below zero.
		if (WorldMap.busyDepth[wmIdx] < 0) {
			WorldMap.busyDepth[wmIdx] = 0;
		}
		// Restoring all three leaves the caller's pending state as it was, even though the five
		// sprite blocks and the group walk changed it.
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
		// Saving follows updateFrame, and pendingSlot is again handled only around each swap.
		WorldMap wm = CupidGame.instance.world;
		int savedRow = GameData.pendingRow;
		int savedMode = GameData.pendingMode;
		IntList savedScreen = GameData.currentScreen;
		GameData.pendingRow = row;
		IntList entries = WorldMap.slots[16];
		final int wmIdx = 16;
		// Each entry of group 16 is passed to toggleStatus with 0 before anything else is moved,
		// spawned or hidden.
		WorldMap.busyDepth[wmIdx]++;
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
		// Both projections get (0, 0), so every entry of group 32 is moved by the same offset.
		IntList entries2 = WorldMap.slots[32];
		final int wmIdx2 = 32;
		WorldMap.busyDepth[wmIdx2]++;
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
		// Kind 47 is spawned and then processed with row swapped into pendingSlot. Unlike the
		// updateFrame sprites, it is not placed or moved here.
		int spriteId = SceneLoader.loadSpriteByKind(47, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true);
		int savedRow2 = GameData.pendingRow;
		int savedSlot2 = GameData.pendingSlot;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = spriteId;
		SceneLoader.processEntity(spriteId);
		GameData.pendingRow = savedRow2;
		GameData.pendingSlot = savedSlot2;
		// The timer reset for group 47 runs only after the spawn above has been processed.
		IntList entries3 = WorldMap.slots[47];
		final int wmIdx3 = 47;
		WorldMap.busyDepth[wmIdx3]++;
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
		// Kind 48 is processed without the swap, so during processEntity pendingRow still holds
		// row and pendingSlot holds the caller's value, unlike kind 47.
		SceneLoader.processEntity(SceneLoader.loadSpriteByKind(48, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
		// Group 48 timers get the same 2880 reset as group 47.
		IntList entries4 = WorldMap.slots[48];
		final int wmIdx4 = 48;
		WorldMap.busyDepth[wmIdx4]++;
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
		// Groups 44, 12 and 45 are hidden one group at a time, each through its own busy-counter
		// walk.
		IntList entries5 = WorldMap.slots[44];
		final int wmIdx5 = 44;
		WorldMap.busyDepth[wmIdx5]++;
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
		final int wmIdx6 = 12;
		WorldMap.busyDepth[wmIdx6]++;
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
		final int wmIdx7 = 45;
		WorldMap.busyDepth[wmIdx7]++;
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
		// A new entry built from dataBlocks[13] is added straight to the world rather than through
		// SceneLoader. Its id is used below as the swapped-in row.
		int entryId = wm.addEntry(Cell.create(GameData.dataBlocks[13], 46, 2, 60, 60, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false));
		int savedRow3 = GameData.pendingRow;
		int savedSlot3 = GameData.pendingSlot;
		// pendingMode is saved here too, because it is overwritten with the new entry id below.
		int savedMode3 = GameData.pendingMode;
		GameData.pendingSlot = GameData.pendingRow;
		GameData.pendingRow = entryId;
		// pendingMode also points at the new entry for the calls below and is restored with the
		// other two.
		GameData.pendingMode = entryId;
		// Placement uses the same half-speed formula as updateFrame, with row as parent and the
		// new entry as child.
		Drawing.placeSprite(GameData.viewport = wm.getSprite(GameData.pendingRow), (int) ((Clock.positionX(wm, GameData.pendingSlot) + 2880L * Clock.speedX(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedX(wm, GameData.pendingRow) / 5760L), (int) ((Clock.positionY(wm, GameData.pendingSlot) + 2880L * Clock.speedY(wm, GameData.pendingSlot) / 5760L) - 2880L * Clock.speedY(wm, GameData.pendingRow) / 5760L));
		// setLayerFlag and setSpriteLayer act on viewport, which still holds the new entry's
		// sprite from the assignment inside placeSprite's argument.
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
				// Example: defaultValues[1] of 8640 against a stored 5760 replaces it. Against a
				// stored 11520 nothing changes, and the labels show the whole part of 11520.
				GameData.persistentValues[1] = GameData.defaultValues[1];
			}
			// This walk of group 15 writes labels only; the group is made visible in a separate
			// walk further down.
			IntList entries8 = WorldMap.slots[15];
			final int wmIdx8 = 15;
			WorldMap.busyDepth[wmIdx8]++;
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
				// Slot 2 follows the same rule, so this branch never lowers the stored value on
				// repeated calls.
				GameData.persistentValues[2] = GameData.defaultValues[1];
			}
			IntList entries8 = WorldMap.slots[15];
			final int wmIdx9 = 15;
			WorldMap.busyDepth[wmIdx9]++;
			for(int i = 0; i < entries8.size; i++) {
				if (entries8.values[i] != -1) {
					GameData.pendingMode = entries8.values[i];
					// Labels in this branch read slot 2, so group 15 shows the best value for
					// whichever slot defaultValues[0] picked.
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
		final int wmIdx10 = 15;
		WorldMap.busyDepth[wmIdx10]++;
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
		// Groups 47 and 48 are shown after group 15, each in its own walk; their timers were
		// already reset earlier in this method.
		IntList entries11 = WorldMap.slots[47];
		final int wmIdx11 = 47;
		WorldMap.busyDepth[wmIdx11]++;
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
		final int wmIdx12 = 48;
		WorldMap.busyDepth[wmIdx12]++;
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
		// Groups 60 and 61 are refreshed without a visibility change, after all groups above have
		// been hidden or shown.
		IntList entries13 = WorldMap.slots[60];
		final int wmIdx13 = 60;
		WorldMap.busyDepth[wmIdx13]++;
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
		final int wmIdx14 = 61;
		WorldMap.busyDepth[wmIdx14]++;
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
		final int wmIdx15 = 16;
		WorldMap.busyDepth[wmIdx15]++;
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
		// The caller's pending state returns only after the final flush, so every helper above ran
		// with row as pendingRow outside the swaps.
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
		// Same save protocol as the other routines. The milestone checks and the write below all
		// key on row through pendingRow.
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
					// Refreshes group 59 and then spawns kind 21. The spawn is processed without a
					// swap, so pendingRow is still row while processEntity runs.
					IntList entries = WorldMap.slots[59];
					final int wmIdx = 59;
					WorldMap.busyDepth[wmIdx]++;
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
					SceneLoader.processEntity(SceneLoader.loadSpriteByKind(21, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
				}
			} else if (((Integer) GameData.poolTimer.get(GameData.pendingRow)).intValue() == 14400) {
				IntList entries = WorldMap.slots[21];
				final int wmIdx2 = 21;
				WorldMap.busyDepth[wmIdx2]++;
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
			// Both milestone actions run before this write, so they see the timer still at 14400.
			// Example with persistentValues[0] at 2880: 14400 triggers the group 59 refresh and
			// the kind 21 spawn, the timer becomes 11520 and event 7 is posted. The next call
			// finds 11520, skips the milestone and leaves 8640.
			int oldValue = (Integer) GameData.poolTimer.get(GameData.pendingRow);
			int newValue = ((Integer) GameData.poolTimer.get(GameData.pendingRow)).intValue() - 2880;
			GameData.poolTimer.put(GameData.pendingRow, new Integer(newValue));
			// The timer is above 2880 here, so subtracting 2880 cannot overflow and the two values
			// always differ. Event 7 is therefore posted on every decrement.
			if (oldValue != newValue) {
				// savedRow2 still equals row, since nothing between its capture and here changes
				// pendingRow.
				CupidGame.instance.handleLevelEvent(7, savedRow2);
			}
		}
		// A timer at or below 2880 comes straight here, so no event is posted and no milestone
		// runs.
		GameData.pendingRow = savedRow;
		GameData.pendingMode = savedMode;
		GameData.currentScreen = savedScreen;
	}
}

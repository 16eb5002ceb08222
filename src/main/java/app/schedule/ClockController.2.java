package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntHashMap;
import app.core.IntList;
import app.core.MathUtil;

/**
 * Static handlers that update the per-row timing pools and schedule drawing events.
 */
public final class ClockController
{

    private static ClockController instance = null;

    public static final void drawFullDay(int row) {
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
		WorldMap map = TimePool.bootstrap.onDatum;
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
}

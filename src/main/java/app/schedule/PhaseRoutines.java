/*
 * Each public routine takes an owner row and follows one pattern. It saves pendingRow, pendingMode
 * and currentScreen, points pendingRow at the owner and raises one of its counter pools by 2880.
 * It then spawns entries placed relative to the owner, starts timer 4 when the counter equals its
 * limit pool, walks WorldMap pending list 16 through an alert handler, and restores what was
 * saved. All state touched is static, in GameData, WorldMap, Clock and Drawing. While a new entry
 * is set up, pendingSlot names the owner and pendingRow the entry, and every position, offset and
 * pool read depends on that pairing.
 */
package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;

import static app.schedule.EntitySteps.setProgress;
import static app.schedule.EntrySteps.computeMetrics;
import static app.schedule.EventHandlers.flashAlertThree;
import static app.schedule.EventHandlers.flashAlertTwo;
import static app.schedule.EventHandlers.updateTemperatures;
import static app.schedule.EventHandlers.updateTrajectories;
import static app.schedule.PoolHelpers.updateVisibleObjects;

/**
 * The phase scheduling routines, which place, time and move entries for the six phase types. The
 * helpers they use from the other step classes are imported above.
 */
public final class PhaseRoutines {

    /**
     * Against the divisor 5760 this gives exactly one half: 2880 * scale / 5760 = scale / 2, so a
     * scale of 100 contributes 50. In the offsets it is multiplied in and divided out again.
     */
    private static final int PHASE_ARC_SPEED         = 2880;
    /**
     * Lower bound of the draw scheduleFirstPhase makes when poolY is nonzero. PHASE_ANGLE_HIGH is
     * exactly twice it, so that draw spans a width of 172800.
     */
    private static final int PHASE_ANGLE_LOW   = 172800;
    private static final int PHASE_ANGLE_HIGH   = 345600;

    /**
     * Every phase counter rises by this much per call. The timer checks test exact equality with
     * the limit pool, so a limit the counter cannot reach in steps of 2880 never starts timer 4.
     */
    private static final int PHASE_PACE_MAX   = 2880;

    /**
     * Read only by the loop in scheduleRepeatedPhase. The K counter still rises by a single 2880
     * step per call, however many entries this makes.
     */
    private static final int PHASE_ATTRACT_REPEAT = 2;

    /**
     * Read only at the timer 5 start in scheduleRepeatedPhase, so it sets the timer 5 duration
     * given to each entry made there and nothing else.
     */
    private static final int PATTERN_LIFETIME        = 288000;

    /**
     * Adds one entry that circles out from the row's position at a random angle, moves the row's V
     * counter, and starts timer 4 for 2000 once V equals W. Callers get pendingRow, pendingMode
     * and currentScreen back unchanged.
     */
    public static final void scheduleFirstPhase(final int row) {
        // The world is fetched once, and every spawn, cellAt, offset and scale read below goes
        // through this reference.
        WorldMap map = CupidGame.instance.world;

        // The caller's pendingRow, pendingMode and currentScreen are saved here and restored at
        // the end. Any change the callees make to currentScreen is also undone.
        final int tempRow = GameData.pendingRow;
        final int tempMode = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        // Until the spawn block, pendingRow is the owner, so the counter bump and the poolY and
        // poolU accesses apply to it.
        GameData.pendingRow = row;

        // This reads, changes and writes back the owner's V counter, so the row must already hold
        // a V value for the unboxing to work. With V at 0 and W at 8640, the third call brings V
        // to 8640 and starts the timer below.
        GameData.poolV.put(GameData.pendingRow, new Integer(((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() + PHASE_PACE_MAX));

        // The angle range depends on poolY: a zero value draws from 720000..835200, any other
        // value from PHASE_ANGLE_LOW..PHASE_ANGLE_HIGH.
        if(((Integer) GameData.poolY.get(GameData.pendingRow)).intValue() == (long)0){
            // Each draw sets slot 0's range immediately before randomInRange(0) reads it, so the
            // draws in these routines never inherit a range from one another.
            Clock.setRandomRange(0, 720000L, 835200L);
            // The draw lands on the owner's poolU. The offset further down reads it back through
            // pendingSlot, which by then names the owner.
            GameData.poolU.put(GameData.pendingRow, new Integer((int)(0 + Clock.randomInRange(0))));
        }else{
            Clock.setRandomRange(0, PHASE_ANGLE_LOW, PHASE_ANGLE_HIGH);
            GameData.poolU.put(GameData.pendingRow, new Integer((int)(0 + Clock.randomInRange(0))));
        }

        // spawn returns the new entry's row. The entry is positioned only after processEntity has
        // run on it.
        int effectEntityRow2 = map.spawn(Cell.create(
                GameData.dataBlocks[21], 49, 2, 52, 52,
                Clock.tickStart(), Clock.tickEnd(), Integer.MAX_VALUE, false
        ));

        // The spawned entry becomes the current row while it is set up.
        int tempRow5 = GameData.pendingRow;
        // The spawn block saves pendingRow, pendingSlot and pendingMode in its own locals, apart
        // from the routine-wide save, because pendingSlot is not part of that outer save.
        int tempRow6 = GameData.pendingSlot;
        int tempActionScale5 = GameData.pendingMode;
        // From here on, pendingSlot holds the owning row and pendingRow and pendingMode hold the
        // new entry. The position and offset below read the owner through pendingSlot.
        GameData.pendingSlot = GameData.pendingRow;
        // Both pendingRow and pendingMode point at the new entry, so code run for it reads the
        // same row through either one.
        GameData.pendingRow = effectEntityRow2;
        GameData.pendingMode = effectEntityRow2;


        // processEntity runs after the swap above, so it sees pendingRow and pendingMode on the
        // new entry and pendingSlot on the owner.
        SceneLoader.processEntity(effectEntityRow2);

        // viewport is a single shared cell reference. Each Drawing call below is preceded by
        // pointing it at the cell that call should act on.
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
            // The progress is set on the new entry, which pendingRow still names at this point.
            setProgress(GameData.pendingRow, 1440000L);
        }else{
            setProgress(GameData.pendingRow, -1440000L);
        }

        // Restoring these three makes pendingRow the owner again and gives pendingSlot and
        // pendingMode back the values they had before the spawn block.
        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;
        GameData.pendingMode = tempActionScale5;

        // pendingRow is the owner again, so this compares the owner's counters.
        if((long) ((Integer) GameData.poolV.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolW.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            // Timer 4 runs on the owner's cell with 2000. The equality test is exact, so it starts
            // only on the call where V lands on W, and a later call that carries V past W does not
            // start it again.
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 2000, true);
        }
        // Index 12 + 4 selects list 16. Its depth counter is raised and lowered in a matched pair
        // around the walk.
        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        // The size is re-read on every pass, so entries appended during the walk are visited too.
        // Slots holding -1 are passed over. The depth stays raised for the whole walk.
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                // pendingMode is overwritten with each listed entry before flashAlertThree runs.
                // The final restore below puts the caller's value back.
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                flashAlertThree(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        // This clamp keeps the depth from going below zero if a callee lowered it during the walk.
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        // pendingSlot is not restored here. It was already put back after the spawn block, so it
        // too ends as the caller left it.
        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempMode;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    /**
     * Adds one entry, gives it a random poolAe value and a random destination inside the field,
     * advances S, and starts timer 4 for 4000 once S equals T.
     */
    public static final void scheduleSecondPhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempMode = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        // This is the same 2880 step as in scheduleFirstPhase, here on S through auto-unboxing, so
        // an S of 5760 becomes 8640.
        GameData.poolS.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolS.get(GameData.pendingRow) + PHASE_PACE_MAX));

        // The Cell is built from dataBlocks[20] here, where scheduleFirstPhase uses dataBlocks[21]
        // and scheduleLatePhase uses dataBlocks[18].
        int effectEntityRow2 = map.spawn(Cell.create(
                GameData.dataBlocks[20], 38, 15, 38, 38,
                Clock.tickStart(), Clock.tickEnd(), Integer.MAX_VALUE, false
        ));

        int tempRow5 = GameData.pendingRow;
        int tempRow6 = GameData.pendingSlot;
        int tempActionScale5 = GameData.pendingMode;
        // This is the same owner/entry swap as in scheduleFirstPhase. Up to the restore below,
        // everything applies to the new entry unless it reads through pendingSlot.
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

        // The y position adds the owner's poolAe where x adds its poolAf, each less half the new
        // entry's scale. An offsetY of 500, an owner poolAe of 300 and an entry scaleY of 60 give
        // 500 + 300 - 30 = 770.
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

        // This read needs a poolAe value for the new entry already, and nothing in this routine
        // writes one before it.
        final int previousValue = ((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue();
        Clock.setRandomRange(0, 0L, 48960L);
        final int newValue = (int)(0 + Clock.randomInRange(0));

        // The new value is stored before the event is raised, so code handling event 10 already
        // reads the new poolAe.
        GameData.poolAe.put(GameData.pendingRow, new Integer(newValue));
        // Event 10 is sent only when the freshly drawn value differs from the one the entry held
        // before.
        if(previousValue != newValue){
            // pendingRow is still the new entry, so event 10 is raised for it, not for the owner.
            // A draw equal to the old value, such as 100 again after 100, raises nothing.
            CupidGame.instance.handleLevelEvent(10, GameData.pendingRow);
        }

        // With scaleX 80 the x target is drawn from 80..1382320, and with scaleY 80 the y target
        // is drawn from 80..2303920.
        final int marginX = Clock.scaleX(map, GameData.pendingRow);
        // The target keeps a margin of scaleX from 0 and from 1382400. The bounds stay ordered
        // only while scaleX <= 691200; for y the limit is 1152000 against 2304000.
        Clock.setRandomRange(0, marginX, 1382400L - marginX);
        final long dstX = (int)(0 + Clock.randomInRange(0));
        final int marginY = Clock.scaleY(map, GameData.pendingRow);
        Clock.setRandomRange(0, marginY, 2304000L - marginY);
        final long dstY = (int)(0 + Clock.randomInRange(0));

        // The destination values are ints widened to long.
        computeMetrics(GameData.pendingRow, dstX, dstY);

        // From here pendingRow is the owner again, so the S/T check and the timer below apply to
        // it.
        GameData.pendingRow = tempRow5;
        GameData.pendingSlot = tempRow6;
        GameData.pendingMode = tempActionScale5;

        // Timer 4 starts with 4000 on the one call where S equals T. With T at 11520, that is the
        // fourth call from 0.
        if((long) ((Integer) GameData.poolS.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolT.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            Drawing.startTimer(4, GameData.pendingRow, GameData.viewport.id, 4000, true);
        }

        IntList tempWorkPendingDeletionCreatureRow4 = WorldMap.pending[12 + 4];
        WorldMap.depths[12 + 4]++;
        // This is the same list 16 walk as in scheduleFirstPhase: slots holding -1 are skipped,
        // and each live value goes to flashAlertThree through pendingMode.
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                flashAlertThree(GameData.pendingMode);
            }
        }
        WorldMap.depths[12 + 4]--;
        if (WorldMap.depths[12 + 4] < 0) WorldMap.depths[12 + 4] = 0;

        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempMode;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    /**
     * Adds one entry sent out at a random angle stored on the owner, advances P, and starts timer
     * 3000 once P equals Q.
     */
    public static final void scheduleThirdPhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempMode = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        GameData.poolP.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolP.get(GameData.pendingRow) + PHASE_PACE_MAX));

        // loadSpriteById supplies the new entry's row here, instead of map.spawn with a Cell.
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

        // As in scheduleSecondPhase, the x position adds the owner's poolAf and the y position
        // adds its poolAe, each less half the new entry's scale.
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

        // An exact match of P with Q on the owner starts timer 4 with 3000.
        if((long) ((Integer) GameData.poolP.get(GameData.pendingRow)).intValue() == (long)((Integer) GameData.poolQ.get(GameData.pendingRow)).intValue()){
            GameData.viewport = map.cellAt(GameData.pendingRow);
            // The timer runs on the owner's cell, fetched after the restore above.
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

        // The final restore also puts back pendingMode, which the list walk overwrote once per
        // entry.
        GameData.pendingRow = tempRow;
        GameData.pendingMode = tempMode;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    /**
     * Adds two entries centred on the row, each with a timer 5 lifetime, advances K, and starts
     * timer 4 for 4000 once K equals L.
     */
    public static final void scheduleRepeatedPhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempMode = GameData.pendingMode;
        final IntList tempWorkPendingCreatureRow = GameData.currentScreen;

        GameData.pendingRow = row;

        // With K at 0 and L at 5760, two calls add four entries in all, and the second call starts
        // timer 4.
        GameData.poolK.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolK.get(GameData.pendingRow) + PHASE_PACE_MAX));
        // PHASE_ATTRACT_REPEAT controls how many entries are created, one per pass.
        for(int i = 0;i < PHASE_ATTRACT_REPEAT;i++){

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

            // processEntity runs once per pass, each time with pendingRow and pendingMode on that
            // pass's entry.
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

            // updateVisibleObjects receives the new entry's row while pendingSlot still names the
            // owner.
            updateVisibleObjects(GameData.pendingRow);

            // viewport is fetched again after updateVisibleObjects, before the timer starts on it.
            GameData.viewport = map.cellAt(GameData.pendingRow);
            // Timer 5 takes its lifetime through FixedPoint.toFixed, unlike the plain
            // millisecond-like integers given to timer 4.
            Drawing.startTimer(5, GameData.pendingRow, GameData.viewport.id, FixedPoint.toFixed(PATTERN_LIFETIME), true);

            GameData.pendingRow = tempRow7;
            GameData.pendingSlot = tempRow8;
            GameData.pendingMode = tempActionScale7;
        }

        // After the loop, pendingRow is the owner again, so K and L are the owner's, and a match
        // starts timer 4 with 4000.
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
        GameData.pendingMode = tempMode;
        GameData.currentScreen = tempWorkPendingCreatureRow;
    }

    public static final void scheduleLatePhase(final int row) {
        WorldMap map = CupidGame.instance.world;

        final int tempRow = GameData.pendingRow;
        final int tempMode = GameData.pendingMode;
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
        // This is the same owner/entry swap as in the other spawn blocks, with pendingMode also
        // moved to the new entry.
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        GameData.pendingMode = effectEntityRow2;

        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        // The entry is centred on the owner as in scheduleRepeatedPhase. An owner scaleY of 90 and
        // an entry scaleY of 45 give offsetY + 45 - 22, since the integer division drops the half.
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
        // Index 12 + 0 selects list 12, whose own depth counter is raised and lowered around this
        // walk.
        WorldMap.depths[12 + 0]++;
        for(int i = 0; i < tempWorkPendingDeletionCreatureRow4.size; i++){
            if(tempWorkPendingDeletionCreatureRow4.values[i] != -1){
                GameData.pendingMode = tempWorkPendingDeletionCreatureRow4.values[i];
                updateTemperatures(GameData.pendingMode);
            }
        }
        // This clamp on list 12's depth mirrors the one kept for list 16 after each walk.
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
        GameData.pendingMode = tempMode;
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
        // E rises by 2880 once per call, for all four entries together. With E at 0 and F at 2880,
        // the first call already starts the timer.
        GameData.poolE.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolE.get(GameData.pendingRow) + PHASE_PACE_MAX));
        // poolD advances by 28800 per call, so the four-way pattern turns a step further each
        // time.
        GameData.poolD.put(GameData.pendingRow,
                new Integer((Integer) GameData.poolD.get(GameData.pendingRow) + 28800));

        // Four entries, sent off at the stored angle, its negation and both shifted by 518400.
        int effectEntityRow2 = SceneLoader.loadSpriteById(36, Clock.tickStart(),
                Clock.tickEnd(), Integer.MAX_VALUE, false, 2, true);
        // Each of the four blocks saves only pendingRow and pendingSlot, because pendingMode is
        // never moved to the new entries. processEntity therefore runs with the caller's
        // pendingMode every time.
        int tempRow5 = GameData.pendingRow;
        int tempRow6 = GameData.pendingSlot;
        GameData.pendingSlot = GameData.pendingRow;
        GameData.pendingRow = effectEntityRow2;
        SceneLoader.processEntity(effectEntityRow2);

        GameData.viewport = map.cellAt(GameData.pendingRow);
        // All four entries are placed by the same centring formula on the owner and differ only in
        // their offsets.
        Drawing.setPosition(GameData.viewport,
                (int)((long)Clock.offsetX(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleX(map, GameData.pendingRow)) / 5760L),
                (int)((long)Clock.offsetY(map, GameData.pendingSlot)
                        + ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingSlot)) / 5760L
                        - ((long)PHASE_ARC_SPEED * Clock.scaleY(map, GameData.pendingRow)) / 5760L));

        // The radius factor is 576000, as in scheduleThirdPhase, and this first entry uses the
        // stored angle d itself. With d at 57600, on the second call from 0, the four angles are
        // 57600, -57600, 576000 and 460800.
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
        // tempRow5 and tempRow6 are reused, with each block saving the current pair again before
        // its own swap.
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

        // The third entry's angle is d + 518400.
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
        // After all four entries and the E/F check, list 16 is walked with flashAlertThree, as in
        // every phase except scheduleRepeatedPhase.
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
}

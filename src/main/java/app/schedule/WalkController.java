/*
 * Turns pointer input into a queue of typed waypoints and, once per tick, into scene events that
 * act on tagged cells and on numbered cell groups. onClick records input as waypoints of type 1, 2
 * or 4 in a five-slot ring. It merges repeated input into the newest unread waypoint and splits a
 * long single-touch jump into a type 4 followed by a type 1. tick reads one waypoint, clamps it
 * into world coordinates and derives event 1, 2 or 4 from its type and wasActive. scanEntities
 * hit-tests scene cells for per-tag actions in applyEntityAction, then applyEvent runs group-wide
 * work. Both write shared static GameData fields and pools, and raise WorldMap.groupLocks around
 * each group walk.
 */
package app.schedule;

import app.core.Bounds;
import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import platforms.common.Labels;

import java.util.Vector;

final class WalkController {

    private Client client;
    /**
     * Bit 1 is set once the rectangle test has run for the current clipShape and bit 4 once the
     * precise test has run; checkResults holds the matching pass bits. setClip clears both, so
     * each shape gets each kind of test at most once.
     */
    private int checkFlags;
    private int checkResults;
    /**
     * Set when a type 1 waypoint yields event 1 and cleared by a type 4 one; events 2 and 4 are
     * produced only while it is true, so they always follow an event 1.
     */
    private boolean wasActive;
    private boolean stale;
    /**
     * Both start at -1 so the first advance, (-1 + 1) % 5, lands on slot 0; pointCount is the
     * number of written but unread waypoints.
     */
    private int writeIndex;
    private int readIndex;
    private int pointCount;
    /**
     * Raised by each pushed type 1 waypoint and lowered by each polled type 4 one; onClick drops
     * input while it exceeds 1 and the newest waypoint is type 4.
     */
    private int runCount;
    private long lastTickTime;
    /**
     * Feeds level = (tier + 1) * 2880: tier 0 gives 2880 and tier 1 gives 5760. Every
     * scene-changing branch in applyEvent and applyEntityAction needs 2880.
     */
    private final int tier;
    /**
     * Five Waypoint objects made in the constructor and reused in ring order; pollPoint hands out
     * the slot object itself.
     */
    private Waypoint[] points;
    /**
     * Cell captured by an event-1 hit on bit 0x8; it counts as held only while its slot still
     * equals lastSlot and it is not removed.
     */
    private Cell pendingTarget;
    private Waypoint markerPoint;
    /**
     * Bounds of the cell being hit-tested; checkClip reads it, so setClip must run before any
     * checkClip call.
     */
    private Bounds clipShape;
    /**
     * targetX/targetY shifted by the WorldMap offsets, recomputed on every updatePosition even
     * when no waypoint was read.
     */
    private int screenX;
    private int screenY;
    private int lastX;
    private int lastY;
    /**
     * True while the current game state is modal; onClick drops all input while it is set, and
     * tick clears it only after the queue is empty.
     */
    private boolean paused;
    /**
     * Accumulates elapsed time on type 2 ticks; timers[0] reaching 20 triggers the lastPos sample
     * in tick.
     */
    private long[] timers;
    /**
     * Last polled waypoint; it stays set after the queue empties, so a held type 2 keeps producing
     * event 2 on every tick.
     */
    private Waypoint currentPoint;
    /**
     * Target position sampled during event 2 when timers[0] reaches 20; applyEvent's event-2 group
     * work runs only when the current target differs from it.
     */
    private int[] lastPos;
    private int targetX;
    private int targetY;
    /**
     * Slot number recorded when pendingTarget was captured, compared on later ticks to tell
     * whether that cell is still the same one; clearPending sets it to -1.
     */
    int lastSlot;
    /**
     * Newest written slot; null before the first push and after reset.
     */
    private Waypoint writePoint;

    /**
     * Starts with an empty queue (both indices at -1, count 0), no captured cell and five fresh
     * Waypoint slots; timers holds one counter and lastPos one x,y pair.
     */
    public WalkController(Client client, int tier) {
        this.client = client;
        checkFlags = 0;
        checkResults = 0;
        wasActive = false;
        stale = false;
        writeIndex = -1;
        readIndex = -1;
        pointCount = 0;
        runCount = 0;
        lastTickTime = 0L;
        points = new Waypoint[5];
        markerPoint = new Waypoint();
        timers = new long[1];
        lastPos = new int[2];
        this.tier = tier;
        for (int index = 0; index < points.length; index++) {
            points[index] = new Waypoint();
        }
    }

    // Groups are locked (counter raised) while they are being iterated.
    private void applyEvent(int event) {
        // posX and posY snapshot the target for the event-2 comparison with lastPos; viewX and
        // viewY are the screen coordinates passed to the move calls.
        int posX = targetX;
        int posY = targetY;
        int viewX = screenX;
        int viewY = screenY;
        int level = (tier + 1) * 2880;
        // For each group-34 entry that is neither -1 nor excluded, the inner loop stores 0 for
        // every group-34 entry. The inner pass does not use the outer entry, so the same reset
        // repeats once per match. During nesting the group-34 lock reaches 2, and each level
        // lowers it again.
        if (event == 4) {
            IntList group = WorldMap.groups[34];
            WorldMap.groupLocks[34] += 1;
            for (int pos = 0; pos < group.count; pos++) {
                // -1 marks an empty IntList slot; excluded entries are skipped before pendingRow
                // is set.
                if (group.items[pos] == -1)
                    continue;
                if (WorldMap.excluded.contains(group.items[pos]))
                    continue;
                GameData.pendingRow = group.items[pos];
                if (level == 2880) {
                    IntList inner = WorldMap.groups[34];
                    WorldMap.groupLocks[34] += 1;
                    for (int innerPos = 0; innerPos < inner.count; innerPos++) {
                        if (inner.items[innerPos] == -1)
                            continue;
                        GameData.pendingMode = inner.items[innerPos];
                        ClockController
                                .setStoredValue(GameData.pendingMode, 0L);
                    }
                    WorldMap.groupLocks[34] -= 1;
                    if (WorldMap.groupLocks[34] < 0)
                        WorldMap.groupLocks[34] = 0;
                }
            }
            WorldMap.groupLocks[34] -= 1;
            if (WorldMap.groupLocks[34] < 0)
                WorldMap.groupLocks[34] = 0;
        }
        // For each group-12 row, the first firing (firedPool still 0) marks it fired, runs the
        // group-13 triggers, turns its toggle on, reports the change, plays animations and resets
        // group-11 flags. Then defaultValues[3] picks between spawning a marker cell and moving
        // the row.
        if (event == 1) {
            IntList group = WorldMap.groups[12];
            WorldMap.groupLocks[12] += 1;
            for (int pos = 0; pos < group.count; pos++) {
                if (group.items[pos] == -1)
                    continue;
                if (WorldMap.excluded.contains(group.items[pos]))
                    continue;
                GameData.pendingRow = group.items[pos];
                if (level == 2880) {
                    // Because firedPool is set to 2880 right away, this block runs once per row
                    // until the pool entry returns to 0.
                    if (((Integer) GameData.firedPool.get(GameData.pendingRow))
                            .intValue() == 0L) {
                        GameData.firedPool.put(GameData.pendingRow,
                                new Integer(2880));
                        IntList triggers = WorldMap.groups[13];
                        WorldMap.groupLocks[13] += 1;
                        for (int innerPos = 0; innerPos < triggers.count; innerPos++) {
                            if (triggers.items[innerPos] == -1)
                                continue;
                            GameData.pendingMode = triggers.items[innerPos];
                            EntitySteps.triggerIfReady(GameData.pendingMode);
                        }
                        WorldMap.groupLocks[13] -= 1;
                        if (WorldMap.groupLocks[13] < 0)
                            WorldMap.groupLocks[13] = 0;
                        GameData.togglePool.put(GameData.pendingRow,
                                new Integer(2880));
                        int row = GameData.pendingRow;
                        // The previous value is read before the write, so handleLevelEvent(11,
                        // row) fires only on a change: 0 to 2880 fires, 2880 to 2880 does not.
                        int previous = ((Integer) GameData.reportedPool
                                .get(GameData.pendingRow)).intValue();
                        GameData.reportedPool.put(GameData.pendingRow,
                                new Integer(2880));
                        if (previous != 2880)
                            CupidGame.instance.handleLevelEvent(11, row);
                        // The viewport is stored in shared GameData before Drawing.play reads its
                        // sprite, and it is overwritten again by the group-11 loop below.
                        GameData.viewport = client.scene
                                .viewOf(GameData.pendingRow);
                        Drawing.play(2, GameData.pendingRow,
                                GameData.viewport.sprite, 150, true);
                        IntList animated = WorldMap.groups[11];
                        WorldMap.groupLocks[11] += 1;
                        for (int innerPos = 0; innerPos < animated.count; innerPos++) {
                            if (animated.items[innerPos] == -1)
                                continue;
                            GameData.pendingMode = animated.items[innerPos];
                            GameData.viewport = client.scene
                                    .viewOf(GameData.pendingMode);
                            Drawing.play(0,
                                    GameData.pendingMode,
                                    GameData.viewport.sprite, 1000, true);
                        }
                        WorldMap.groupLocks[11] -= 1;
                        if (WorldMap.groupLocks[11] < 0)
                            WorldMap.groupLocks[11] = 0;
                        // Group 11 is walked twice, so every entry's animation is started before
                        // any entry's flags are reset.
                        IntList resettable = WorldMap.groups[11];
                        WorldMap.groupLocks[11] += 1;
                        for (int innerPos = 0; innerPos < resettable.count; innerPos++) {
                            if (resettable.items[innerPos] == -1)
                                continue;
                            GameData.pendingMode = resettable.items[innerPos];
                            EntrySteps
                                    .resetFlags(GameData.pendingMode);
                        }
                        WorldMap.groupLocks[11] -= 1;
                        if (WorldMap.groupLocks[11] < 0)
                            WorldMap.groupLocks[11] = 0;
                    }
                    // defaultValues[3] is written by tag 30's event 4 in applyEntityAction: 2880
                    // spawns and moves a marker cell, 5760 moves the row directly, and any other
                    // value does neither.
                    if (GameData.defaultValues[3] == 2880L) {
                        Cell marker = Cell.create(
                                GameData.dataBlocks[77],
                                60,
                                2,
                                165,
                                166,
                                Clock.currentTick(),
                                Clock.currentFrame(),
                                Integer.MAX_VALUE, false);
                        int added = client.scene.add(marker);
                        // The three shared pending fields are pointed at the new cell's index
                        // (pendingSlot takes the group row) for the two calls, then restored, so
                        // the outer loop keeps its own row once this block ends.
                        int savedRow = GameData.pendingRow;
                        int savedSlot = GameData.pendingSlot;
                        int savedMode = GameData.pendingMode;
                        GameData.pendingSlot = GameData.pendingRow;
                        GameData.pendingRow = added;
                        GameData.pendingMode = added;
                        SceneLoader
                                .processEntity(GameData.pendingMode);
                        EntrySteps.moveEntry(GameData.pendingRow, viewX, viewY);
                        GameData.pendingRow = savedRow;
                        GameData.pendingSlot = savedSlot;
                        GameData.pendingMode = savedMode;
                    } else if (GameData.defaultValues[3] == 5760L) {
                        // The offset is subtracted in long arithmetic and cast back, for example
                        // viewY 300000 gives 98400.
                        PlacementSteps.updatePosition(GameData.pendingRow,
                                viewX, (int) (viewY - 201600L));
                    }
                }
            }
            WorldMap.groupLocks[12] -= 1;
            if (WorldMap.groupLocks[12] < 0)
                WorldMap.groupLocks[12] = 0;
        }
        // Runs only when the target moved since the last lastPos sample. resetTimers sets
        // lastPos[0] to -1 on event 1, and targetX is never negative, so the first event 2 after a
        // press always passes.
        if ((event == 2)
                && ((lastPos[0] != posX) || (lastPos[1] != posY))) {
            IntList group = WorldMap.groups[12];
            WorldMap.groupLocks[12] += 1;
            for (int pos = 0; pos < group.count; pos++) {
                if (group.items[pos] == -1)
                    continue;
                if (WorldMap.excluded.contains(group.items[pos]))
                    continue;
                GameData.pendingRow = group.items[pos];
                // The unbraced else binds to the inner defaultValues test, not to the level test;
                // braces added here must keep that pairing.
                if (level == 2880)
                    if (GameData.defaultValues[3] == 2880L) {
                        IntList followers = WorldMap.groups[60];
                        WorldMap.groupLocks[60] += 1;
                        for (int innerPos = 0; innerPos < followers.count; innerPos++) {
                            if (followers.items[innerPos] == -1)
                                continue;
                            GameData.pendingMode = followers.items[innerPos];
                            EntrySteps.updateDistances(
                                    GameData.pendingMode, viewX, viewY);
                        }
                        WorldMap.groupLocks[60] -= 1;
                        if (WorldMap.groupLocks[60] < 0)
                            WorldMap.groupLocks[60] = 0;
                    } else if (GameData.defaultValues[3] == 5760L) {
                        PlacementSteps.updatePosition(GameData.pendingRow,
                                viewX, (int) (viewY - 201600L));
                    }
            }
            WorldMap.groupLocks[12] -= 1;
            if (WorldMap.groupLocks[12] < 0)
                WorldMap.groupLocks[12] = 0;
        }
        // With defaultValues[3] at 2880, each group-12 row resets offsets for all group-60
        // entries, then redraws groups 60 and 61, so every redraw happens after all offsets are
        // reset. This runs after the group-34 pass above for the same event.
        if (event == 4) {
            IntList group = WorldMap.groups[12];
            WorldMap.groupLocks[12] += 1;
            for (int pos = 0; pos < group.count; pos++) {
                if (group.items[pos] == -1)
                    continue;
                if (WorldMap.excluded.contains(group.items[pos]))
                    continue;
                GameData.pendingRow = group.items[pos];
                if (level == 2880)
                    if (GameData.defaultValues[3] == 2880L) {
                        IntList followers = WorldMap.groups[60];
                        WorldMap.groupLocks[60] += 1;
                        for (int innerPos = 0; innerPos < followers.count; innerPos++) {
                            if (followers.items[innerPos] == -1)
                                continue;
                            GameData.pendingMode = followers.items[innerPos];
                            PlacementSteps.resetOffsets(
                                    GameData.pendingMode);
                        }
                        WorldMap.groupLocks[60] -= 1;
                        if (WorldMap.groupLocks[60] < 0)
                            WorldMap.groupLocks[60] = 0;
                        IntList redrawn = WorldMap.groups[60];
                        WorldMap.groupLocks[60] += 1;
                        for (int innerPos = 0; innerPos < redrawn.count; innerPos++) {
                            if (redrawn.items[innerPos] == -1)
                                continue;
                            GameData.pendingMode = redrawn.items[innerPos];
                            Drawing.redraw(client.scene,
                                    GameData.pendingMode);
                        }
                        WorldMap.groupLocks[60] -= 1;
                        if (WorldMap.groupLocks[60] < 0)
                            WorldMap.groupLocks[60] = 0;
                        IntList extras = WorldMap.groups[61];
                        WorldMap.groupLocks[61] += 1;
                        for (int innerPos = 0; innerPos < extras.count; innerPos++) {
                            if (extras.items[innerPos] == -1)
                                continue;
                            GameData.pendingMode = extras.items[innerPos];
                            Drawing.redraw(client.scene,
                                    GameData.pendingMode);
                        }
                        WorldMap.groupLocks[61] -= 1;
                        if (WorldMap.groupLocks[61] < 0)
                            WorldMap.groupLocks[61] = 0;
                    }
            }
            WorldMap.groupLocks[12] -= 1;
            if (WorldMap.groupLocks[12] < 0)
                WorldMap.groupLocks[12] = 0;
        }
    }

    /**
     * While unread waypoints exist, the newest one (writePoint) is still unread, so it is
     * rewritten in place instead of taking a slot; its type changes only when overwriteType is
     * set. With an empty queue it falls back to pushPoint with the given type. Example: one queued
     * type 1 at (10,10) and enqueuePoint(20,25,2,false) leaves a type 1 at (20,25) and moves
     * markerPoint there.
     */
    private void enqueuePoint(int x, int y, int type,
            boolean overwriteType) {
        if (pointCount > 0) {
            writePoint.x = x;
            writePoint.y = y;
            if (overwriteType) {
                writePoint.type = type;
            }
            if (writePoint.type == 1) {
                markerPoint.x = writePoint.x;
                markerPoint.y = writePoint.y;
            }
        } else {
            pushPoint(x, y, type);
        }
    }

    /**
     * Changing the shape drops both cached test results, so a new cell never reuses the previous
     * cell's outcome.
     */
    private void setClip(Bounds bounds) {
        clipShape = bounds;
        checkResults = 0;
        checkFlags = 0;
    }

    /**
     * Each axis difference is converted by FixedPoint.toScreen before squaring. Example: converted
     * differences 200 and 160 give 40000 + 25600 = 65600, above onClick's 57600 limit (240
     * squared).
     */
    private static int distanceSq(int x, int y,
            Waypoint point) {
        int dx = FixedPoint.toScreen(Math
                .abs(point.x - x));
        int dy = FixedPoint.toScreen(Math
                .abs(point.y - y));
        return dx * dx + dy * dy;
    }

    /**
     * GameData.pendingRow is set to the cell's scene index first, then tags are walked from last
     * to first, so a cell with several tags runs each matching case. Only events 1 and 4 at level
     * 2880 reach case bodies; other values, such as 8 and 16 from scanEntities and clearPending,
     * leave only the pendingRow update. Each acting branch first calls Clock.markStart then
     * Clock.markEnd for the row.
     */
    private void applyEntityAction(Cell cell, int event) {
        int level = (tier + 1) * 2880;
        GameData.pendingRow = client.scene.indexOf(cell);
        for (int tagIndex = cell.tags.length - 1; tagIndex >= 0; tagIndex--) {
            switch (cell.tags[tagIndex]) {
                // Tags 21 and 59 both clear persistentValues[0] and queue the state from
                // FixedPoint.toTicks(8640); 59 also sets defaultValues[2] to 2880.
                case 21:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        GameData.persistentValues[0] = 0;
                        CupidGame.instance.queueState(FixedPoint.toTicks(8640L));
                    }
                    break;
                case 59:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        GameData.defaultValues[2] = 2880;
                        GameData.persistentValues[0] = 0;
                        CupidGame.instance.queueState(FixedPoint.toTicks(8640L));
                    }
                    break;
                // Each event 1 flips togglePool between 0 and 2880. reportedPool mirrors it, with
                // handleLevelEvent(11, row) on a change, and the animation plays only when turning
                // on. applyEvent's event 1 also forces this pool to 2880 for group-12 rows.
                case 12:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        if (((Integer) GameData.togglePool
                                .get(GameData.pendingRow)).intValue() == 0L) {
                            GameData.togglePool.put(GameData.pendingRow,
                                    new Integer(2880));
                            int row = GameData.pendingRow;
                            int previous = ((Integer) GameData.reportedPool
                                    .get(GameData.pendingRow)).intValue();
                            GameData.reportedPool.put(
                                    GameData.pendingRow, new Integer(
                                            2880));
                            if (previous != 2880) {
                                CupidGame.instance.handleLevelEvent(
                                        11, row);
                            }
                            GameData.viewport = client.scene
                                    .viewOf(GameData.pendingRow);
                            Drawing.play(2,
                                    GameData.pendingRow,
                                    GameData.viewport.sprite, 150, true);
                        } else {
                            GameData.togglePool.put(GameData.pendingRow,
                                    new Integer(0));
                            int row = GameData.pendingRow;
                            int previous = ((Integer) GameData.reportedPool
                                    .get(GameData.pendingRow)).intValue();
                            GameData.reportedPool.put(
                                    GameData.pendingRow, new Integer(
                                            0));
                            if (previous != 0) {
                                CupidGame.instance.handleLevelEvent(
                                        11, row);
                            }
                        }
                    }
                    break;
                // Event 1 sets this cell's skin parts 2 and 3, gives every group-48 cell the parts
                // from entries 8 and 9, and marks counterPool. Event 4 queues stateGame only when
                // both enabledPool and counterPool hold 2880 for this row. Tag 48 below mirrors
                // this against group 47 with entries 12 and 13, and queues toTicks(8640) instead.
                case 47:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        client.scene.skinOf(GameData.pendingRow).setPart(
                                2, Labels.entries[6]);
                        client.scene.skinOf(GameData.pendingRow).setPart(
                                3, Labels.entries[7]);
                        IntList others = WorldMap.groups[48];
                        WorldMap.groupLocks[48] += 1;
                        for (int pos = 0; pos < others.count; pos++) {
                            if (others.items[pos] == -1)
                                continue;
                            GameData.pendingMode = others.items[pos];
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(3, Labels.entries[9]);
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(2, Labels.entries[8]);
                        }
                        WorldMap.groupLocks[48] -= 1;
                        if (WorldMap.groupLocks[48] < 0)
                            WorldMap.groupLocks[48] = 0;
                        GameData.counterPool.put(GameData.pendingRow,
                                new Integer(2880));
                    }
                    if ((event == 4) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        if ((((Integer) GameData.enabledPool
                                .get(GameData.pendingRow)).intValue() == 2880L)
                                && (((Integer) GameData.counterPool
                                        .get(GameData.pendingRow))
                                        .intValue() == 2880L)) {
                            CupidGame.instance
                                    .queueState(CupidGame.stateGame);
                        }
                    }
                    break;
                case 48:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        client.scene.skinOf(GameData.pendingRow).setPart(
                                2, Labels.entries[12]);
                        client.scene.skinOf(GameData.pendingRow).setPart(
                                3, Labels.entries[13]);
                        IntList others = WorldMap.groups[47];
                        WorldMap.groupLocks[47] += 1;
                        for (int pos = 0; pos < others.count; pos++) {
                            if (others.items[pos] == -1)
                                continue;
                            GameData.pendingMode = others.items[pos];
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(2, Labels.entries[8]);
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(3, Labels.entries[9]);
                        }
                        WorldMap.groupLocks[47] -= 1;
                        if (WorldMap.groupLocks[47] < 0)
                            WorldMap.groupLocks[47] = 0;
                        GameData.counterPool.put(GameData.pendingRow,
                                new Integer(2880));
                    }
                    if ((event == 4) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        if ((((Integer) GameData.enabledPool
                                .get(GameData.pendingRow)).intValue() == 2880L)
                                && (((Integer) GameData.counterPool
                                        .get(GameData.pendingRow))
                                        .intValue() == 2880L)) {
                            CupidGame.instance
                                    .queueState(FixedPoint.toTicks(8640L));
                        }
                    }
                    break;
                // Event 1 stores 0 for every group-34 entry before storing 2880 for this row, so
                // this row ends at 2880 even when it belongs to group 34.
                case 34:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        IntList group = WorldMap.groups[34];
                        WorldMap.groupLocks[34] += 1;
                        for (int pos = 0; pos < group.count; pos++) {
                            if (group.items[pos] == -1)
                                continue;
                            GameData.pendingMode = group.items[pos];
                            ClockController.setStoredValue(
                                    GameData.pendingMode, 0L);
                        }
                        WorldMap.groupLocks[34] -= 1;
                        if (WorldMap.groupLocks[34] < 0)
                            WorldMap.groupLocks[34] = 0;
                        ClockController.setStoredValue(
                                GameData.pendingRow, 2880L);
                    }
                    if ((event == 4) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        int row = GameData.pendingRow;
                        int previous = ((Integer) GameData.counterPool
                                .get(GameData.pendingRow)).intValue();
                        // Adding 2880 to an int never gives back the same int, even on wraparound,
                        // so handleLevelEvent(2, row) fires on every event 4. Example: 2880
                        // becomes 5760.
                        int updated = ((Integer) GameData.counterPool
                                .get(GameData.pendingRow)).intValue() + 2880;
                        GameData.counterPool.put(GameData.pendingRow,
                                new Integer(updated));
                        if (previous != updated) {
                            CupidGame.instance.handleLevelEvent(2, row);
                        }
                    }
                    break;
                // Cases 22 and 23 match except for retreatClock versus advanceClock: 22, the left arrow,
                // pages back, 23 forward (each is hidden and idle where it cannot page).
                case 22:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        if (((Integer) GameData.enabledPool
                                .get(GameData.pendingRow)).intValue() != 2880L) {
                            GameData.viewport = client.scene
                                    .viewOf(GameData.pendingRow);
                            Drawing.highlight(client.scene,
                                    GameData.viewport, 9);
                        }
                    }
                    // enabledPool is checked again at event 4 rather than relying on the event-1
                    // check, so a value that changed between the two still blocks paging.
                    if ((event == 4) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        if (((Integer) GameData.enabledPool
                                .get(GameData.pendingRow)).intValue() != 2880L) {
                            GameData.viewport = client.scene
                                    .viewOf(GameData.pendingRow);
                            Drawing.highlight(client.scene,
                                    GameData.viewport, 2);
                            IntList clocks = WorldMap.groups[20];
                            WorldMap.groupLocks[20] += 1;
                            for (int pos = 0; pos < clocks.count; pos++) {
                                if (clocks.items[pos] == -1)
                                    continue;
                                GameData.pendingMode = clocks.items[pos];
                                ClockController
                                        .retreatClock(GameData.pendingMode);
                            }
                            WorldMap.groupLocks[20] -= 1;
                            if (WorldMap.groupLocks[20] < 0)
                                WorldMap.groupLocks[20] = 0;
                        }
                    }
                    break;
                case 23:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        if (((Integer) GameData.enabledPool
                                .get(GameData.pendingRow)).intValue() != 2880L) {
                            GameData.viewport = client.scene
                                    .viewOf(GameData.pendingRow);
                            Drawing.highlight(client.scene,
                                    GameData.viewport, 9);
                        }
                    }
                    if ((event == 4) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        if (((Integer) GameData.enabledPool
                                .get(GameData.pendingRow)).intValue() != 2880L) {
                            GameData.viewport = client.scene
                                    .viewOf(GameData.pendingRow);
                            Drawing.highlight(client.scene,
                                    GameData.viewport, 2);
                            IntList clocks = WorldMap.groups[20];
                            WorldMap.groupLocks[20] += 1;
                            for (int pos = 0; pos < clocks.count; pos++) {
                                if (clocks.items[pos] == -1)
                                    continue;
                                GameData.pendingMode = clocks.items[pos];
                                PlacementSteps
                                        .advanceClock(GameData.pendingMode);
                            }
                            WorldMap.groupLocks[20] -= 1;
                            if (WorldMap.groupLocks[20] < 0)
                                WorldMap.groupLocks[20] = 0;
                        }
                    }
                    break;
                // Event 1 paints all four skin parts of every group-30 cell with intBlocks[20],
                // then this cell's with intBlocks[21]; the group goes first, so this cell ends
                // with 21 even when it is a member. Event 4 copies this row's enabledPool value
                // into defaultValues[3], the switch applyEvent reads.
                case 30:
                    if ((event == 1) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        IntList group = WorldMap.groups[30];
                        WorldMap.groupLocks[30] += 1;
                        for (int pos = 0; pos < group.count; pos++) {
                            if (group.items[pos] == -1)
                                continue;
                            GameData.pendingMode = group.items[pos];
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(0, GameData.intBlocks[20]);
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(1, GameData.intBlocks[20]);
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(2, GameData.intBlocks[20]);
                            client.scene.skinOf(GameData.pendingMode)
                                    .setPart(3, GameData.intBlocks[20]);
                        }
                        WorldMap.groupLocks[30] -= 1;
                        if (WorldMap.groupLocks[30] < 0)
                            WorldMap.groupLocks[30] = 0;
                        client.scene.skinOf(GameData.pendingRow).setPart(0,
                                GameData.intBlocks[21]);
                        client.scene.skinOf(GameData.pendingRow).setPart(1,
                                GameData.intBlocks[21]);
                        client.scene.skinOf(GameData.pendingRow).setPart(2,
                                GameData.intBlocks[21]);
                        client.scene.skinOf(GameData.pendingRow).setPart(3,
                                GameData.intBlocks[21]);
                    }
                    if ((event == 4) && (level == 2880)) {
                        Clock.markStart(client.scene,
                                GameData.pendingRow);
                        Clock.markEnd(client.scene,
                                GameData.pendingRow);
                        GameData.defaultValues[3] = ((Integer) GameData.enabledPool
                                .get(GameData.pendingRow)).intValue();
                        CupidGame.instance.queueState(FixedPoint.toTicks(8640L));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Zeroes each timer and sets the x half of its lastPos pair to -1; with one timer only
     * lastPos[0] changes, which is enough to make the next event-2 position comparison differ.
     */
    private void resetTimers() {
        for (int index = 0; index < timers.length; index++) {
            timers[index] = 0L;
            lastPos[(index * 2)] = -1;
        }
    }

    /**
     * remaining is a bit mask of hits still wanted. Event 1 asks for 0x1 (action) and 0x8
     * (capture), which is 9. Event 4 asks for 0x4 after releasing any capture. Event 2 asks for
     * none, so the loop ends at once after the captured cell is rechecked. Cells are walked from
     * last to first, and each bit is taken by the first cell that reacts to it and passes its clip
     * check.
     */
    private void scanEntities(int event) {
        Vector cells = client.scene.cells;
        int index = cells.size();
        int remaining = 0;
        if (event == 1)
            remaining = 9;
        else if (event == 2) {
            // A still-valid captured cell is sent action 8 on every event 2; otherwise the capture
            // is dropped, with lastSlot left as it was.
            if (pendingTarget != null)
                if ((lastSlot == pendingTarget.slot)
                        && (!pendingTarget.removed)) {
                    applyEntityAction(pendingTarget, 8);
                } else
                    pendingTarget = null;
        } else if (event == 4) {
            // The capture is released with action 16 before release hits are tested.
            clearPending();
            remaining = 4;
        }

        index -= 1;
        while (index >= 0) {
            if (remaining == 0)
                break;
            Cell cell = (Cell) cells.elementAt(index);
            Bounds bounds = cell.bounds;
            if ((bounds != null)
                    && (!cell.removed)) {
                // Example: masks 0x00090009 gives precise 9 and matched 9, so on event 1 both
                // wanted bits use the precise test. Masks 0x00000005 gives precise 0, so bit 0x4
                // uses the rectangle test.
                int masks = touchEventsFor(cell);
                int precise = masks >> 16;
                int matched = masks & 0xFFFF;
                matched &= remaining;
                if (matched != 0) {
                    // Both bits of one cell share the cached results set up here, so a rectangle
                    // test runs once per cell even when two bits ask for it.
                    setClip(bounds);
                    if (event == 1) {
                        if ((matched & 0x1) != 0)
                            if (checkClip(precise & 0x1)) {
                                applyEntityAction(cell, 1);
                                // -2, -9 and -5 are the complements of 0x1, 0x8 and 0x4, so each
                                // clears only the bit just satisfied.
                                remaining &= -2;
                            }
                        // Capture is skipped when Client.isLocked reports the cell, and the 0x8
                        // bit then stays wanted for earlier cells in the scan.
                        if ((matched & 0x8) != 0)
                            if ((checkClip(precise & 0x8))
                                    && (!Client
                                            .isLocked(client,
                                                    cell))) {
                                setPending(cell);
                                remaining &= -9;
                            }
                    } else if (event != 2) {
                        if (event == 4)
                            if ((matched & 0x4) != 0)
                                if (checkClip(precise & 0x4)) {
                                    applyEntityAction(cell, 4);
                                    remaining &= -5;
                                }
                    }
                }
            }
            index--;
        }
        setClip(null);
    }

    /**
     * Advances writeIndex modulo 5 and reuses that slot: from -1 the first push lands on 0, the
     * fifth on 4 and the sixth on 0 again. Each push counts one unread waypoint; type 1 also moves
     * markerPoint and raises runCount.
     */
    private void pushPoint(int x, int y, int type) {
        lastX = x;
        lastY = y;
        writeIndex = ((writeIndex + 1) % points.length);
        writePoint = points[writeIndex];
        writePoint.set(x, y, type);
        if (type == 1) {
            markerPoint.x = x;
            markerPoint.y = y;
        }
        pointCount += 1;
        if (type == 1)
            runCount += 1;
    }

    private void addElapsed(long elapsed) {
        for (int index = 0; index < timers.length; index++)
            timers[index] += elapsed;
    }

    // Low 16 bits: events the cell reacts to; high 16 bits: events that need the precise clip check.
    private static int touchEventsFor(Cell cell) {
        // Tag 12 maps to touchEvents row 0. Tags outside the table give 0, so the cell reacts to no
        // event.
        int index = cell.tags[0] - 12;

        return index < Client.touchEvents.length && index >= 0 ? Client.touchEvents[index] : 0;
    }

    /**
     * Passing null clears the capture but leaves lastSlot unchanged.
     */
    private void setPending(Cell cell) {
        pendingTarget = cell;
        if (cell != null)
            lastSlot = cell.slot;
    }

    /**
     * True while the cell is this controller's drag target (Client.isLocked asks every controller).
     */
    final boolean holds(Cell cell) {
        return (pendingTarget == cell) && (lastSlot == cell.slot) && (!cell.removed);
    }

    /**
     * Reads at most one waypoint per call, converts it with FixedPoint and clamps it to 0..1382400
     * by 0..2304000; for example an x that converts to -50 becomes 0. The screen position is
     * recomputed even when nothing was read, so offset changes still apply.
     */
    private void updatePosition() {
        Waypoint point = pollPoint();
        if (point != null) {
            targetX = Math.min(1382400, Math.max(
                    FixedPoint.toWorldX(point.x), 0));
            targetY = Math.min(2304000, Math.max(
                    FixedPoint.toWorldY(point.y), 0));
            currentPoint = point;
        }
        screenX = (targetX + WorldMap.offsetX);
        screenY = (targetY + WorldMap.offsetY);
    }

    /**
     * With precise 0, the clip bounds are tested against a box of width halfWidth * 2 and height
     * halfHeight * 2 centred on the target plus the WorldMap offset. Edges count as overlap:
     * bounds spanning 100 to 150 still pass when the box starts at 150. Otherwise
     * client.viewBounds, shared client state, is moved to the same box and clipShape.intersects
     * decides. Each outcome is cached under bit 1 or bit 4 until setClip.
     */
    private boolean checkClip(int precise) {
        boolean visible = true;
        if (precise == 0) {
            if ((checkFlags & 0x1) != 0) {
                if ((checkResults & 0x1) == 0)
                    visible = false;
            } else {
                int left = clipShape.getX();
                int right = left + clipShape.getWidth();
                int top = clipShape.getY();
                int bottom = top + clipShape.getHeight();
                int viewLeft = targetX + WorldMap.offsetX - client.halfWidth;
                int viewTop = targetY + WorldMap.offsetY - client.halfHeight;
                int viewRight = viewLeft + client.halfWidth * 2;
                int viewBottom = viewTop + client.halfHeight * 2;
                if ((viewRight < left) || (viewLeft > right) || (viewTop > bottom) || (viewBottom < top))
                    visible = false;
                checkFlags |= 1;
                if (visible)
                    checkResults |= 1;
            }
        } else if ((checkFlags & 0x4) != 0) {
            if ((checkResults & 0x4) == 0)
                visible = false;
        } else {
            checkFlags |= 4;
            client.viewBounds.moveTo(screenX - client.halfWidth, screenY
                    - client.halfHeight);
            visible = clipShape.intersects(client.viewBounds, true);
            if (visible)
                checkResults |= 4;
        }
        return visible;
    }

    /**
     * Action 16 is sent only while the capture is still valid, and only then is it dropped and
     * lastSlot set to -1; an invalid capture is left as it is.
     */
    private void clearPending() {
        if ((pendingTarget != null)
                && (pendingTarget.slot == lastSlot)
                && (!pendingTarget.removed)) {
            applyEntityAction(pendingTarget, 16);
            pendingTarget = null;
            lastSlot = -1;
        }
    }

    /**
     * Returns null when the queue is empty, otherwise the next slot in write order. The result is
     * the array slot itself, not a copy, so it changes when pushPoint reuses that slot five pushes
     * later.
     */
    private synchronized Waypoint pollPoint() {
        Waypoint point = null;
        if (pointCount == 0)
            point = null;
        else {
            readIndex = ((readIndex + 1) % points.length);
            point = points[readIndex];
            pointCount -= 1;
            if (point.type == 4)
                runCount -= 1;
            point = points[readIndex];
        }
        return point;
    }

    /**
     * Empties the queue without touching the slot contents. With currentPoint null, tick produces
     * no events until a waypoint is read, and with wasActive false a later type 2 or 4 gives no
     * event until a type 1 arrives.
     */
    public final synchronized void reset() {
        wasActive = false;
        currentPoint = null;
        writePoint = null;
        writeIndex = -1;
        readIndex = -1;
        runCount = 0;
        pointCount = 0;
        writePoint = null;
        setPending(null);
        setClip(null);
    }

    public final void onClick(int x, int y, int action) {
        lastTickTime = System.currentTimeMillis();
        // Input is dropped while paused, and also when two or more type 1 runs are counted and the
        // newest waypoint is type 4.
        if ((runCount <= 1) || (writePoint.type != 4)) {
            if (!paused)
                if (action == 1) {
                    if (writePoint == null)
                        pushPoint(x, y, action);
                    else if (writePoint.type == 4)
                        pushPoint(x, y, action);
                    else if (writePoint.type == 1)
                        enqueuePoint(x, y, 2, false);
                } else if (writePoint != null)
                    if (action == 2) {
                        // Action 2 only follows a newest waypoint of type 1 or 2.
                        if (writePoint.type <= 2) {
                            // With one touch point, at least two free slots (4 - pointCount, so
                            // two queued leaves two) and a jump beyond 57600, the newest waypoint
                            // becomes a type 4 at its own position and a type 1 is pushed at the
                            // new one. This uses one slot, or two when the queue was empty.
                            int freeSlots = 4 - pointCount;
                            if ((client.touchPoints.length == 1)
                                    && (freeSlots >= 2)
                                    && (distanceSq(x, y,
                                            writePoint) > 57600)) {
                                enqueuePoint(writePoint.x,
                                        writePoint.y, 4, true);
                                pushPoint(x, y, 1);
                            } else if (writePoint.type == 2)
                                enqueuePoint(x, y,
                                        action, false);
                            else
                                pushPoint(x, y, 2);
                        }
                    } else if ((action == 4)
                            && (writePoint.type <= 4))
                        pushPoint(x, y, 4);
        }
    }

    /**
     * While the current game state is modal, a type 4 is queued once at the current waypoint's
     * position unless it already is type 4, and no waypoints are read. Outside modal states one
     * waypoint is read and turned into at most one event.
     */
    public final void tick(long elapsed) {
        if ((client.game.current() != null)
                && (client.game.current().isModal())) {
            if (!paused) {
                if ((currentPoint != null) && (currentPoint.type != 4)) {
                    onClick(currentPoint.x, currentPoint.y, 4);
                }
            }
            paused = true;
        } else {
            // Pause lifts only once the queue is empty, so waypoints queued before the modal,
            // including the injected type 4, are processed first while new input is still dropped.
            if ((paused) && (pointCount == 0)) {
                paused = false;
            }
            updatePosition();
            if (currentPoint != null) {
                int event = 0;
                // Example: waypoints 1, 2, 2, 4 give events 1, 2, 2, 4. Repeated type 1 gives no
                // event after the first, and a type 2 while inactive only adds to the timers.
                if (currentPoint.type == 1) {
                    if (!wasActive) {
                        wasActive = true;
                        resetTimers();
                        event = 1;
                    }
                } else if (currentPoint.type == 2) {
                    addElapsed(elapsed);
                    if (wasActive)
                        event = 2;
                }
                if (currentPoint.type == 4) {
                    if (wasActive) {
                        event = 4;
                    }
                    wasActive = false;
                }
                // scanEntities runs first for per-cell hits, then applyEvent for group work;
                // lastPos is sampled last, so applyEvent compares against the previous sample.
                if (event != 0) {
                    scanEntities(event);
                    applyEvent(event);
                    // Example: timers[0] at 16 plus another 16 reaches 32, which becomes 12 and
                    // records the current target in lastPos.
                    if ((event == 2) && (timers[0] >= 20L)) {
                        timers[0] %= 20L;
                        lastPos[0] = targetX;
                        lastPos[1] = targetY;
                    }
                    lastX = targetX;
                    lastY = targetY;
                }
            }
        }
    }
}

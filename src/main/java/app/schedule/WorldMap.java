/*
 * Gives the scripts the world's shared tables under many names: every constant here holds the very
 * same array or map Registry holds, so a write through any name is seen through all of them and
 * through Registry. Interface fields are static and final, so only the references are fixed; the
 * contents change as the world runs. The methods are aliases Registry implements by passing on to
 * add, cellAt or labelOf, and setLayout replaces the layout the world paints.
 */
package app.schedule;

import app.core.Cell;
import app.core.IntHashMap;
import app.core.IntList;
import app.core.Layout;
import app.core.SpriteLayer;

/**
 * The world as the game's scripts see it (Registry is the world): its cells by row, and the
 * per-kind lists under the names the scripts use. Each name below is the same object as
 * Registry's slotLists, slotDepths, skipSet or flags.
 */
public interface WorldMap {

    /**
     * Each of these names is the same per-kind array of row lists.
     */
    IntList[] slotLists = Registry.slotLists;
    IntList[] lists = Registry.slotLists;
    IntList[] groups = Registry.slotLists;
    IntList[] slots = Registry.slotLists;
    IntList[] pending = Registry.slotLists;
    IntList[] eventLists = Registry.slotLists;
    IntList[] buckets = Registry.slotLists;

    /**
     * Each of these names is the same walk-depth array; compact skips any kind whose count is
     * above 0.
     */
    int[] slotDepths = Registry.slotDepths;
    int[] depths = Registry.slotDepths;
    int[] useCounts = Registry.slotDepths;
    int[] busyDepth = Registry.slotDepths;
    int[] groupLocks = Registry.slotDepths;
    int[] lockDepth = Registry.slotDepths;
    int[] listDepth = Registry.slotDepths;
    int[] eventDepth = Registry.slotDepths;
    int[] bucketDepths = Registry.slotDepths;
    int[] counters = Registry.slotDepths;

    IntHashMap filter = Registry.skipSet;
    IntHashMap excluded = Registry.skipSet;

    int[] flags = Registry.flags;

    /** The view's offset over the world; the world is never scrolled. */
    int offsetX = 0;
    /**
     * Both offsets are constant 0, so world and screen coordinates share one origin here.
     */
    int offsetY = 0;

    int add(Cell cell);

    int addCell(Cell cell);

    int addEntity(Cell cell);

    int addEntry(Cell cell);

    int spawn(Cell cell);

    int indexOf(Cell cell);

    Cell cellAt(int row);

    Cell getCell(int row);

    Cell getSprite(int row);

    Cell getActor(int row);

    Cell viewFor(int row);

    Cell entityAt(int row);

    Cell regionAt(int row);

    Cell spriteOf(int row);

    Cell getViewport(int row);

    SpriteLayer getLabel(int row);

    SpriteLayer getHandler(int row);

    SpriteLayer getSlot(int row);

    void setLayout(Layout layout);
}

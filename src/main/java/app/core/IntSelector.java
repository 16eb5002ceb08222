/*
 * Holds rows in insertion order, each paired with the cell it had when added, and isSet checks
 * that pairing again against the world, so walkers loop to size() and skip unset slots. begin and
 * end only move the count; nothing in this class changes the members because of it.
 */
package app.core;

import java.util.Arrays;

import app.schedule.Registry;

/**
 * The set of rows one row keeps: its children, owners or linked cells. Members sit in slots in
 * the order they were added; a slot counts as set while its row still holds the cell it held
 * when it was added, so members that have left the world are skipped.
 * A walk is bracketed by begin and end (under any of their names), which raise and lower the
 * share count. A holder that finds the count above zero puts a clone in its place and changes
 * that, so the walk under way keeps the set it started with. The fields shareCount, refCount
 * and size all hold that one count.
 */
public final class IntSelector {

	public int shareCount;
	public int refCount;
	public int size;

	private final Registry world;
	private int[] rows = new int[4];
	private Cell[] cells = new Cell[4];
	private int slots;

	public IntSelector(Registry world) {
		this.world = world;
	}

	public void add(int row) {
		if (slots == rows.length) {
			// Doubling from the first four slots keeps add cheap on average, and both arrays grow
			// together so rows[i] and cells[i] always pair up.
			rows = Arrays.copyOf(rows, slots * 2);
			cells = Arrays.copyOf(cells, slots * 2);
		}
		rows[slots] = row;
		// The cell taken here is the one isSet compares against later, so a row whose cell is
		// replaced after this reads as unset.
		cells[slots++] = world.cellAt(row);
	}

	public void clear() {
		Arrays.fill(cells, null);
		slots = 0;
	}

	/**
	 * A copy of the members that nobody is walking yet.
	 */
	@Override
	public IntSelector clone() {
		IntSelector copy = new IntSelector(world);
		copy.rows = rows.clone();
		// Both arrays are cloned, so adds to the copy never touch the original, and the copy's
		// counts start at zero.
		copy.cells = cells.clone();
		copy.slots = slots;
		return copy;
	}

	public void begin() {
		size = refCount = ++shareCount;
	}

	public void beginScan() {
		begin();
	}

	public void lock() {
		begin();
	}

	/** Starts a walk; the members stay (clear removes them). */
	public void reset() {
		begin();
	}

	public void end() {
		// The clamp means an end without a matching begin leaves the count at 0 rather than going
		// negative.
		size = refCount = shareCount = Math.max(0, shareCount - 1);
	}

	public void endScan() {
		end();
	}

	public void unlock() {
		end();
	}

	public void release() {
		end();
	}

	/** The number of slots, set or not: the bound of a walk. */
	public int size() {
		return slots;
	}

	public int length() {
		return size();
	}

	public int capacity() {
		return size();
	}

	public int slotCount() {
		return size();
	}

	public boolean isSet(int slot) {
		// The test is by identity, so an equal but different cell object counts as unset, and a
		// null cell is never set.
		return cells[slot] != null && world.cellAt(rows[slot]) == cells[slot];
	}

	public boolean isSelected(int slot) {
		return isSet(slot);
	}

	public boolean isUsed(int slot) {
		return isSet(slot);
	}

	public boolean isOccupied(int slot) {
		return isSet(slot);
	}

	/** The row in the slot. */
	public int get(int slot) {
		return rows[slot];
	}

	public int valueAt(int slot) {
		return get(slot);
	}

	/** The first member that is set, or -1 when there is none. */
	public int current() {
		for (int i = 0; i < slots; i++) {
			if (isSet(i)) {
				return rows[i];
			}
		}
		return -1;
	}
}

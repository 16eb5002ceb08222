/*
 * Wraps a HashMap keyed by boxed Integers, so every method boxes its int key before passing it on.
 */
package app.core;

import java.util.HashMap;

/**
 * A map from int keys (rows, pair keys) to objects. keys() walks a copy of the keys, so the map
 * may change while they are walked.
 */
public final class IntHashMap {

	private final HashMap<Integer, Object> entries;

	public IntHashMap() {
		entries = new HashMap<Integer, Object>();
	}

	/**
	 * capacity is the starting size; the map grows by itself, so the growth step is not needed.
	 */
	public IntHashMap(int capacity, int increment) {
		entries = new HashMap<Integer, Object>(capacity);
	}

	/** Null when the key is absent. */
	public Object get(int key) {
		// A key stored with a null value also gives null; containsKey tells the two cases apart.
		return entries.get(Integer.valueOf(key));
	}

	/** Returns the value the key held before, or null. */
	public Object put(int key, Object value) {
		return entries.put(Integer.valueOf(key), value);
	}

	public Object set(int key, Object value) {
		return put(key, value);
	}

	public Object remove(int key) {
		return entries.remove(Integer.valueOf(key));
	}

	public boolean containsKey(int key) {
		return entries.containsKey(Integer.valueOf(key));
	}

	public boolean contains(int key) {
		return containsKey(key);
	}

	public IntEnumeration keys() {
		// The keys are copied into a new array here, in the HashMap's own order, not the order in
		// which they were put.
		int[] keys = new int[entries.size()];
		int n = 0;
		for (Integer key : entries.keySet()) {
			keys[n++] = key.intValue();
		}
		return new IntEnumeration(keys);
	}

	public void clear() {
		// Removes every entry; an IntEnumeration taken earlier keeps its copied keys.
		entries.clear();
	}
}

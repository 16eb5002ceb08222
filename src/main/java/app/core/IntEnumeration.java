/*
 * Walks a fixed array of keys once, front to back, with next as the cursor.
 */
package app.core;

import java.util.Enumeration;

/**
 * The keys of an IntHashMap, as they were when keys() was called: as ints through nextInt or as
 * Integers through nextElement.
 */
public final class IntEnumeration implements Enumeration<Integer> {

	private final int[] keys;
	private int next;

	IntEnumeration(int[] keys) {
		this.keys = keys;
	}

	public boolean hasMoreElements() {
		return next < keys.length;
	}

	public int nextInt() {
		// Past the last key this throws ArrayIndexOutOfBoundsException, so hasMoreElements has to
		// be checked first.
		return keys[next++];
	}

	public Integer nextElement() {
		return Integer.valueOf(nextInt());
	}
}

/*
 * Grows an int array by doubling and keeps size, count and the three array names in step.
 */
package app.core;

/**
 * A list of rows; a removed entry leaves -1 in its slot. size and count are the same figure, and
 * values, items and buffer the same array.
 */
public final class IntList {

	public int size;
	public int count;
	public int[] values = new int[8];
	public int[] items = values;
	public int[] buffer = values;

	public void add(int value) {
		if (size == values.length) {
			int[] grown = new int[size * 2];
			System.arraycopy(values, 0, grown, 0, size);
			// All three names move to the new array together, so 8 slots become 16.
			values = items = buffer = grown;
		}
		values[size] = value;
		count = ++size;
	}

	public void clear() {
		// The array is kept, and its old entries stay behind size.
		size = count = 0;
	}
}

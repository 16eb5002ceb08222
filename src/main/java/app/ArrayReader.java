/*
 * Reads arrays of shorts and ints, flat or nested up to three levels, from a DataInputStream, and
 * every level starts with a big-endian short count. Each nested overload calls read(in, a) with
 * the array it is filling, so the type of that array picks the overload one level down. The
 * recursion ends at the flat short[] or int[] reader.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one array from the data files: a big-endian short length, then the elements; a nested
 * array holds its inner arrays the same way. The second argument only selects the element type.
 */
public final class ArrayReader {

	private ArrayReader() {}

	public static short[] read(DataInputStream in, short[][] type) throws IOException {
		// The count is a signed short, so it runs up to 32767; a negative count throws
		// NegativeArraySizeException before any element is read.
		short[] a = new short[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readShort();
		}
		return a;
	}

	public static int[] read(DataInputStream in, int[][] type) throws IOException {
		int[] a = new int[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readInt();
		}
		return a;
	}

	public static int[][] read(DataInputStream in, int[][][] type) throws IOException {
		int[][] a = new int[in.readShort()][];
		for (int i = 0; i < a.length; i++) {
			// a is int[][] here, so this call resolves to read(in, int[][]) and fills each slot
			// with one flat int array.
			a[i] = read(in, a);
		}
		return a;
	}

	public static int[][][] read(DataInputStream in, int[][][][] type) throws IOException {
		int[][][] a = new int[in.readShort()][][];
		for (int i = 0; i < a.length; i++) {
			a[i] = read(in, a);
		}
		return a;
	}

	public static short[][] read(DataInputStream in, short[][][] type) throws IOException {
		short[][] a = new short[in.readShort()][];
		for (int i = 0; i < a.length; i++) {
			a[i] = read(in, a);
		}
		return a;
	}

	public static short[][][] read(DataInputStream in, short[][][][] type) throws IOException {
		short[][][] a = new short[in.readShort()][][];
		for (int i = 0; i < a.length; i++) {
			a[i] = read(in, a);
		}
		return a;
	}
}

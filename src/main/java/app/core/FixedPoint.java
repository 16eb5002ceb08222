/*
 * Converts between fixed-point values, 2880 to the unit, and whole numbers or screen pixels, and
 * holds the shared camera offset and drawing surface. The whole-part methods all forward to
 * toWhole, which divides through fromWhole. The screen conversions scale by GameCanvas's current
 * screen size, so that size has to be set and non-zero.
 */
package app.core;

import app.schedule.GameCanvas;

/**
 * Fixed point, 2880 to the unit: the whole part of a value (degrees of an angle, milliseconds of
 * a delay, a state number, a score shown), pointer positions taken into the world, and the
 * camera's offset and drawing surface.
 */
public final class FixedPoint {

	/** The surface CupidGame draws the game on. */
	public static Object surface;
	/** The camera's offset; CupidGame sets both to 0 on a change of state. */
	public static int offsetX;
	public static int offsetY;

	private FixedPoint() {}

	/**
	 * A value held at 2880 x 2880 to the unit (a product of two fixed-point values) taken back
	 * to fixed point, which is the same division as the whole part of a fixed-point value.
	 */
	public static long fromWhole(long value) {
		// Long division truncates toward zero, so -4320 gives -1, not -2, and -2879 gives 0.
		return value / 2880;
	}

	/** The whole part: 8640 gives 3, -4320 gives -1. */
	public static int toWhole(long value) {
		return (int) fromWhole(value);
	}

	public static int toInt(long value) {
		return toWhole(value);
	}

	public static int toFixed(long value) {
		return toWhole(value);
	}

	public static int toAngle(long value) {
		return toWhole(value);
	}

	public static int of(long value) {
		return toWhole(value);
	}

	public static int ofLong(long value) {
		return toWhole(value);
	}

	public static int fromLong(long value) {
		return toWhole(value);
	}

	public static int normalize(long value) {
		return toWhole(value);
	}

	public static int toReal(long value) {
		return toWhole(value);
	}

	public static int toTicks(long value) {
		return toWhole(value);
	}

	public static int format(long value) {
		return toWhole(value);
	}

	public static int toText(long value) {
		return toWhole(value);
	}

	/**
	 * A pointer position across the screen, in screen pixels, as a world x in fixed point (the
	 * world is 480 units wide).
	 */
	public static int toWorldX(int x) {
		// Works in long because x * 480 * 2880 leaves the int range once x passes 1553; x 120 on a
		// 240-pixel screen gives 691200, which is 240 units.
		return (int) ((long) x * 480 * 2880 / GameCanvas.screenWidth);
	}

	/** The same down the screen; the world is 800 units high. */
	public static int toWorldY(int y) {
		return (int) ((long) y * 800 * 2880 / GameCanvas.screenHeight);
	}

	/** A distance across the screen in screen pixels, in layout pixels (480 to the width). */
	public static int toScreen(int distance) {
		// A distance of 100 on a 240-pixel-wide screen gives 200, with any fraction truncated
		// toward zero.
		return (int) ((long) distance * 480 / GameCanvas.screenWidth);
	}
}

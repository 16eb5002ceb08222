/*
 * Fixed-point helpers: degree-based sine and cosine, rounding to whole values, an integer square
 * root, whole powers and polar parts, where every cosine and polar part ends in sin.
 */
package app.core;

/**
 * Trigonometry and roundings for fixed point (2880 to the unit). sin and cos take whole degrees
 * and are exact on quarter turns; the polar parts take the angle in fixed point. The several
 * names of one operation are kept together, the first holding the logic.
 */
public final class MathUtil {

	private MathUtil() {}

	public static double sin(long degrees) {
		// floorMod maps negative angles into 0 to 359, so -90 becomes 270 and gives -1.
		int turn = (int) Math.floorMod(degrees, 360L);
		if (turn == 0 || turn == 180) {
			return 0;
		}
		if (turn == 90) {
			return 1;
		}
		if (turn == 270) {
			return -1;
		}
		// The quarter turns are returned directly because Math.sin of the radian value at 180 is
		// only close to zero, not zero.
		return Math.sin(Math.toRadians(turn));
	}

	public static double sine(long degrees) {
		return sin(degrees);
	}

	public static double cos(long degrees) {
		// Shifting by a quarter turn reuses sin, so cos(90) becomes sin(180) and is exactly 0.
		return sin(degrees + 90);
	}

	public static double cosine(long degrees) {
		return cos(degrees);
	}

	/** To the nearest whole number: used on a cosine or sine times 2880. */
	public static long round(double value) {
		return Math.round(value);
	}

	public static long scale(double value) {
		return round(value);
	}

	public static long toFixed(double value) {
		return round(value);
	}

	public static long normalize(double value) {
		return round(value);
	}

	public static long roundToStep(double value) {
		return round(value);
	}

	public static long fromFixed(double value) {
		return round(value);
	}

	public static long toInt(double value) {
		return round(value);
	}

	/**
	 * The cosine of an angle in fixed point, at 2880 x 2880 to the unit. SlotScheduler's bounds
	 * take the whole part of it and then FixedPoint.fromWhole of that times 2880, which is the
	 * cosine in fixed point; 0 gives 8294400, and 259200 (90 degrees) gives 0.
	 */
	public static long scale(long angle) {
		return round(cos(FixedPoint.toWhole(angle)) * 2880L * 2880L);
	}

	/** The whole square root, rounded down; 0 for a value below 1. */
	public static long sqrt(long value) {
		if (value <= 0) {
			return 0;
		}
		// The double estimate can be off by one for large values, so the two loops move it to the
		// largest root whose square is not above value: 10 gives 3.
		long root = (long) Math.sqrt(value);
		while (root * root > value) {
			root--;
		}
		while ((root + 1) * (root + 1) <= value) {
			root++;
		}
		return root;
	}

	/** The length of (dx, dy), in the units of dx and dy. */
	public static long distance(long dx, long dy) {
		return sqrt(dx * dx + dy * dy);
	}

	/** value to the given whole power, in fixed point: (5760, 2) gives 11520. */
	public static long multiply(long value, long power) {
		long result = 2880;
		for (long i = 0; i < power; i++) {
			// Each pass multiplies by value / 2880 and truncates, so a power of 0 or below returns
			// 2880, one in fixed point.
			result = result * value / 2880;
		}
		return result;
	}

	/** The angle, in radians, of a slope given in fixed point. */
	public static double quantize(long slope) {
		// Dividing by 2880.0 keeps the fraction: a slope of 2880 gives atan(1), a quarter of pi.
		return Math.atan(slope / 2880.0);
	}

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/** The x part, length * cos, of a length at an angle in fixed point. */
	public static long polarX(long length, long angle) {
		// A length of 5760 gives 5760 when toWhole turns the angle into 0 degrees, since cos(0) is
		// exactly 1.
		return round(length * cos(FixedPoint.toWhole(angle)));
	}

	public static long projectX(long length, long angle) {
		return polarX(length, angle);
	}

	public static long scaledSin(long length, long angle) {
		return polarX(length, angle);
	}

	/** The y part, length * sin, upwards; callers negate it for the screen. */
	public static long polarY(long length, long angle) {
		return round(length * sin(FixedPoint.toWhole(angle)));
	}

	public static long projectY(long length, long angle) {
		return polarY(length, angle);
	}

	public static long scaledCos(long length, long angle) {
		return polarY(length, angle);
	}
}

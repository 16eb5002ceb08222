/*
 * Rotates integer points with MathUtil's exact quarter-turn sine and cosine and rounds each
 * result.
 */
package app.core;

/**
 * Turns a point about the origin by whole degrees, clockwise on the screen (y grows downwards).
 * Quarter turns give exact results.
 */
public final class Rotation {

	private Rotation() {}

	public static int rotateX(int x, int y, int degrees) {
		// (10, 0) turned by 90 degrees gives x 0 and y 10.
		return (int) Math.round(x * MathUtil.cos(degrees) - y * MathUtil.sin(degrees));
	}

	public static int rotateY(int x, int y, int degrees) {
		return (int) Math.round(x * MathUtil.sin(degrees) + y * MathUtil.cos(degrees));
	}
}

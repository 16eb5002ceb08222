/*
 * Converts fixed-point layout coordinates to whole screen pixels for the current screen size.
 */
package app.core;

import app.schedule.GameCanvas;

/**
 * Scales fixed-point layout values (2880 to the layout pixel; the world is 480 x 800 pixels) to
 * screen pixels: SpriteLayer's name for the scaler. Positions round down and sizes round up, so
 * boxes that meet in the layout still meet on the screen.
 */
public final class Updater {

	private Updater() {}

	public static int scaleX(int value, boolean isSize) {
		return scale(value, GameCanvas.screenWidth, 480 * 2880, isSize);
	}

	public static int scaleY(int value, boolean isSize) {
		return scale(value, GameCanvas.screenHeight, 800 * 2880, isSize);
	}

	private static int scale(int value, int screen, int layout, boolean isSize) {
		// The product is taken in long because a layout value times a screen size can exceed int;
		// on a 240-pixel width, 2880 gives position 0 and size 1.
		long scaled = (long) value * screen;
		return (int) (isSize ? -Math.floorDiv(-scaled, layout) : Math.floorDiv(scaled, layout));
	}
}

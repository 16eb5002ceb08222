/*
 * Fixes the layout size of every screen at 480 by 800, since createDefault is the only way to
 * build one.
 */
package app.core;

/**
 * How a screen's world is laid out: its size in layout pixels, 480 x 800, the size the world is
 * drawn to and the screen is scaled from.
 */
public final class Layout {

	public final int width;
	public final int height;

	private Layout(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static Layout createDefault() {
		return new Layout(480, 800);
	}
}

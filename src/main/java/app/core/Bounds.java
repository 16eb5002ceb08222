/*
 * Holds a box as left, top, width and height and tests two boxes for overlap. moveTo shifts the
 * box without resizing it. x() and y() pass the stored corner through Updater's scalers, while
 * width() and height() return the stored values as they are.
 */
package app.core;

/**
 * A cell's box in fixed point, 2880 to the layout pixel: left, top, width and height in the
 * world. x() and y() give the left and top in screen pixels, width() and height() the size in
 * fixed point, as the scaler takes it.
 */
public final class Bounds {

	private int x;
	private int y;
	private int width;
	private int height;

	public Bounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Moves the left and top to x and y. */
	public void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getLeft() {
		return getX();
	}

	public int getY() {
		return y;
	}

	public int getTop() {
		return getY();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int x() {
		return Updater.scaleX(x, false);
	}

	public int y() {
		return Updater.scaleY(y, false);
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/**
	 * True when the two boxes overlap; with touching true, boxes whose edges only meet count too.
	 */
	public boolean intersects(Bounds other, boolean touching) {
		// Here edges that only meet count: a box at x 0 with width 2880 and one at x 2880 pass
		// this test but fail the strict one below, since 2880 < 2880 is false.
		if (touching) {
			return x <= other.x + other.width && other.x <= x + width
					&& y <= other.y + other.height && other.y <= y + height;
		}
		return x < other.x + other.width && other.x < x + width
				&& y < other.y + other.height && other.y < y + height;
	}
}

/*
 * Base class for each screen on the display stack: it keeps a box in screen pixels and gives
 * defaults for input, taking no touches and not being modal. Subclasses set the box, draw
 * themselves and override pointer and isModal to claim touches. contains is the shared hit test.
 */
package app.schedule.ui;

import platforms.Android.Graphics;
import platforms.Android.PointerEvent;

/**
 * A screen the game shows on its display stack (GameCanvas.show): a menu, a text panel, the
 * score screen or the game's surface. It has a box on the screen, draws itself and may take the
 * touches that fall to it while it is on top.
 */
public abstract class Displayable {

	protected int x;
	protected int y;
	protected int width;
	protected int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	/** Draws the screen; the screens under it on the stack are drawn before. */
	public abstract void paint(Graphics g);

	/** True for a screen over the game that holds the input (a menu panel, a dialog, a text). */
	public boolean isModal() {
		return false;
	}

	/**
	 * Given a touch while this screen is on top; true when the screen takes it, so that it does
	 * not reach the world under it. A screen takes none unless it says otherwise.
	 */
	public boolean pointer(PointerEvent event) {
		return false;
	}

	/** True when the point is inside the box. */
	protected boolean contains(int px, int py) {
		// The right and bottom edges are outside: with x 10 and width 5, px 10 to 14 are in and 15
		// is not.
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}

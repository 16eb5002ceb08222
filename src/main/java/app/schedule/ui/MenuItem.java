/*
 * One row of a Menu: it reports how many rows it needs, draws its label centred in them and turns
 * a tap into press(ACTIVATE), which reaches its listener if it has one. Menu calls rows, paint and
 * tap from its layout, paint and pointer. Slider overrides these three to add a bar row and pick
 * an option from where the finger landed.
 */
package app.schedule.ui;

import platforms.Android.Graphics;
import platforms.common.Font;

/**
 * One row of a Menu: a text, drawn in its font, or in the highlight font (when it has one) while
 * it is focused. A press goes to its listener.
 */
public class MenuItem {

	/** The action id of a press. */
	public static final int ACTIVATE = 256;

	protected final String label;
	protected final Font font;
	protected final Font highlightFont;
	protected MenuListener listener;
	/** Whether the item's value may be changed from the menu (a Slider's); a press goes on either way. */
	protected boolean enabled = true;

	public MenuItem(String label, Font font, Font highlightFont) {
		this.label = label;
		this.font = font;
		this.highlightFont = highlightFont;
	}

	public MenuItem(String label, Font font) {
		this(label, font, null);
	}

	public void setListener(MenuListener listener) {
		this.listener = listener;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Hands the action to the listener, if there is one. */
	public void press(int actionId) {
		if (listener != null) {
			listener.onMenuAction(this, actionId);
		}
	}

	/** Rows the item takes: one a line of its text. */
	int rows() {
		// Slider adds a row for its bar on top of this.
		return lines();
	}

	/** Lines of the text (a text may hold new lines). */
	final int lines() {
		// split drops trailing empty strings, so "a\n" counts as one line, and an empty label also
		// gives one.
		return label.split("\n").length;
	}

	/** A tap released on the item, at px across a row from x that is width wide. */
	void tap(int px, int x, int width) {
		// The position is not used here; Slider picks its option from it.
		press(ACTIVATE);
	}

	/** Draws the text in its rows from (x, y), rowHeight a row, placed across by anchor. */
	void paint(Graphics g, int x, int y, int width, int rowHeight, boolean focused, int anchor) {
		Font shown = focused && highlightFont != null ? highlightFont : font;
		// Centres the text block in its rows: two lines at rowHeight 28 in a 20 px font start (56
		// - 40) / 2 = 8 px down.
		shown.drawText(label, x, y + (lines() * rowHeight - lines() * shown.getHeight()) / 2, width, anchor, false);
	}
}

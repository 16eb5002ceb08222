/*
 * A MenuItem with a second row holding a segmented bar: value indexes options, tap sets it from
 * the finger's x and then presses the item, and paint fills the segments up to value with the
 * chosen option's text over them. setValue changes it without telling the listener and without
 * checking the range.
 */
package app.schedule.ui;

import java.util.Vector;

import platforms.Android.Graphics;
import platforms.common.Font;

/**
 * A menu item that picks one of its options: its title, under it a bar of one segment
 * an option, filled up to the chosen one, with the chosen option's text. A tap picks the option
 * at the finger's place across the bar and tells the listener.
 */
public class Slider extends MenuItem {

	private final Vector options = new Vector();
	private int value;

	public Slider(String title, Font font) {
		super(title, font, null);
	}

	public void addOption(String option) {
		options.addElement(option);
	}

	/** Picks the option by index without telling the listener. */
	public void setValue(int index) {
		value = index;
	}

	/** The index of the chosen option. */
	public int getValue() {
		return value;
	}

	@Override
	int rows() {
		// One more row than the title's lines, for the bar.
		return lines() + 1;
	}

	@Override
	void tap(int px, int x, int width) {
		if (!enabled || options.isEmpty()) {
			return;
		}
		// With a 300 px bar and 3 options, a tap 250 px in gives 750 / 300 = 2, the last option;
		// taps past either end are clamped to the first or the last.
		value = Math.max(0, Math.min(options.size() - 1, (px - x) * options.size() / width));
		press(ACTIVATE);
	}

	@Override
	void paint(Graphics g, int x, int y, int width, int rowHeight, boolean focused, int anchor) {
		super.paint(g, x, y, width, rowHeight, focused, anchor);
		// n is at least 1 so the segment width never divides by zero when there are no options.
		int n = Math.max(1, options.size());
		int barY = y + lines() * rowHeight + rowHeight / 8;
		int barHeight = rowHeight - rowHeight / 4;
		// Segments 0 through value are filled, so the bar reads as filled up to the choice.
		for (int i = 0; i <= value && i < options.size(); i++) {
			if (enabled) {
				g.setColor(224, 80, 128);
			} else {
				g.setColor(120, 120, 120);
			}
			g.fillRect(x + width * i / n, barY, width / n, barHeight);
		}
		g.setColor(255, 255, 255);
		g.drawRect(x, barY, width, barHeight);
		// A value at or past the option count draws no text.
		if (value < options.size()) {
			font.drawText((String) options.elementAt(value), x, barY + (barHeight - font.getHeight()) / 2, width, Font.HCENTER, true);
		}
	}
}

/*
 * Shows a fixed list of text lines as a modal screen. paint fills the panel's box dark and stacks
 * the lines one font height apart, centred as a block vertically and each line horizontally. Any
 * finger release sends the owning GameCanvas back a screen.
 */
package app.schedule.ui;

import app.schedule.GameCanvas;
import platforms.Android.Graphics;
import platforms.Android.PointerEvent;
import platforms.common.Font;

/**
 * A screen of text lines, centred on a dark panel over the whole screen. A tap closes it.
 */
public class TextPanel extends Displayable {

	private final String[] lines;
	private final GameCanvas owner;
	private final Font font;

	public TextPanel(int width, int height, String[] lines, GameCanvas owner, Font font) {
		this.width = width;
		this.height = height;
		this.lines = lines;
		this.owner = owner;
		this.font = font;
	}

	/** The lines always fit on the screen, so there is no scroll to put back to the top. */
	public void reset() {
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(16, 16, 48);
		g.fillRect(x, y, width, height);
		// The block is centred: a height of 800 and 4 lines at font height 30 give top = y + (800
		// - 120) / 2 = y + 340.
		int top = y + (height - lines.length * font.getHeight()) / 2;
		for (int i = 0; i < lines.length; i++) {
			font.drawText(lines[i], x, top + i * font.getHeight(), width, Font.HCENTER, false);
		}
	}

	@Override
	public boolean isModal() {
		return true;
	}

	@Override
	public boolean pointer(PointerEvent event) {
		// Only the release closes the panel, so the press and drag of the same tap do nothing.
		// Every pointer event is still reported as handled.
		if (event.type == PointerEvent.RELEASED) {
			owner.goBack();
		}
		return true;
	}
}

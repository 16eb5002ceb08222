/*
 * Full-screen modal panel showing the stored best scores. It claims every touch, and the release
 * of one calls update with ACTIVATE, which asks the owning GameCanvas to go back.
 */
package app.schedule.ui;

import app.core.GameData;
import app.schedule.GameCanvas;
import platforms.Android.Graphics;
import platforms.Android.PointerEvent;
import platforms.common.Font;

/**
 * The best scores, one for each difficulty (GameData.persistentValues 1 easy and 2 normal, in
 * whole points), on a dark panel over the whole screen. A tap closes it.
 */
public class ScoreScreen extends Displayable {

	private static final String[] NAMES = {"Easy", "Normal"};

	private final GameCanvas owner;
	private final Font font;

	public ScoreScreen(int width, int height, GameCanvas owner, Font font) {
		this.width = width;
		this.height = height;
		this.owner = owner;
		this.font = font;
	}

	/** Takes the frame's input action: a press (256) closes the screen. */
	public void update(int actionId) {
		if (actionId == MenuItem.ACTIVATE) {
			owner.goBack();
		}
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(16, 16, 48);
		g.fillRect(x, y, width, height);
		// Centres the block vertically, giving each entry two font heights.
		int top = y + (height - NAMES.length * 2 * font.getHeight()) / 2;
		for (int i = 0; i < NAMES.length; i++) {
			// Integer division by 2880 gives whole points and drops any fraction.
			font.drawText(NAMES[i] + ": " + GameData.persistentValues[i + 1] / 2880, x, top + i * 2 * font.getHeight(), width, Font.HCENTER, false);
		}
	}

	@Override
	public boolean isModal() {
		return true;
	}

	@Override
	public boolean pointer(PointerEvent event) {
		if (event.type == PointerEvent.RELEASED) {
			update(MenuItem.ACTIVATE);
		}
		// Always true, so no touch reaches the screens under it.
		return true;
	}
}

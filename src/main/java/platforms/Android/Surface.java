/*
 * Acts as the game's world screen on the displayable stack. paint narrows the clip to the
 * surface's top clip rows, has CupidGame.instance.world draw inside them, then puts back the clip
 * the caller had. setClip can lower the clip from the full height so that the rest of the screen
 * stays free for other drawing.
 */
package platforms.Android;

import app.schedule.CupidGame;
import app.schedule.ui.Displayable;

/**
 * The screen the game's world is drawn on, shown on the game's display stack like a menu. Its
 * clip is the height of the screen's top part that the world is drawn in.
 */
public class Surface extends Displayable {

	private int clip;

	public Surface(int width, int height) {
		this.width = width;
		// The clip starts equal to the full height, so the whole surface is drawn until the clip
		// is set lower.
		this.height = clip = height;
	}

	public int getClip() {
		return clip;
	}

	public void setClip(int clip) {
		this.clip = clip;
	}

	/** Draws the world over the part of the screen the clip leaves to it. */
	public void paint(Graphics g) {
		// The caller's clip is read before it is replaced, since setClip rewinds the canvas and
		// would otherwise lose it.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.setClip(x, y, width, clip);
		CupidGame.instance.world.paint(g);
		// Height is passed before width, the order restoreClip takes.
		g.restoreClip(clipX, clipY, clipHeight, clipWidth);
	}
}

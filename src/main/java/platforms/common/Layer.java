package platforms.common;

import platforms.Android.Graphics;

/**
 * Something drawn on the screen in one piece, such as a cell's SpriteLayer.
 */
public interface Layer {

	/** Draws the layer with the given Graphics. */
	void render(Graphics g);

	/** Drops what the layer holds, back to its state before it was set up. */
	void reset();
}

/*
 * Gives the rest of the game a static handle on the Display's drawing. The Display creates it and
 * sets graphics for each frame, Font draws through that Graphics, and refresh posts a redraw. Each
 * new Renderer replaces instance, so the last Display built is the one drawn to.
 */
package platforms.Android;

/**
 * The drawing side of the Display: the Graphics of the frame being drawn, the surface the world
 * is drawn on, and the call for a new frame.
 */
public class Renderer {

	public static Renderer instance;

	public final Display display;
	/** The Graphics of the frame being drawn now; set by the Display for each frame. */
	public Graphics graphics;

	public Renderer(Display display) {
		this.display = display;
		instance = this;
	}

	/** Readies the frame's Graphics for the next layer: the paint back to its defaults. */
	public void prepare() {
		// reset also clears the anti-aliasing the Paint was built with, so it is set again.
		graphics.paint.reset();
		graphics.paint.setAntiAlias(true);
	}

	/** Makes the surface the game's world is drawn on, as large as the Display. */
	public Surface createSurface() {
		// Uses the view's current size, which is zero until the view has been laid out.
		return new Surface(display.getWidth(), display.getHeight());
	}

	/** Asks for the screen to be drawn anew. */
	public void refresh() {
		// postInvalidate may be called from any thread; the redraw itself happens later on the
		// main thread.
		display.postInvalidate();
	}
}

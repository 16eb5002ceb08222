/*
 * Wraps one Android Canvas for a single frame behind an API of integer rectangles and one current
 * colour. Every shape call sets the shared Paint's style through draw, then draws with that paint.
 * The constructor saves the canvas once and records its clip. setClip always rewinds to that save
 * before clipping, which is what lets a clip grow again. Surface uses the getters and restoreClip
 * to put the earlier clip back after drawing.
 */
package platforms.Android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws on an Android Canvas in screen pixels: a clip rectangle that can be set anew (grow as well
 * as shrink), one current colour, and filled or outlined rectangles, ovals and round rectangles.
 */
public class Graphics {

	public final Canvas canvas;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	/** The canvas's save count before any clip of ours; setClip goes back to it. */
	private final int saveCount;
	private int clipX, clipY, clipWidth, clipHeight;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		// Canvas clips can only narrow within one save level, so this save count is what setClip
		// restores to in order to drop every clip set since.
		saveCount = canvas.save();
		Rect clip = canvas.getClipBounds();
		clipX = clip.left;
		clipY = clip.top;
		clipWidth = clip.width();
		clipHeight = clip.height();
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	/** Replaces the clip with the given rectangle. */
	public void setClip(int x, int y, int width, int height) {
		// Rewinding and then saving again means the new rectangle meets only the clip the canvas
		// had when this Graphics was made, not the previous setClip. So a clip of 0,0,480,400 can
		// be replaced by 0,0,480,800.
		canvas.restoreToCount(saveCount);
		canvas.save();
		// clipRect takes right and bottom edges, so width and height are added to the origin.
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	/** Puts back a clip read before: note that the height comes before the width. */
	public void restoreClip(int x, int y, int height, int width) {
		// Swaps the last two arguments back into setClip's order, matching Surface's call that
		// passes height before width.
		setClip(x, y, width, height);
	}

	public void setColor(int r, int g, int b) {
		paint.setColor(Color.rgb(r, g, b));
	}

	/** Sets the colour from 0xRRGGBB. */
	public void setColor(int rgb) {
		// The top byte is forced to full opacity, so a 0xRRGGBB value with no alpha is not drawn
		// transparent.
		paint.setColor(0xff000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		// Canvas rectangles take edges, so the right edge is x + width and the bottom y + height.
		draw(Paint.Style.FILL).drawRect(x, y, x + width, y + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		draw(Paint.Style.STROKE).drawRect(x, y, x + width, y + height, paint);
	}

	public void fillOval(int x, int y, int width, int height) {
		box.set(x, y, x + width, y + height);
		draw(Paint.Style.FILL).drawOval(box, paint);
	}

	public void drawOval(int x, int y, int width, int height) {
		box.set(x, y, x + width, y + height);
		draw(Paint.Style.STROKE).drawOval(box, paint);
	}

	/** arcWidth and arcHeight are the diameters of the rounded corners. */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		box.set(x, y, x + width, y + height);
		// Android takes corner radii, half the diameters given: arcs of 20 by 10 give radii 10 and
		// 5.
		draw(Paint.Style.FILL).drawRoundRect(box, arcWidth / 2f, arcHeight / 2f, paint);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		box.set(x, y, x + width, y + height);
		draw(Paint.Style.STROKE).drawRoundRect(box, arcWidth / 2f, arcHeight / 2f, paint);
	}

	/**
	 * The style is set on the shared paint just before each draw, so a fill never inherits a
	 * stroke. The colour stays as the last setColor left it.
	 */
	private Canvas draw(Paint.Style style) {
		paint.setStyle(style);
		return canvas;
	}
}

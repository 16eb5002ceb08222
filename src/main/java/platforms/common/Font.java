/*
 * Draws text with an Android Paint onto whatever canvas the Renderer currently holds, so drawText
 * works only while a frame is being drawn. Each line of a multi-line string goes on its own row,
 * getHeight apart, aligned in its box by the anchor bits and optionally drawn twice to give a
 * shadow.
 */
package platforms.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import platforms.Android.Renderer;

/**
 * A typeface at one size and colour, drawing on the frame being drawn now
 * ({@link Renderer#graphics}).
 */
public class Font {

	/** The game's fonts; the same array as {@link Fonts#fonts}. */
	public static Font[] fonts;

	/** Anchor bits as the game's data gives them: centred or right in the box, else left. */
	public static final int HCENTER = 1, RIGHT = 8;

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Font(Typeface face, int size, int color) {
		paint.setTypeface(face);
		paint.setTextSize(size);
		paint.setColor(color);
	}

	/**
	 * Draws the text with its top at y inside the box from x that is width wide, placed by anchor;
	 * a shaded text gets a dark shadow under it. Each new line of the text goes on its own row.
	 */
	public void drawText(String text, int x, int y, int width, int anchor, boolean shaded) {
		if (text == null) {
			return;
		}
		Canvas canvas = Renderer.instance.graphics.canvas;
		int color = paint.getColor();
		// ascent is negative, so subtracting it puts the baseline below y and y becomes the text's
		// top: an ascent of -24 gives a baseline at y + 24.
		float top = y - paint.ascent();
		// split drops trailing empty strings, so a final newline adds no row.
		for (String line : text.split("\n")) {
			float left = x;
			// HCENTER is tested first, so an anchor with both bits set centres.
			if ((anchor & HCENTER) != 0) {
				left += (width - paint.measureText(line)) / 2;
			} else if ((anchor & RIGHT) != 0) {
				left += width - paint.measureText(line);
			}
			if (shaded) {
				paint.setColor(Color.BLACK);
				// The shadow goes first, in black and 2 pixels right and down. The font's own
				// colour is put back before the real line is drawn on top.
				canvas.drawText(line, left + 2, top + 2, paint);
				paint.setColor(color);
			}
			canvas.drawText(line, left, top, paint);
			top += getHeight();
		}
	}

	/** Height in pixels of one line. */
	public int getHeight() {
		// descent minus ascent spans the line from top to bottom. It is rounded up so that stacked
		// rows never overlap.
		return (int) Math.ceil(paint.descent() - paint.ascent());
	}
}

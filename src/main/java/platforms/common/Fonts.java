/*
 * Builds the five shared Font objects from one bundled font file and publishes them in both
 * Fonts.fonts and Font.fonts. Callers pick fonts by their index in the array, so the order is
 * fixed.
 */
package platforms.common;

import android.graphics.Color;
import android.graphics.Typeface;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The game's fonts, all of one font file (/data/DejaVuSans.ttf, a copy of DejaVu Sans):
 * 0 plain white, 1 the highlight (bold yellow), 2 plain black for light backgrounds; 3 and 4, the
 * words on small buttons, black and white.
 */
public final class Fonts {

	/** The same array as {@link Font#fonts}; set by {@link #load()}. */
	public static Font[] fonts;

	private static final int SIZE = 26;

	/** Reads the font file and makes the fonts. */
	public static void load() throws IOException {
		// Typeface.createFromFile needs a file path, which a classpath resource lacks, so the font
		// is copied out. The copy is removed when the JVM exits.
		File file = File.createTempFile("font", ".ttf");
		file.deleteOnExit();
		try (InputStream in = Fonts.class.getResourceAsStream("/data/DejaVuSans.ttf")) {
			// REPLACE_EXISTING is needed because createTempFile has already made the empty file.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Typeface face = Typeface.createFromFile(file);
		// The two smaller fonts are 26 * 2 / 3 = 17 in integer arithmetic.
		fonts = Font.fonts = new Font[] {
			new Font(face, SIZE, Color.WHITE),
			new Font(Typeface.create(face, Typeface.BOLD), SIZE, Color.YELLOW),
			new Font(face, SIZE, Color.BLACK),
			new Font(face, SIZE * 2 / 3, Color.BLACK),
			new Font(face, SIZE * 2 / 3, Color.WHITE)};
	}
}

/*
 * Gives ten fixed colours as r, g, b triples with each part in 0 to 255; callers pick one by its
 * index in presets.
 */
package platforms.ui;

/**
 * The interface's colour presets, each an r, g, b triple.
 */
public final class Styles {

	private Styles() {}

	public static final int[][] presets = {
		{0, 0, 0}, {255, 255, 255}, {220, 40, 60}, {40, 170, 70}, {40, 90, 200},
		{250, 210, 40}, {40, 200, 220}, {200, 60, 200}, {250, 210, 40}, {255, 140, 160},
	};
}

package platforms.common;

/**
 * The game's texts as SpriteLayer picks them: the same array as {@link Labels#texts}.
 */
public final class TextBank {

	/** Entry N is line N of /data/texts.txt; set by {@link Labels#load()}. */
	public static String[] texts;
}

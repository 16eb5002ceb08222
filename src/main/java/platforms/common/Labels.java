/*
 * Holds the game's text table, loaded once from a resource, and a set of sound controls that only
 * record state in static fields. The sound calls change flags, volumes and table lists. loadSounds
 * and resetView hand tables from a pending list to the current one, and beginLoading and
 * endLoading keep a nesting count.
 */
package platforms.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The game's texts and its sound calls.
 * <p>
 * Stand-in for the sound: the game has no sound files, so no device plays anything here. The
 * sound calls only keep their state (the two volumes, the loaded sound tables, whether music plays
 * or loops, whether the audio is stopped) so that the game can go through them as it would.
 */
public final class Labels {

	/**
	 * The texts: entry N is line N of /data/texts.txt, where a backslash and n stand for a new
	 * line. {@link #entries}, {@link #table} and {@link TextBank#texts} are the same array.
	 */
	public static String[] texts;
	public static String[] entries;
	public static String[] table;

	/** Volume of music and of sounds, 0 to 100. */
	public static final int[] volumes = {100, 100};
	/** The sound tables of the current level, and those loaded since the last resetView(). */
	public static Vector sounds = new Vector(), loadedSounds = new Vector();
	/**
	 * Set and cleared by the music and audio calls below; all start false.
	 */
	public static boolean musicPlaying, looping, audioStopped;
	/** Depth of beginLoading() calls not yet ended. */
	public static int loading;

	/** Reads the texts from /data/texts.txt (UTF-8, one entry a line). */
	public static void load() throws IOException {
		Vector lines = new Vector();
		try (InputStream in = Labels.class.getResourceAsStream("/data/texts.txt")) {
			// Read as UTF-8 whatever the platform's default charset is, so non-ASCII texts come
			// out the same everywhere.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null; ) {
				// Only a literal backslash followed by n becomes a newline; other escapes stay as
				// written. Blank lines still take an entry, so line index and entry index match.
				lines.addElement(line.replace("\\n", "\n"));
			}
		}
		String[] read = new String[lines.size()];
		lines.copyInto(read);
		// All four names point at one array, so a change through one name is seen through the
		// others.
		texts = entries = table = TextBank.texts = read;
	}

	/** The printable form of a value, such as a score. */
	public static String labelFor(Object value) {
		// null becomes the text "null" through String.valueOf.
		return String.valueOf(value);
	}

	/** Sets the volume (0 to 100) of the music (channel 0) or of the sounds (channel 1). */
	public static void setVolume(int channel, int volume) {
		// channel must be 0 or 1, or the array index throws. volume is stored exactly as given.
		volumes[channel] = volume;
	}

	/** Adds a level's table of sound numbers to those the next resetView() takes up. */
	public static void loadSounds(int[] table) {
		loadedSounds.addElement(table);
	}

	/** Makes the tables loaded since the last call the sounds of the level (none if none). */
	public static void resetView() {
		// The pending vector itself becomes the current one, and a new empty one takes its place,
		// so tables loaded after this call wait for the next resetView.
		sounds = loadedSounds;
		loadedSounds = new Vector();
	}

	public static void startMusic() {
		musicPlaying = true;
	}

	public static void playLoop() {
		looping = true;
	}

	public static void stopMusic() {
		musicPlaying = false;
		// Stopping the music also ends looping, so a later startMusic loops only after playLoop is
		// called again.
		looping = false;
	}

	/** Stops the music and every sound (here only music can play). */
	public static void stopAll() {
		stopMusic();
	}

	/** Holds the audio still until resumeAudio(). */
	public static void stopAudio() {
		audioStopped = true;
	}

	public static void resumeAudio() {
		audioStopped = false;
	}

	/** begin/endLoading bracket a change of several settings at once. */
	public static void beginLoading() {
		// Calls must pair: each endLoading lowers the count by one.
		loading++;
	}

	public static void endLoading() {
		loading--;
	}
}

/*
 * Keeps the two volume settings in static fields, loading them from the device record on first use
 * after each start and writing both back when save is called.
 */
package app.core;

import java.io.IOException;

import platforms.Android.Records;
import platforms.Android.SolonGame;

/**
 * The player's settings: music and sound volume, 0 to 100, kept on the device in the record
 * "prefs" (two bytes, music then sound). Both are 100 until a record says otherwise.
 */
public final class Prefs {

	private static final String RECORD_NAME = "prefs";

	private static int music = 100;
	private static int sound = 100;
	/** The activity the values were read for: a new start reads them again. */
	private static SolonGame loadedFor;

	private Prefs() {}

	public static int musicVolume() {
		load();
		return music;
	}

	public static int soundVolume() {
		load();
		return sound;
	}

	public static void setMusicVolume(int volume) {
		// Loading first means a later first read cannot overwrite the new value with the stored
		// one.
		load();
		music = volume;
	}

	public static void setSoundVolume(int volume) {
		load();
		sound = volume;
	}

	public static void save() throws IOException {
		Records.write(RECORD_NAME, new byte[] {(byte) musicVolume(), (byte) soundVolume()});
	}

	/** Reads the record once per start; without one the volumes are 100. */
	private static void load() {
		// The check is by identity against the current activity instance, which decides whether
		// the record was already read for it.
		if (loadedFor == SolonGame.instance) {
			return;
		}
		loadedFor = SolonGame.instance;
		byte[] record = Records.read(RECORD_NAME);
		music = record == null ? 100 : record[0];
		sound = record == null ? 100 : record[1];
	}
}

/*
 * Stores each named record as one whole file under the activity's files directory, read and
 * written in one piece. Every call goes through SolonGame.instance, so the activity must have been
 * created first.
 */
package platforms.Android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Named records kept on the device, one file each in the app's own storage.
 */
public final class Records {

	private Records() {}

	private static File file(String name) {
		return new File(SolonGame.instance.getFilesDir(), name);
	}

	/** The record's bytes, or null when there is none. */
	public static byte[] read(String name) {
		try {
			return Files.readAllBytes(file(name).toPath());
		} catch (IOException e) {
			// Every read failure, a missing file included, comes back as null, so callers cannot
			// tell an absent record from an unreadable one.
			return null;
		}
	}

	public static void write(String name, byte[] data) throws IOException {
		// The stream replaces the file's contents and is closed even when the write fails; the
		// failure passes on to the caller.
		try (FileOutputStream out = new FileOutputStream(file(name))) {
			out.write(data);
		}
	}

	public static void delete(String name) {
		file(name).delete();
	}
}

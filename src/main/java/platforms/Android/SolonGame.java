package platforms.Android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import app.core.GameData;

/**
 * The launcher activity: loads the game's data and runs the game.
 */
public class SolonGame extends Activity {

	public static SolonGame instance;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		instance = this;
		GameData.init();
	}

	/** Reads a data file such as /data/levels.bin from the app's own resources. */
	public static byte[] readResource(String name) throws IOException {
		try (InputStream in = SolonGame.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}

	/** Keeps the given int values in the app's preferences, the local or the shared set. */
	public void storeValues(Hashtable values, boolean local) {
		SharedPreferences.Editor editor = getSharedPreferences(local ? "local" : "shared", MODE_PRIVATE).edit();
		for (Enumeration keys = values.keys(); keys.hasMoreElements(); ) {
			String key = (String) keys.nextElement();
			editor.putInt(key, ((Integer) values.get(key)).intValue());
		}
		editor.apply();
	}
}

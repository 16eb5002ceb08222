/*
 * Checks that GameData's save and init round-trip values through the device record. It runs under
 * Robolectric, with a fresh SolonGame activity built before each test so that game data, texts and
 * the activity instance that Records needs are all set up.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import platforms.Android.Records;
import platforms.Android.SolonGame;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	@Before
	public void start() {
		Robolectric.buildActivity(SolonGame.class).setup();
	}

	@Test
	public void savedHighScoresAreReadBackByAFreshInit() {
		GameData.variableState[GameData.gHighScoreEasy] = 12 * 2880;
		GameData.variableState[GameData.gHighScoreNormal] = 34 * 2880;
		GameData.variableState[GameData.gNewGame] = 0;
		GameData.save();
		// init runs as it does at a fresh start, so values that match after it came back through
		// the saved record.
		GameData.init();
		assertEquals(12 * 2880, GameData.variableState[GameData.gHighScoreEasy]);
		assertEquals(34 * 2880, GameData.variableState[GameData.gHighScoreNormal]);
		assertEquals(0, GameData.variableState[GameData.gNewGame]);
	}

	@Test
	public void aRecordOfAnotherVersionLeavesTheResetValues() throws Exception {
		GameData.variableState[GameData.gHighScoreEasy] = 7 * 2880;
		GameData.variableState[GameData.gNewGame] = 0;
		GameData.save();
		byte[] record = Records.read("PersistentVariablesRecord");
		// Overwrites byte 3 of the saved record; init must then ignore the record.
		record[3] = 2;
		Records.write("PersistentVariablesRecord", record);
		GameData.init();
		assertEquals(0, GameData.variableState[GameData.gHighScoreEasy]);
		// Neither saved value survives: the high score is 0 and gNewGame is 2880, not the 0 that
		// was saved.
		assertEquals(2880, GameData.variableState[GameData.gNewGame]);
	}
}

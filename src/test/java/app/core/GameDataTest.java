package app.core;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
		GameData.init();
		assertEquals(12 * 2880, GameData.variableState[GameData.gHighScoreEasy]);
		assertEquals(34 * 2880, GameData.variableState[GameData.gHighScoreNormal]);
		assertEquals(0, GameData.variableState[GameData.gNewGame]);
	}

	@Test
	public void damagedOrForeignRecordLeavesTheResetValues() throws Exception {
		GameData.variableState[GameData.gHighScoreEasy] = 5 * 2880;
		GameData.save();
		byte[] record = Records.read("PersistentVariablesRecord");
		Records.write("PersistentVariablesRecord", java.util.Arrays.copyOf(record, record.length - 2));
		GameData.init();
		assertEquals(0, GameData.variableState[GameData.gHighScoreEasy]);
		assertEquals(2880, GameData.variableState[GameData.gNewGame]);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		out.writeLong(0);
		out.writeUTF("gBiggestScore_easy@1");
		out.writeInt(7);
		Records.write("PersistentVariablesRecord", bytes.toByteArray());
		GameData.init();
		assertEquals(0, GameData.variableState[GameData.gHighScoreEasy]);
	}
}

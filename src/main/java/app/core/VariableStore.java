package app.core;

/**
 * Resets one persisted variable to the value it has in a fresh game.
 */
public final class VariableStore {

	private VariableStore() {}

	public static void reset(int index) {
		GameData.variableState[index] = index == GameData.gNewGame ? 2880 : 0;
	}
}

/*
 * Holds the per-variable reset step of a session start.
 */
package app.core;

/**
 * Resets the persisted variables (GameData.variableState) for a new session; GameData.startSession
 * runs it for each the first time the game leaves state 0. A persisted variable starts from the
 * value the player's record holds, which init has already read (the fresh value without a record;
 * GameData.clearRecord brings those back), so each keeps the value it has: the best scores read
 * from the record, or reached since, stay.
 */
public final class VariableStore {

	private VariableStore() {}

	/**
	 * The body is empty, so every persisted variable, whatever its index, keeps the value it
	 * holds.
	 */
	public static void reset(int index) {
	}
}

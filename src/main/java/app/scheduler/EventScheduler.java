/*
 * Keeps ScheduledEvent records on a stack sorted by remaining time and, on each tick, pops every
 * due event and dispatches it by kind to one of 23 handlers acting on one row; times left in the
 * queue are then reduced by the elapsed time. An event runs only if its row's cell still exists
 * with the same version. Handlers share state through static GameData fields: each sets pendingRow
 * to its row, reads and writes per-row pool values, restores pendingRow, and often hands
 * Drawing.enqueue a kind number that matches a case in tick. Pool values use 60 * 48 as one unit.
 */
package app.scheduler;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.MathUtil;
import app.core.Ticker;
import app.schedule.ClockController;
import app.schedule.CupidGame;
import app.schedule.EntitySteps;
import app.schedule.EntrySteps;
import app.schedule.EventHandlers;
import app.schedule.PhaseRoutines;
import app.schedule.PlacementSteps;
import app.schedule.PoolHelpers;
import app.schedule.Registry;
import app.schedule.SceneLoader;

import java.util.Enumeration;
import java.util.Stack;

/**
 * Queue of timed entity events. The stack is kept sorted by time with the
 * latest event at the bottom, so the next event due is always on top.
 */
public final class EventScheduler implements Ticker {

	/**
	 * The one shared scheduler. It stays null until create runs, so getInstance returns null if
	 * called before create.
	 */
	private static EventScheduler instance = null;

	/**
	 * Raw Stack of ScheduledEvent. Index 0 holds the event with the largest remaining time and the
	 * top holds the smallest, so peek and pop always reach the next one due. Each time counts from
	 * the end of the last tick.
	 */
	private Stack events = new Stack();

	/**
	 * Used to look up the cell for a row (for the version check in tick and the buf reads in
	 * handlers), to add spawned cells and to reach per-row stats.
	 */
	private Registry store;

	private CupidGame environment;

	/**
	 * Private so that create is the only way to build the scheduler.
	 */
	private EventScheduler(Registry store, CupidGame environment) {
		super();
		this.store = store;
		this.environment = environment;
	}

	public static EventScheduler getInstance() {
		return instance;
	}

	/**
	 * Builds the scheduler on the first call only. Later calls return that same instance and
	 * ignore their arguments, so the store and environment given first stay in use for the life of
	 * the program.
	 */
	public static EventScheduler create(Registry store, CupidGame environment) {
		if (instance == null) {
			instance = new EventScheduler(store, environment);
		}

		return instance;
	}

	// Every handler works on GameData.pendingRow and restores it afterwards.
	private final void handleDayTick(int row) {
		// Each firing raises poolAf for the row by one unit. For example, 3 units becomes 4 units.
		// If the pool holds null for the row, the Integer unboxing throws a NullPointerException.
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		GameData.poolAf.put(GameData.pendingRow,  (Integer) GameData.poolAf.get(GameData.pendingRow) + 60 * 48);
		GameData.buf = store.cellAt(GameData.pendingRow);
		// Passes kind 0, the case in tick that leads back to this handler, together with the
		// version just read from the cell, the value 1000 and true.
		Drawing.enqueue(0, GameData.pendingRow, GameData.buf.version, 1000, true);

		// Runs after poolAf has been raised and while pendingRow still names the row, so the
		// connection step sees the new count.
		EntrySteps.ensureAtomicConnection(GameData.pendingRow);
		GameData.pendingRow = previous;
	}

	/**
	 * Acts only when defaultValues[4] is exactly one unit. With any other value the call changes
	 * nothing, and no kind 1 is passed to Drawing.enqueue, so no further night step is handed on
	 * from here.
	 */
	private final void handleNightTick(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		if (GameData.defaultValues[4] == 60 * 48) {
			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.enqueue(1, GameData.pendingRow, GameData.buf.version, 1000, true);
			// poolAe is raised after the enqueue call but before performBackstab, so the backstab
			// step sees the raised value.
			GameData.poolAe.put(GameData.pendingRow,  (Integer) GameData.poolAe.get(GameData.pendingRow) + 60 * 48);
			EntitySteps.performBackstab(GameData.pendingRow);
		}

		GameData.pendingRow = previous;
	}

	/**
	 * Fires only when poolR is one unit. It aims at the point stored in poolX and poolW. It stores
	 * the signs of that aim in poolS and poolU, the offset from the row's centre in poolZ and
	 * poolY, and the cosine and sine of that offset against the x axis in poolV and poolT. It then
	 * spawns five cells, each sent along that direction rotated by poolAa.
	 */
	private final void handleBattleTurn(int row) {
		int i;
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		if ( (Integer) GameData.poolR.get(GameData.pendingRow) == 60 * 48) {
			// Walks list 13. The depth counter is raised for the length of the walk and lowered
			// afterwards, never below zero. Entries equal to -1 are skipped. pendingMode is left
			// at the last member visited and is not restored.
			IntList attackers = Registry.slotLists[13];
			Registry.slotDepths[13]++;
			for (i = 0; i < attackers.size; i++) {
				if ((attackers.values[i]) != -1) {
					GameData.pendingMode = attackers.values[i];
					ClockController.recordTrajectory(GameData.pendingMode);
				}
			}

			Registry.slotDepths[13]--;
			if (Registry.slotDepths[13] < 0) {
				Registry.slotDepths[13] = 0;
			}

			// Sets the starting rotation to -10 units. Each of the five spawns then adds 5 units,
			// giving angles of -10, -5, 0, 5 and 10 units. poolAa ends at 15 units.
			GameData.poolAa.put(GameData.pendingRow,  -10 * 60 * 48);

			// Compares the target y with the row's top edge from readY, not with its centre. An
			// equal value gives -1 unit.
			if ( (Integer) GameData.poolW.get(GameData.pendingRow) > Clock
					.readY(store, GameData.pendingRow)) {
				GameData.poolU.put(GameData.pendingRow, 60 * 48);
			} else {
				GameData.poolU.put(GameData.pendingRow, -60 * 48);
			}

			// The centre x is x plus half the extent: (60 * 48) * extent / (60 * 96) halves it.
			// For example, with x = 1000 and extentX = 400, the centre is 1000 + 2880 * 400 / 5760
			// = 1200.
			if ( (Integer) GameData.poolX.get(GameData.pendingRow) > Clock
					.readX(store, GameData.pendingRow)
					+ (60L * 48) * Clock.readExtentX(store, GameData.pendingRow)
					/ (60 * 96)) {
				GameData.poolS.put(GameData.pendingRow, 60 * 48);
			} else {
				GameData.poolS.put(GameData.pendingRow, -60 * 48);
			}

			// Target x minus centre x, in long arithmetic, cast back to int for the pool.
			GameData.poolZ.put(
					GameData.pendingRow,
					(int) ((Integer) GameData.poolX.get(GameData.pendingRow) - (Clock
							.readX(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentX(store, GameData.pendingRow)
							/ (60 * 96))));

			// Measured from the centre y, while poolU above was chosen against the top edge, so
			// the two can disagree when the target lies inside the cell's height.
			GameData.poolY.put(
					GameData.pendingRow,
					(int) ((Integer) GameData.poolW.get(GameData.pendingRow) - (Clock
							.readY(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentY(store, GameData.pendingRow)
							/ (60 * 96))));

			// cosine of the angle between the unit x axis and (Z, Y); a zero offset gives 0
			GameData.poolV.put(
					GameData.pendingRow,
					(int) ((60L * 48)
							* ((60L * 48) * (Integer) GameData.poolZ
									.get(GameData.pendingRow)
									/ (60 * 48) + 0L * (Integer) GameData.poolY
									.get(GameData.pendingRow)
									/ (60 * 48))
							/ (MathUtil.sqrt(60L * 48 * 60 * 48)
									* MathUtil
											.sqrt(Math.max(1L, (long) (Integer) GameData.poolZ
													.get(GameData.pendingRow)
													* (Integer) GameData.poolZ
															.get(GameData.pendingRow)
													/ (60 * 48)
													+ (long) (Integer) GameData.poolY
															.get(GameData.pendingRow)
															* (Integer) GameData.poolY
																	.get(GameData.pendingRow) / (60 * 48))
													* (60 * 48)) / (60 * 48))));
			// Sine magnitude sqrt((1 unit - V*V/unit) * unit), which is never negative. Assuming
			// MathUtil.sqrt is a square root: with Z = 3 units and Y = 4 units, V comes out at
			// 2880 * 8640 / 14400 = 1728 (0.6 unit) and T at sqrt(1844 * 2880), about 2304 (0.8
			// unit).
			GameData.poolT.put(
					GameData.pendingRow,
					(int) (MathUtil
							.sqrt(((60L * 48) - (long) (Integer) GameData.poolV
									.get(GameData.pendingRow)
									* (Integer) GameData.poolV
											.get(GameData.pendingRow) / (60 * 48))
									* (60 * 48))));

			// spawn five effects centred on this entity, each rotated further
			for (i = 0; i < 5; i++) {
				// Adds a fresh cell built from dataBlocks[22]; addCell returns the row id that the
				// following steps use as pendingRow and pendingMode.
				int impactID = store.addCell(Cell.create(
						GameData.dataBlocks[22],
						44, 15,
						45,
						45,
						Clock.randomX(), Clock.randomY(), Integer.MAX_VALUE,
						false ));
				// Saves all three shared fields so that processEntity and the Drawing calls see
				// the new cell as current and the owner as pendingSlot. They are put back at the
				// end of the loop body.
				int prevRow = GameData.pendingRow;
				int prevSlot = GameData.pendingSlot;
				int prevMode = GameData.pendingMode;

				// pendingSlot must take the owner's row before pendingRow is overwritten with the
				// new id. Otherwise the owner row would be lost for the offset and rotation reads
				// below.
				GameData.pendingSlot = GameData.pendingRow;
				GameData.pendingRow = impactID;
				GameData.pendingMode = impactID;
				SceneLoader.processEntity(impactID);

				GameData.buf = store.cellAt(GameData.pendingRow);
				// Centres the new cell on the owner: the owner's centre minus half the new cell's
				// extent. For example, with owner x = 1000, owner extent = 400 and new extent =
				// 100, the new x is 1200 - 50 = 1150.
				Drawing.offsetCell(
						GameData.buf,
						(int) (Clock.readX(store, GameData.pendingSlot)
								+ (60L * 48)
								* Clock.readExtentX(store, GameData.pendingSlot)
								/ (60 * 96) - (60L * 48)
								* Clock.readExtentX(store, GameData.pendingRow)
								/ (60 * 96)),
						(int) (Clock.readY(store, GameData.pendingSlot)
								+ (60L * 48)
								* Clock.readExtentY(store, GameData.pendingSlot)
								/ (60 * 96) - (60L * 48)
								* Clock.readExtentY(store, GameData.pendingRow)
								/ (60 * 96)));

				// Rotates the owner's (V, T) by poolAa * poolS / unit, so an S of -1 unit mirrors
				// the angle. Both components are then multiplied by 3168000 / (60 * 48), which is
				// 1100. The y component is also multiplied by poolU / unit, which flips it when U
				// is -1 unit. All reads use pendingSlot, the owner.
				Drawing.setOffset(
						GameData.buf,
						(int) ((
								(Integer) GameData.poolV
										.get(GameData.pendingSlot)
										* MathUtil
												.scale(MathUtil
														.cos(FixedPoint
																.toFixed((long) (Integer) GameData.poolAa
																		.get(GameData.pendingSlot)
																* (Integer) GameData.poolS
																		.get(GameData.pendingSlot)
																/ (60 * 48)))
										* (60L * 48)) / (60 * 48)
								- (Integer) GameData.poolT
										.get(GameData.pendingSlot)
								* MathUtil
										.scale(MathUtil
												.sin(FixedPoint
														.toFixed((long) (Integer) GameData.poolAa
																.get(GameData.pendingSlot)
														* (Integer) GameData.poolS
																.get(GameData.pendingSlot)
														/ (60 * 48)))
								* (60L * 48)) / (60 * 48)) * 3168000l / (60 * 48))
								 + 0,
						(int) ((
								(Integer) GameData.poolT
										.get(GameData.pendingSlot)
										* MathUtil
												.scale(MathUtil
														.cos(FixedPoint
																.toFixed((long) (Integer) GameData.poolAa
																		.get(GameData.pendingSlot)
																* (Integer) GameData.poolS
																		.get(GameData.pendingSlot)
																/ (60 * 48)))
										* (60L * 48)) / (60 * 48)
								+ (Integer) GameData.poolV
										.get(GameData.pendingSlot)
								* MathUtil
										.scale(MathUtil
												.sin(FixedPoint
														.toFixed((long) (Integer) GameData.poolAa
																.get(GameData.pendingSlot)
														* (Integer) GameData.poolS
																.get(GameData.pendingSlot)
														/ (60 * 48)))
								* (60L * 48)) / (60 * 48)) * 3168000l / (60 * 48)
								* (Integer) GameData.poolU
										.get(GameData.pendingSlot) / (60 * 48)) + 0);

				// Hands the new cell the owner's V and U.
				EventHandlers
						.applyPhaseRange(
								GameData.pendingRow,
								(Integer) GameData.poolV
										.get(GameData.pendingSlot),
								(Integer) GameData.poolU
										.get(GameData.pendingSlot));

				// Restores the owner as current before the angle step, so the increment below
				// lands on the owner's poolAa and not on the spawned cell's.
				GameData.pendingRow = prevRow;
				GameData.pendingSlot = prevSlot;
				GameData.pendingMode = prevMode;

				// Advances the owner's rotation by 5 units, so the next spawn leaves at a wider
				// angle.
				GameData.poolAa.put(GameData.pendingRow,  (Integer) GameData.poolAa.get(GameData.pendingRow) + 5 * 48 * 60);
			}

			GameData.buf = store.cellAt(GameData.pendingRow);
			// Kind 2 is passed only from inside the poolR check. A row whose poolR is not one unit
			// gets no further battle turn from here.
			Drawing.enqueue(2, GameData.pendingRow, GameData.buf.version, 150,
					false);
		}
		GameData.pendingRow = previous;
	}

	// Brakes the entity and its group near the target, stops them on arrival
	private final void handleTimeoutCheck(int row) {
		// poolL and poolK hold the x and y direction (-1 unit, +1 unit or 0), and poolN and poolM
		// hold the target centre. Near the target, a delta of 2000 units with the opposite sign to
		// the direction goes to the row and to every list 45 member. On arrival, delta and flag
		// (x) or range (y) are zeroed, the direction is set to 0 and list 32 is told. Both axes
		// are handled in the same call.
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		// x axis
		if (((Integer) GameData.poolL.get(GameData.pendingRow)) == -60 * 48) {
			// Braking starts when the centre is less than 50 units past the target in the travel
			// direction. The difference is not taken as an absolute value, so a centre already
			// beyond the target also brakes. For example, a centre of 130 units with a target of
			// 100 units gives 30 units, which is under 50.
			if (Clock.readX(store, GameData.pendingRow) + (60L * 48)
					* Clock.readExtentX(store, GameData.pendingRow) / (60 * 96)
					- (Integer) GameData.poolN.get(GameData.pendingRow) < 50 * 60 * 48) {
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDelta(GameData.buf, 2000 * 60 * 48);

				// List 45 members get the same delta as the row. buf is re-read for each member,
				// and pendingMode is left at the last member visited.
				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDelta(GameData.buf,
								2000 * 60 * 48);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}
			}

			// Either test is enough: the x velocity no longer being negative, or the centre having
			// reached or passed the target. An entity pushed backwards therefore also stops.
			if (Clock.readVelX(store, GameData.pendingRow) >= 0
					|| Clock.readX(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentX(store, GameData.pendingRow)
							/ (60 * 96) <= (Integer) GameData.poolN
							.get(GameData.pendingRow)) {

				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDelta(GameData.buf, 0);
				Drawing.setFlag(GameData.buf, 0);

				// The same list 45 members are stopped together with the row, so the group halts
				// as one.
				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDelta(GameData.buf, 0);
						Drawing.setFlag(GameData.buf, 0);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}

				// stop moving along x
				GameData.poolL.put(GameData.pendingRow, 0);

				// List 32 hears of each stop: flagAlert for the x axis, clearMarker for the y
				// axis.
				members = Registry.slotLists[32];
				Registry.slotDepths[32]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];
						EntitySteps.flagAlert(GameData.pendingMode);
					}
				}
				Registry.slotDepths[32]--;
				if (Registry.slotDepths[32] < 0) {
					Registry.slotDepths[32] = 0;
				}
			}

		} else if ((Integer) GameData.poolL.get(GameData.pendingRow) == 60 * 48) {
			// Mirror of the negative branch: target minus centre, with a negative delta.
			if ((Integer) GameData.poolN.get(GameData.pendingRow)
					- (Clock.readX(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentX(store, GameData.pendingRow)
							/ (60 * 96)) < 50 * 60 * 48) {
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDelta(GameData.buf, -2000 * 60 * 48);

				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDelta(GameData.buf,
								-2000 * 60 * 48);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}
			}

			// Stops when the velocity is no longer positive or the centre is at or beyond the
			// target.
			if (Clock.readVelX(store, GameData.pendingRow) <= 0
					|| Clock.readX(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentX(store, GameData.pendingRow)
							/ (60 * 96) >= (Integer) GameData.poolN
							.get(GameData.pendingRow)) {

				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDelta(GameData.buf, 0);
				Drawing.setFlag(GameData.buf, 0);

				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDelta(GameData.buf, 0);
						Drawing.setFlag(GameData.buf, 0);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}

				// stop moving along x
				GameData.poolL.put(GameData.pendingRow, 0);

				// Same notification as the negative branch: flagAlert for each list 32 member.
				members = Registry.slotLists[32];
				Registry.slotDepths[32]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];
						EntitySteps.flagAlert(GameData.pendingMode);
					}
				}
				Registry.slotDepths[32]--;
				if (Registry.slotDepths[32] < 0) {
					Registry.slotDepths[32] = 0;
				}
			}
		}

		// y axis
		if ((Integer) GameData.poolK.get(GameData.pendingRow) == -60 * 48) {
			// The y axis follows the same rules as x, using applyDeltaY, and setRange in place of
			// setFlag when stopping.
			if (Clock.readY(store, GameData.pendingRow) + (60L * 48)
					* Clock.readExtentY(store, GameData.pendingRow) / (60 * 96)
					- (Integer) GameData.poolM.get(GameData.pendingRow) < 50 * 60 * 48) {
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDeltaY(GameData.buf, 2000 * 60 * 48);

				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDeltaY(GameData.buf,
								2000 * 60 * 48);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}
			}

			// Arrival on y: the velocity is no longer negative, or the centre is at or above the
			// target.
			if (Clock.readVelY(store, GameData.pendingRow) >= 0
					|| Clock.readY(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentY(store, GameData.pendingRow)
							/ (60 * 96) <= (Integer) GameData.poolM
							.get(GameData.pendingRow)) {

				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDeltaY(GameData.buf, 0);
				Drawing.setRange(GameData.buf, 0);

				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDeltaY(GameData.buf, 0);
						Drawing.setRange(GameData.buf, 0);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}

				// stop moving along y
				GameData.poolK.put(GameData.pendingRow, 0);

				// A stop on the y axis calls clearMarker on list 32 members, where a stop on x
				// calls flagAlert.
				members = Registry.slotLists[32];
				Registry.slotDepths[32]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];
						EntitySteps.clearMarker(GameData.pendingMode);
					}
				}
				Registry.slotDepths[32]--;
				if (Registry.slotDepths[32] < 0) {
					Registry.slotDepths[32] = 0;
				}
			}

		} else if ((Integer) GameData.poolK.get(GameData.pendingRow) == 60 * 48) {
			if ((Integer) GameData.poolM.get(GameData.pendingRow)
					- (Clock.readY(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentY(store, GameData.pendingRow)
							/ (60 * 96)) < 50 * 60 * 48) {
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDeltaY(GameData.buf, -2000 * 60 * 48);

				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDeltaY(GameData.buf,
								-2000 * 60 * 48);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}
			}

			// Arrival on y for the positive direction: the velocity is no longer positive, or the
			// centre is at or past the target.
			if (Clock.readVelY(store, GameData.pendingRow) <= 0
					|| Clock.readY(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentY(store, GameData.pendingRow)
							/ (60 * 96) >= (Integer) GameData.poolM
							.get(GameData.pendingRow)) {

				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.applyDeltaY(GameData.buf, 0);
				Drawing.setRange(GameData.buf, 0);

				IntList members = Registry.slotLists[45];
				Registry.slotDepths[45]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];

						GameData.buf = store.cellAt(GameData.pendingMode);
						Drawing.applyDeltaY(GameData.buf, 0);
						Drawing.setRange(GameData.buf, 0);
					}
				}
				Registry.slotDepths[45]--;
				if (Registry.slotDepths[45] < 0) {
					Registry.slotDepths[45] = 0;
				}

				// stop moving along y
				GameData.poolK.put(GameData.pendingRow, 0);

				members = Registry.slotLists[32];
				Registry.slotDepths[32]++;
				for (int i = 0; i < members.size; i++) {
					if ((members.values[i]) != -1) {
						GameData.pendingMode = members.values[i];
						EntitySteps.clearMarker(GameData.pendingMode);
					}
				}
				Registry.slotDepths[32]--;
				if (Registry.slotDepths[32] < 0) {
					Registry.slotDepths[32] = 0;
				}
			}
		}

		// still moving: check again later
		if (((Integer) GameData.poolL.get(GameData.pendingRow) != 0)
				|| ((Integer) GameData.poolK.get(GameData.pendingRow) != 0)) {
			// Kind 3 is passed with 50 and true only while at least one axis still has a non-zero
			// direction. Once both are 0, no further check is handed on from here.
			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.enqueue(3, GameData.pendingRow, GameData.buf.version, 50,
					true);
		}

		GameData.pendingRow = previous;
	}

	/**
	 * poolF2 holds the movement state: 11 or 21 units for side-to-side patrol, 12 or 22 units for
	 * a diagonal run, and 0 after landing. poolG2 holds the direction as ±1 unit. poolH2 holds the
	 * speed, kept between 50 and 200 units. The offset is set through scaledSin and negated
	 * scaledCos of that speed at a fixed angle. Every call passes kind 6 at the end.
	 */
	private final void handleMovement(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		// The patrol branch covers every state except 12 and 22 units, so the 0 set after landing
		// also patrols.
		if (((Integer) GameData.poolF2.get(GameData.pendingRow)) != 12 * 60 * 48
				&& (Integer) GameData.poolF2.get(GameData.pendingRow) != 22 * 60 * 48) {
			if ((Integer) GameData.poolG2.get(GameData.pendingRow) == 60 * 48) {
				// at the far edge: reverse direction
				if ((long) Clock.readX(store, GameData.pendingRow)
						+ Clock.readExtentX(store, GameData.pendingRow) >= 480L * 60 * 48) {
					GameData.poolG2.put(GameData.pendingRow, -60 * 48);
				}

				// While moving in the positive direction, a centre past 380 units cuts the speed
				// by 50 units and a centre under 100 units adds 50. For example, a speed of 120
				// units with a centre at 390 units drops to 70, then to 50, and then stays clamped
				// at 50.
				if (Clock.readX(store, GameData.pendingRow)
						+ (60L * 48)
						* Clock.readExtentX(store, GameData.pendingRow)
						/ (60 * 96) > 380 * 60 * 48) {
					GameData.poolH2.put(GameData.pendingRow, 
							 (Integer) GameData.poolH2.get(GameData.pendingRow) - 50 * 60 * 48);
					// Lower clamp: the speed never falls below 50 units.
					if ((Integer) GameData.poolH2.get(GameData.pendingRow) < 50 * 60 * 48) {
						GameData.poolH2.put(GameData.pendingRow, 50 * 60 * 48);
					}
				} else if (Clock.readX(store, GameData.pendingRow)
						+ (60L * 48)
						* Clock.readExtentX(store, GameData.pendingRow)
						/ (60 * 96) < 100 * 60 * 48) {
					GameData.poolH2.put(GameData.pendingRow, 
							 (Integer) GameData.poolH2.get(GameData.pendingRow) + 50 * 60 * 48);
					// Upper clamp: the speed never rises above 200 units.
					if ((Integer) GameData.poolH2.get(GameData.pendingRow) > 200 * 60 * 48) {
						GameData.poolH2.put(GameData.pendingRow, 200 * 60 * 48);
					}
				}

				GameData.buf = store.cellAt(GameData.pendingRow);
				// In the positive direction the offset uses angle 0. The negative direction below
				// uses 180 units.
				Drawing.setOffset(GameData.buf, (int) MathUtil.scaledSin(
						(Integer) GameData.poolH2.get(GameData.pendingRow), 0L),
						-(int) MathUtil.scaledCos(
								(Integer) GameData.poolH2.get(GameData.pendingRow),
								0L));
			} else if ((Integer) GameData.poolG2.get(GameData.pendingRow) == -60 * 48) {
				// at the near edge: reverse direction
				if (Clock.readX(store, GameData.pendingRow) <= 0) {
					GameData.poolG2.put(GameData.pendingRow, 60 * 48);
				}

				// The thresholds are mirrored for the negative direction: the speed drops when the
				// centre is below 100 units and rises above 380 units.
				if (Clock.readX(store, GameData.pendingRow)
						+ (60L * 48)
						* Clock.readExtentX(store, GameData.pendingRow)
						/ (60 * 96) < 100 * 60 * 48) {
					GameData.poolH2.put(GameData.pendingRow, 
							 (Integer) GameData.poolH2.get(GameData.pendingRow) - 50 * 60 * 48);
					if ((Integer) GameData.poolH2.get(GameData.pendingRow) < 50 * 60 * 48) {
						GameData.poolH2.put(GameData.pendingRow, 50 * 60 * 48);
					}
				} else if (Clock.readX(store, GameData.pendingRow)
						+ (60L * 48)
						* Clock.readExtentX(store, GameData.pendingRow)
						/ (60 * 96) > 380 * 60 * 48) {
					GameData.poolH2.put(GameData.pendingRow, 
							 (Integer) GameData.poolH2.get(GameData.pendingRow) + 50 * 60 * 48);
					if ((Integer) GameData.poolH2.get(GameData.pendingRow) > 200 * 60 * 48) {
						GameData.poolH2.put(GameData.pendingRow, 200 * 60 * 48);
					}
				}

				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.setOffset(GameData.buf, (int) MathUtil.scaledSin(
						(Integer) GameData.poolH2.get(GameData.pendingRow),
						 180L * 60 * 48), -(int) MathUtil.scaledCos(
						(Integer) GameData.poolH2.get(GameData.pendingRow),
						 180L * 60 * 48));
			}

			// near the centre: switch to the next movement state
			if ((Integer) GameData.poolF2.get(GameData.pendingRow) == 11 * 60 * 48) {
				// Switches only when the centre is within 50 units of 240 units. For example, a
				// centre of 200 units is 40 units away, so it qualifies. A reversal earlier in
				// this same call may already have flipped poolG2, in which case the direction test
				// below fails.
				if (Math.abs(Clock.readX(store, GameData.pendingRow)
						+ (60L * 48)
						* Clock.readExtentX(store, GameData.pendingRow)
						/ (60 * 96) - (240L * 60 * 48)) < 50 * 60 * 48) {

					if ((Integer) GameData.poolG2.get(GameData.pendingRow) == 60 * 48) {
						// Leaving the patrol states means the next call takes the 12-unit branch;
						// the heading is set to 306 units.
						GameData.poolF2.put(GameData.pendingRow, 12 * 60 * 48);

						GameData.buf = store.cellAt(GameData.pendingRow);
						Drawing.setOffset(GameData.buf,
								(int) MathUtil.scaledSin(
										(Integer) GameData.poolH2
												.get(GameData.pendingRow),
										 306L * 60 * 48),
								-(int) MathUtil.scaledCos(
										(Integer) GameData.poolH2
												.get(GameData.pendingRow),
										 306L * 60 * 48));
					}
				}
			} else if ((Integer) GameData.poolF2.get(GameData.pendingRow) == 21 * 60 * 48) {
				if (Math.abs(Clock.readX(store, GameData.pendingRow)
						+ (60L * 48)
						* Clock.readExtentX(store, GameData.pendingRow)
						/ (60 * 96) - (240L * 60 * 48)) < 50 * 60 * 48) {
					if ((Integer) GameData.poolG2.get(GameData.pendingRow) == -60 * 48) {
						// State 21 only turns into 22 while moving in the negative direction; the
						// heading is set to 130 units.
						GameData.poolF2.put(GameData.pendingRow, 22 * 60 * 48);

						GameData.buf = store.cellAt(GameData.pendingRow);
						Drawing.setOffset(GameData.buf,
								(int) MathUtil.scaledSin(
										(Integer) GameData.poolH2
												.get(GameData.pendingRow),
										 130L * 60 * 48),
								-(int) MathUtil.scaledCos(
										(Integer) GameData.poolH2
												.get(GameData.pendingRow),
										 130L * 60 * 48));
					}
				}
			}
		} else if ((Integer) GameData.poolF2.get(GameData.pendingRow) == 12 * 60 * 48) {
			// The right-edge test comes first, so while the cell touches 480 units it keeps being
			// turned to 238 units. The bottom is tested only when the right edge has not been
			// reached.
			if ((long) Clock.readX(store, GameData.pendingRow)
					+ Clock.readExtentX(store, GameData.pendingRow) >= 480L * 60 * 48) {
				GameData.buf = store.cellAt(GameData.pendingRow);
				
				Drawing.setOffset(GameData.buf,
						(int) MathUtil.scaledSin(
								(Integer) GameData.poolH2.get(GameData.pendingRow),
								 238L * 60 * 48),
						-(int) MathUtil.scaledCos(
								(Integer) GameData.poolH2.get(GameData.pendingRow),
								 238L * 60 * 48));

			} else if ((long) Clock.readY(store, GameData.pendingRow)
					+ Clock.readExtentY(store, GameData.pendingRow) >= 700L * 60 * 48) {
				// reached the bottom: stop and clamp
				GameData.buf = store.cellAt(GameData.pendingRow);
				// Zero speed, then y is set so that the cell's bottom sits exactly at 700 units: y
				// = 700 units - extentY.
				Drawing.setOffset(GameData.buf,
						(int) MathUtil.scaledSin(0L, 0L), -(int) MathUtil.scaledCos(0L, 0L));
				Drawing.setY(
						GameData.buf, 
						(int) (700L * 60 * 48 - Clock.readExtentY(store, GameData.pendingRow)));

				// After landing, poolE2 = 2 units makes handleSlotTick choose state 21 next time
				// it picks slot 12, and poolG2 = -1 unit starts the patrol heading back.
				GameData.poolF2.put(GameData.pendingRow, 0);
				GameData.poolE2.put(GameData.pendingRow, 2 * 60 * 48);
				GameData.poolG2.put(GameData.pendingRow, -60 * 48);
				Drawing.setMode(GameData.buf, 3);
				GameData.poolY.put(GameData.pendingRow, 60 * 48);
				// Kind 4 leads to handleSlotTick, which can choose the next action for the landed
				// row.
				Drawing.enqueue(4, GameData.pendingRow, GameData.buf.version,
						100, false);
			}
		} else if ((Integer) GameData.poolF2.get(GameData.pendingRow) == 22 * 60 * 48) {
			// In state 22 the left edge turns the heading to 56 units. The top is tested against
			// the cell's top edge, y at or below 100 units.
			if (Clock.readX(store, GameData.pendingRow) <= 0) {
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.setOffset(
						GameData.buf,
						(int) MathUtil.scaledSin(
								(Integer) GameData.poolH2.get(GameData.pendingRow),
								 56L * 60 * 48),
						-(int) MathUtil.scaledCos(
								(Integer) GameData.poolH2.get(GameData.pendingRow),
								 56L * 60 * 48));

			} else if (Clock.readY(store, GameData.pendingRow) <= 100L * 60
					* 48) {
				// reached the top: stop and clamp
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.setOffset(GameData.buf,
						(int) MathUtil.scaledSin(
								0L,
								 56L * 60 * 48),
						-(int) MathUtil.scaledCos(
								0L,
								 56L * 60 * 48));
				// Clamps the top edge at exactly 100 units.
				Drawing.setY(GameData.buf, 100 * 60
						* 48);

				GameData.poolF2.put(GameData.pendingRow, 0);
				// poolE2 = 1 unit makes the next slot-12 choice use state 11, the reverse of the
				// landing at the bottom.
				GameData.poolE2.put(GameData.pendingRow, 60 * 48);
				GameData.poolG2.put(GameData.pendingRow, 60 * 48);
				Drawing.setMode(GameData.buf, 0);
				GameData.poolY.put(GameData.pendingRow, 0);
				Drawing.enqueue(4, GameData.pendingRow, GameData.buf.version,
						100, false);
			}
		}
		// Kind 6 is passed on every call, whatever branch ran, with 100 and false. A landing also
		// passes kind 4 just before.
		GameData.buf = store.cellAt(GameData.pendingRow);
		Drawing.enqueue(6, GameData.pendingRow, GameData.buf.version, 100,
				false);
		GameData.pendingRow = previous;
	}

	/**
	 * poolAc picks one of eleven pool triples. If the first pool is below the second, the matching
	 * routine runs and kind 7 is passed with a time of toFixed(third pool). Once the first is no
	 * longer below the second, no kind 7 follows. An Ac outside 1 to 11 units does nothing. For
	 * example, Ac = 3 units compares S with T, calls scheduleSecondPhase and uses R for the next
	 * time.
	 */
	private final void handleArrivalCheck(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 60 * 48) {
			if ((long) (Integer) GameData.poolAa.get(GameData.pendingRow) < (Integer) GameData.poolAb
					.get(GameData.pendingRow)) {
				 // The routine runs before buf is read, so if it changes the cell's version, the
				 // version passed to enqueue is the new one.
				 EntitySteps.updateDailyCycle(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolZ.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 2 * 60 * 48) {
			// Same pattern for Ac = 2 units: V against W, with the time taken from X.
			if ((long) (Integer) GameData.poolV.get(GameData.pendingRow) < (Integer) GameData.poolW
					.get(GameData.pendingRow)) {
				 PhaseRoutines.scheduleFirstPhase(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolX.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 3 * 60 * 48) {
			if ((long) (Integer) GameData.poolS.get(GameData.pendingRow) < (Integer) GameData.poolT
					.get(GameData.pendingRow)) {
				 PhaseRoutines.scheduleSecondPhase(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolR.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 4 * 60 * 48) {
			if ((long) (Integer) GameData.poolP.get(GameData.pendingRow) < (Integer) GameData.poolQ
					.get(GameData.pendingRow)) {
				PhaseRoutines.scheduleThirdPhase(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolO.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 5 * 60 * 48) {
			if ((long) (Integer) GameData.poolK.get(GameData.pendingRow) < (Integer) GameData.poolL
					.get(GameData.pendingRow)) {
				PhaseRoutines.scheduleRepeatedPhase(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolM.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 6 * 60 * 48) {
			if ((long) (Integer) GameData.poolI.get(GameData.pendingRow) < (Integer) GameData.poolJ
					.get(GameData.pendingRow)) {
				PhaseRoutines.scheduleLatePhase(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolH
								.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 7 * 60 * 48) {
			if ((long) (Integer) GameData.poolE.get(GameData.pendingRow) < (Integer) GameData.poolF
					.get(GameData.pendingRow)) {
				 PhaseRoutines.scheduleCombinedPhases(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolG.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 8 * 60 * 48) {
			// For Ac = 8 units the step is advanceTime, guarded by A below B, with the time taken
			// from C.
			if ((long) (Integer) GameData.poolA.get(GameData.pendingRow) < (Integer) GameData.poolB
					.get(GameData.pendingRow)) {
				ClockController.advanceTime(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolC.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 9 * 60 * 48) {
			if ((long) (Integer) GameData.poolQ2.get(GameData.pendingRow) < (Integer) GameData.poolR2
					.get(GameData.pendingRow)) {
				ClockController.alignTime(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolS2.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 10 * 60 * 48) {
			if ((long) (Integer) GameData.poolN2.get(GameData.pendingRow) < (Integer) GameData.poolO2
					.get(GameData.pendingRow)) {
				ClockController.drawFullDay(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolP2.get(GameData.pendingRow)),
						true);
			}

		} else if ((Integer) GameData.poolAc.get(GameData.pendingRow) == 11 * 60 * 48) {
			if ((long) (Integer) GameData.poolJ2.get(GameData.pendingRow) < (Integer) GameData.poolK2
					.get(GameData.pendingRow)) {
				ClockController.drawMoonTrail(GameData.pendingRow);
				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						7,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed((long) (Integer) GameData.poolL2.get(GameData.pendingRow)),
						true);
			}
		}
		GameData.pendingRow = previous;
	}

	/***************************************************************************
	 * Picks a new random slot value, different from the previous one, and
	 * fires the matching action
	 **************************************************************************/
	private static void handleSlotTick(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		// Draws only while poolC2 equals poolD2. If they already differ on entry, no value is
		// drawn and the stored C2 is acted on. Each pass sets the random range with arguments 0, 1
		// unit and 12 units, then reads nextRandom(0).
		while ((long) (Integer) GameData.poolC2.get(GameData.pendingRow) == (Integer) GameData.poolD2
				.get(GameData.pendingRow)) {
			Clock.setRandomRange(0, 60L * 48, 12L * 60 * 48);
			GameData.poolC2.put(GameData.pendingRow, 
					 (int) (0L + Clock.nextRandom(0)));

			// the last slot is not allowed yet: draw again
			if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 12 * 60 * 48) {
				// Before defaultValues[1] reaches 300 units, a draw of 12 units is undone by
				// copying D2 back into C2, which keeps the loop drawing. From 300 units on, 12
				// units is accepted.
				if (GameData.defaultValues[1] < 300L * 60 * 48) {
					GameData.poolC2.put(GameData.pendingRow, 
							 (Integer) GameData.poolD2.get(GameData.pendingRow));
				}
			}
		}

		// remember the chosen value
		GameData.poolD2.put(GameData.pendingRow, 
				 (Integer) GameData.poolC2.get(GameData.pendingRow));
		
		// Calls one routine for each whole value from 1 to 11 units. 12 units calls none and only
		// sets the patrol state that handleMovement reads. Any other value acts on nothing, though
		// it was still stored in D2.
		if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 60 * 48) {
			ClockController.drawSunrise(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 2 * 60 * 48) {
			ClockController.drawSunset(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 3 * 60 * 48) {
			ClockController.drawCivilDusk(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 4 * 60 * 48) {
			ClockController.drawNauticalDawn(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 5 * 60 * 48) {
			ClockController.drawAstronomicalDusk(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 6 * 60 * 48) {
			ClockController.drawMoonrise(GameData.pendingRow);

		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 7 * 60 * 48) {
			ClockController.drawMoonset(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 8 * 60 * 48) {
			ClockController.drawPlanetRise(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 9 * 60 * 48) {
			ClockController.drawPlanetSet(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 10 * 60 * 48) {
			ClockController.drawVenusCycle(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 11 * 60 * 48) {
			ClockController.drawSpanTrail(GameData.pendingRow);
		} else if ((Integer) GameData.poolC2.get(GameData.pendingRow) == 12 * 60 * 48) {
			// Picks the patrol state from poolE2, which handleMovement sets on landing. Any other
			// E2 leaves poolF2 unchanged.
			if ((Integer) GameData.poolE2.get(GameData.pendingRow) == 60 * 48) {
				GameData.poolF2.put(GameData.pendingRow, 11 * 60 * 48);
			} else if ((Integer) GameData.poolE2.get(GameData.pendingRow) == 2 * 60 * 48) {
				GameData.poolF2.put(GameData.pendingRow, 21 * 60 * 48);
			}

		}

		GameData.pendingRow = previous;
	}

	/**
	 * Sets the offset to one tenth of the velocity, since 288 / 2880 = 0.1, for example 5000
	 * becomes 500. Long division truncates toward zero, so -15 gives -1. No kind is passed on, so
	 * each event updates the offset once.
	 */
	private final void handleCursorUpdate(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;

		GameData.buf = store.cellAt(GameData.pendingRow);
		Drawing.setOffset(
				GameData.buf,
				(int) (Clock.readVelX(store, GameData.pendingRow) * 288L / (60 * 48)) + 0,
				(int) (Clock.readVelY(store, GameData.pendingRow) * 288L / (60 * 48)) + 0);
		GameData.pendingRow = previous;
	}

	/**
	 * Latches arrival on each axis: poolAd for x against target poolAb, and poolAc for y against
	 * target poolAa. Once a latch is 1 unit, that axis is no longer tested. The tests use the
	 * top-left readX and readY, not the centre.
	 */
	private final void handleTravelCheck(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		// x check
		if ((Integer) GameData.poolAd.get(GameData.pendingRow) != 60 * 48) {
			// A poolZ of 1 unit means x is arriving from above, reached when x ≤ Ab. Any other Z
			// is reached when x ≥ Ab.
			if (((Integer) GameData.poolZ.get(GameData.pendingRow)).intValue() == 60 * 48) {
				if ((long) Clock.readX(store, GameData.pendingRow) <= (Integer) GameData.poolAb
						.get(GameData.pendingRow)) {
					GameData.poolAd.put(GameData.pendingRow, 60 * 48);

					GameData.buf = store.cellAt(GameData.pendingRow);
					Drawing.setFlag(GameData.buf, 0);
				}
			} else if ((long) Clock.readX(store, GameData.pendingRow) >= (Integer) GameData.poolAb
					.get(GameData.pendingRow)) {
				GameData.poolAd.put(GameData.pendingRow, 60 * 48);

				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.setFlag(GameData.buf, 0);
			}
		}

		// y check
		if ((Integer) GameData.poolAc.get(GameData.pendingRow) != 60 * 48) {
			// The sense is the reverse of x: a poolY of 1 unit is reached when y ≥ Aa, and any
			// other Y when y ≤ Aa.
			if (((Integer) GameData.poolY.get(GameData.pendingRow)).intValue() == 60 * 48) {
				if ((long) Clock.readY(store, GameData.pendingRow) >= (Integer) GameData.poolAa
						.get(GameData.pendingRow)) {
					GameData.poolAc.put(GameData.pendingRow, 60 * 48);

					GameData.buf = store.cellAt(GameData.pendingRow);
					Drawing.setRange(GameData.buf, 0);
				}
			} else if ((long) Clock.readY(store, GameData.pendingRow) <= (Integer) GameData.poolAa
					.get(GameData.pendingRow)) {
				GameData.poolAc.put(GameData.pendingRow, 60 * 48);

				GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.setRange(GameData.buf, 0);
			}
		}

		// not arrived on both axes yet: check again later
		if ( (Integer) GameData.poolAd.get(GameData.pendingRow) != 60 * 48
				|| (Integer) GameData.poolAc.get(GameData.pendingRow) != 60 * 48) {
			// Kind 9 with 100 keeps the check going until both latches are set.
			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.enqueue(9, GameData.pendingRow, GameData.buf.version, 100,
					false);
		} else {
			// Runs on the call that finds both latches set, and again on any later kind 9 firing
			// for this row, since the latches stay set.
			ClockController.updateSatelliteLinks(GameData.pendingRow);
		}

		GameData.pendingRow = previous;
	}

	/**
	 * When both poolT and poolS are 1 unit, the row either passes kind 11 (handleBuildQueues)
	 * after toFixed(1500 units) if poolAf is also 1 unit, or does nothing at all. Otherwise it
	 * calls adjustNodes and passes kind 10 after toFixed(100 units), trying again.
	 */
	private final void handleResourceCheck(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		if ((Integer) GameData.poolT.get(GameData.pendingRow) == 60 * 48
				&& (Integer) GameData.poolS.get(GameData.pendingRow) == 60 * 48) {
				if ((Integer) GameData.poolAf.get(GameData.pendingRow) == 60 * 48) {
					GameData.buf = store.cellAt(GameData.pendingRow);
				Drawing.enqueue(
						 11,
						GameData.pendingRow,
						GameData.buf.version,
						 FixedPoint.toFixed(1500L * 60 * 48),
						 true);
			}
		} else {
			PoolHelpers.adjustNodes(GameData.pendingRow);
			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.enqueue(
					10,
					GameData.pendingRow,
					GameData.buf.version,
					 FixedPoint.toFixed(100L * 60 * 48),
					 true);
		}

		GameData.pendingRow = previous;
	}

	/**
	 * Refreshes every member of list 38 and then list 39, once per event; nothing is handed on.
	 */
	private final void handleBuildQueues(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		IntList members = Registry.slotLists[38];
		Registry.slotDepths[38]++;
		for (int i = 0; i < members.size; i++) {
			if ((members.values[i]) != -1) {
				GameData.pendingMode = members.values[i];

				Drawing.refreshEntity(store, GameData.pendingMode);
			}
		}
		Registry.slotDepths[38]--;
		if (Registry.slotDepths[38] < 0) {
			Registry.slotDepths[38] = 0;
		}

		members = Registry.slotLists[39];
		Registry.slotDepths[39]++;
		for (int j = 0; j < members.size; j++) {
			if ((members.values[j]) != -1) {
				GameData.pendingMode = members.values[j];

				Drawing.refreshEntity(store, GameData.pendingMode);
			}
		}
		Registry.slotDepths[39]--;
		if (Registry.slotDepths[39] < 0) {
			Registry.slotDepths[39] = 0;
		}

		GameData.pendingRow = previous;
	}

	/**
	 * Zeroing poolS sends handleProduction into its random branch and makes the S test in
	 * handleResourceCheck fail.
	 */
	private static void resetEnergy(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		GameData.poolS.put(GameData.pendingRow, 0);
		GameData.pendingRow = previous;
	}

	/**
	 * With poolS at 1 unit, the row steers: it steps its phase by ±1 unit and compares how well
	 * its current direction (Z, Y) lines up with the target offset (X, W). Otherwise it jitters
	 * the phase at random. Both branches pass kind 13 after toFixed(150 units).
	 */
	private final void handleProduction(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;

		if ((Integer) GameData.poolS.get(GameData.pendingRow) == 60 * 48) {
			// List 12 members are updated before the phase changes.
			IntList members = Registry.slotLists[12];
				Registry.slotDepths[12]++;
			for (int i = 0; i < members.size; i++) {
				if ((members.values[i]) != -1) {
					GameData.pendingMode = members.values[i];
					EntitySteps.updateOffsets(GameData.pendingMode);
				}
			}
			Registry.slotDepths[12]--;
			if (Registry.slotDepths[12] < 0) {
				Registry.slotDepths[12] = 0;
			}

			 // A poolU of exactly 1 unit adds one unit to the phase; any other value, 0 included,
			 // subtracts one.
			 if ((Integer) GameData.poolU.get(GameData.pendingRow) == 60 * 48) {
				EventHandlers.setPhase(
						GameData.pendingRow,
						 (int) ((Integer) GameData.poolAa
								.get(GameData.pendingRow) + 60L * 48));
			} else {
				EventHandlers.setPhase(
						GameData.pendingRow,
						 (int) ((Integer) GameData.poolAa
								.get(GameData.pendingRow) - 60L * 48));
			}

			// X and W are the target (poolAf, poolAe) minus the row's centre.
			GameData.poolX.put(
					GameData.pendingRow,
					(int) ((Integer) GameData.poolAf.get(GameData.pendingRow) - (Clock
							.readX(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentX(store, GameData.pendingRow)
							/ (60 * 96))));

			GameData.poolW.put(
					GameData.pendingRow,
					(int) ((Integer) GameData.poolAe.get(GameData.pendingRow) - (Clock
							.readY(store, GameData.pendingRow) + (60L * 48)
							* Clock.readExtentY(store, GameData.pendingRow)
							/ (60 * 96))));

			// cosine of the angle between (X, W) and (Z, Y); a zero offset gives 0
			GameData.poolT.put(
					GameData.pendingRow,
					(int) ((60L * 48)
							* ((long) (Integer) GameData.poolX
									.get(GameData.pendingRow)
									* (Integer) GameData.poolZ
											.get(GameData.pendingRow) / (60 * 48) + (long) (Integer) GameData.poolW
									.get(GameData.pendingRow)
									* (Integer) GameData.poolY
											.get(GameData.pendingRow) / (60 * 48))
							/ (MathUtil
									.sqrt(Math.max(1L, (long) (Integer) GameData.poolX
									.get(GameData.pendingRow)
									* (Integer) GameData.poolX
											.get(GameData.pendingRow) / (60 * 48) + (long) (Integer) GameData.poolW
									.get(GameData.pendingRow)
									* (Integer) GameData.poolW
											.get(GameData.pendingRow) / (60 * 48)) * (60 * 48)) * MathUtil
									.sqrt(Math.max(1L, (long) (Integer) GameData.poolZ
											.get(GameData.pendingRow)
											* (Integer) GameData.poolZ
													.get(GameData.pendingRow) / (60 * 48) + (long) (Integer) GameData.poolY
											.get(GameData.pendingRow)
											* (Integer) GameData.poolY
													.get(GameData.pendingRow) / (60 * 48))
											* (60 * 48)) / (60 * 48))));

			// The turn direction flips whenever the new alignment is worse than the last one. For
			// example, with V = 2592 (0.9 unit) and a new T of 2400, a U of 0 becomes 1 unit.
			// Aligned offsets such as (3, 4) and (3, 4) units give T = 1 unit, and perpendicular
			// ones give 0.
			if ( (Integer) GameData.poolT.get(GameData.pendingRow) < (Integer) GameData.poolV
					.get(GameData.pendingRow)) {
				if ( (Integer) GameData.poolU.get(GameData.pendingRow) == 0) {
					GameData.poolU.put(GameData.pendingRow, 60 * 48);
				} else {
					GameData.poolU.put(GameData.pendingRow, 0);
				}
			}

			// Stores this alignment so the next firing can compare against it. The first firing
			// compares against whatever poolV held before.
			GameData.poolV.put(
					GameData.pendingRow,
					 (Integer) GameData.poolT.get(GameData.pendingRow));

		} else {
			// Range arguments -1 unit and +1 unit; the drawn value is added to poolAa.
			Clock.setRandomRange(0, -60L * 48, 60L * 48);
			EventHandlers.setPhase(
					GameData.pendingRow,
					 (int) (0L + (Integer) GameData.poolAa
							.get(GameData.pendingRow) + Clock.nextRandom(0)));
		}

		GameData.buf = store.cellAt(GameData.pendingRow);
		Drawing.enqueue(13, GameData.pendingRow, GameData.buf.version,
				 FixedPoint.toFixed(150L * 60 * 48),
				true);
		GameData.pendingRow = previous;
	}

	/**
	 * Runs the task for the row and passes kind 5 after toFixed(100 units), each time, without any
	 * condition.
	 */
	private final void handleHourly(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		ClockController.runScheduledTask(row);
		GameData.buf = store.cellAt(GameData.pendingRow);
		Drawing.enqueue(5, GameData.pendingRow, GameData.buf.version,
				FixedPoint.toFixed(100L * 60 * 48), true);
		GameData.pendingRow = previous;
	}

	/**
	 * Draws a random start angle into poolAa, flushes list 16, then spawns 9 sprites around the
	 * row, each pushed outward at a further 40 units of angle, and finally refreshes the row.
	 * Nothing is handed on, so it happens once per event.
	 */
	private final void handleScout(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		Clock.setRandomRange(0, 0L, 360L * 60 * 48);
		GameData.poolAa.put(GameData.pendingRow, 
				 (int) (0L + Clock.nextRandom(0)));

		IntList members = Registry.slotLists[16];
		Registry.slotDepths[16]++;
		for (int j = 0; j < members.size; j++) {
			if ((members.values[j]) != -1) {
				GameData.pendingMode = members.values[j];
				PlacementSteps.flushIfEnabled(GameData.pendingMode);
			}
		}
		Registry.slotDepths[16]--;
		if (Registry.slotDepths[16] < 0) {
			Registry.slotDepths[16] = 0;
		}

		// 9 spokes at 40 units each span 360 units, the same width as the range drawn above. With
		// a start angle a, the spokes leave at a, a + 40, …, a + 320 units, and poolAa ends at a +
		// 360 units.
		int spokeCount = 9;

		// spawn sprites around the entity, each sent off at a further angle
		for (int i = 0; i < spokeCount; i++) {
			int spokeId = SceneLoader.loadSpriteById(
					36,
					Clock.randomX(), Clock.randomY(), Integer.MAX_VALUE, false,
					2, true);
			// Only row and slot are saved here; pendingMode is neither saved nor restored around
			// processEntity.
			int prevRow = GameData.pendingRow;
			int prevSlot = GameData.pendingSlot;
			GameData.pendingSlot = GameData.pendingRow;
			GameData.pendingRow = spokeId;
			SceneLoader.processEntity(spokeId);

			GameData.buf = store.cellAt(GameData.pendingRow);
			// Centres the sprite on the owner, as in the battle spawn: owner centre minus half the
			// sprite's extent.
			Drawing.offsetCell(
					GameData.buf,
					(int) (Clock.readX(store, GameData.pendingSlot)
							+ (60L * 48)
							* Clock.readExtentX(store, GameData.pendingSlot)
							/ (60 * 96) - (60L * 48)
							* Clock.readExtentX(store, GameData.pendingRow)
							/ (60 * 96)),
					(int) (Clock.readY(store, GameData.pendingSlot)
							+ (60L * 48)
							* Clock.readExtentY(store, GameData.pendingSlot)
							/ (60 * 96) - (60L * 48)
							* Clock.readExtentY(store, GameData.pendingRow)
							/ (60 * 96)));

			// The offset is the scaled cosine and sine of the owner's angle, each multiplied by
			// 400 units.
			Drawing.setOffset(
					GameData.buf,
					(int) (MathUtil
									.scale(MathUtil.cos(FixedPoint
											.toFixed((long) (Integer) GameData.poolAa
													.get(GameData.pendingSlot)))
											* (60L * 48)) * (400L * 60 * 48) / (60 * 48)) + 0,
					(int) (MathUtil
									.scale(MathUtil.sin(FixedPoint
											.toFixed((long) (Integer) GameData.poolAa
													.get(GameData.pendingSlot)))
											* (60L * 48)) * (400L * 60 * 48) / (60 * 48)) + 0);

			GameData.pendingRow = prevRow;
			GameData.pendingSlot = prevSlot;
			// Runs after the owner is restored, so the owner's angle advances for the next spoke.
			GameData.poolAa.put(GameData.pendingRow, 
					 (Integer) GameData.poolAa.get(GameData.pendingRow) + 40 * 60 * 48);

		}

		Drawing.refreshEntity(store, GameData.pendingRow);
		GameData.pendingRow = previous;
	}

	// stop and turn around at either edge
	private final void handleStatusCheck(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		// The left edge (x ≤ 0) is tested first and sets poolAd to 1 unit; the right edge (x +
		// extent ≥ 480 units) sets it to -1 unit. Either edge stops the row and passes kind 16
		// (handleReturn) after 500. Otherwise kind 15 is passed again after 100. A cell wider than
		// 480 units at x ≤ 0 takes the left branch.
		if (Clock.readX(store, GameData.pendingRow) <= 0) {
			GameData.poolAd.put(GameData.pendingRow, 60 * 48);

			GameData.buf = store.cellAt(GameData.pendingRow);
			// scaledSin and scaledCos with a magnitude of 0 set the offset for a standstill.
			Drawing.setOffset(GameData.buf, (int) MathUtil.scaledSin(0L, 0L),
					-(int) MathUtil.scaledCos(0L, 0L));

			Drawing.enqueue(16, GameData.pendingRow, GameData.buf.version, 500,
					false);
		} else if ((long) Clock.readX(store, GameData.pendingRow)
				+ Clock.readExtentX(store, GameData.pendingRow) >= 480L * 60 * 48) {

			GameData.poolAd.put(GameData.pendingRow, -60 * 48);

			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.setOffset(GameData.buf, (int) MathUtil.scaledSin(0L, 0L),
					-(int) MathUtil.scaledCos(0L, 0L));

			Drawing.enqueue(16, GameData.pendingRow, GameData.buf.version, 500,
					false);

		} else {
			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.enqueue(15, GameData.pendingRow, GameData.buf.version, 100,
					false);
		}

		GameData.pendingRow = previous;
	}

	/**
	 * Clears poolAc, updates list 12, then aims at (poolAf, poolAe): poolAb gets the vertical
	 * sign, poolAa and poolZ the offset from the centre, poolY its cosine against the x axis and
	 * poolX the sine magnitude. It ends by passing kind 17 (handleRecheck) after toFixed(150
	 * units).
	 */
	private final void handleReturn(int row) {
		int i;
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		GameData.poolAc.put(GameData.pendingRow, 0);

		IntList members = Registry.slotLists[12];
		Registry.slotDepths[12]++;
		for (i = 0; i < members.size; i++) {
			if ((members.values[i]) != -1) {
				GameData.pendingMode = members.values[i];
				EntitySteps.updateOffsetsAlt(GameData.pendingMode);
			}
		}
		Registry.slotDepths[12]--;
		if (Registry.slotDepths[12] < 0) {
			Registry.slotDepths[12] = 0;
		}

		// The target y is compared with the top edge, and an equal value gives -1 unit.
		if ( (Integer) GameData.poolAe.get(GameData.pendingRow) > Clock
				.readY(store, GameData.pendingRow)) {
			GameData.poolAb.put(GameData.pendingRow, 60 * 48);
		} else {
			GameData.poolAb.put(GameData.pendingRow, -60 * 48);
		}

		GameData.poolAa.put(
				GameData.pendingRow,
				(int) ((Integer) GameData.poolAf.get(GameData.pendingRow) - (Clock
						.readX(store, GameData.pendingRow) + (60L * 48)
						* Clock.readExtentX(store, GameData.pendingRow)
						/ (60 * 96))));
		GameData.poolZ.put(
				GameData.pendingRow,
				(int) ((Integer) GameData.poolAe.get(GameData.pendingRow) - (Clock
						.readY(store, GameData.pendingRow) + (60L * 48)
						* Clock.readExtentY(store, GameData.pendingRow)
						/ (60 * 96))));

		// cosine of the angle between the unit x axis and (Aa, Z); a zero offset gives 0
		GameData.poolY.put(
				GameData.pendingRow,
				(int) ((60L * 48)
						* ((60L * 48) * (Integer) GameData.poolAa
								.get(GameData.pendingRow) / (60 * 48)
								+ 0L * (Integer) GameData.poolZ
										.get(GameData.pendingRow) / (60 * 48))
						/ (MathUtil.sqrt(60L * 48 * 60 * 48)
								* MathUtil
										.sqrt(Math.max(1L, (long) (Integer) GameData.poolAa
												.get(GameData.pendingRow)
												* (Integer) GameData.poolAa
														.get(GameData.pendingRow) / (60 * 48) + (long) (Integer) GameData.poolZ
												.get(GameData.pendingRow)
												* (Integer) GameData.poolZ
														.get(GameData.pendingRow) / (60 * 48))
												* (60 * 48)) / (60 * 48))));

		// Same sine step as in the battle turn. A Y of 0 gives X = 1 unit and a Y of 1 unit gives
		// 0.
		GameData.poolX.put(
				GameData.pendingRow,
				(int) (MathUtil
						.sqrt(((60L * 48) - (long) (Integer) GameData.poolY
								.get(GameData.pendingRow)
								* (Integer) GameData.poolY
										.get(GameData.pendingRow) / (60 * 48))
								* (60 * 48))));

		 ClockController.updateFrameAlt(GameData.pendingRow);

		GameData.buf = store.cellAt(GameData.pendingRow);
		Drawing.enqueue(17, GameData.pendingRow, GameData.buf.version,
				 FixedPoint.toFixed(150L * 60 * 48),
				false);

		GameData.pendingRow = previous;
	}

	/**
	 * Repeats updateFrameAlt through kind 17 while poolAc is under 15 units. The first firing that
	 * finds 15 units or more refreshes the row and hands nothing on.
	 */
	private final void handleRecheck(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		if (((Integer) GameData.poolAc.get(GameData.pendingRow)).intValue() < 15 * 60 * 48) {
			 ClockController.updateFrameAlt(GameData.pendingRow); 

			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.enqueue(17, GameData.pendingRow, GameData.buf.version,
					FixedPoint.toFixed(150L * 60 * 48),
					false);
		} else {
			Drawing.refreshEntity(store, GameData.pendingRow);
		}

		GameData.pendingRow = previous;
	}

	/**
	 * Flips poolAf between 0 and 1 unit, reporting level event 4 for the row on each flip. Any
	 * non-zero value, for example 3 units, is treated as on and set to 0. Kind 18 is passed after
	 * 100 on every call.
	 */
	private final void handleToggle(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		if ((Integer) GameData.poolAf.get(GameData.pendingRow) == 0) {
			// The old value is captured before the write so that the change test compares old with
			// new.
			int req = (Integer) GameData.poolAf.get(GameData.pendingRow);
			GameData.poolAf.put(GameData.pendingRow, 60 * 48);
			// report only an actual change
			if (req != 60 * 48) {
				CupidGame.instance.handleLevelEvent(
						4, GameData.pendingRow);
			}
		} else {
			int req = (Integer) GameData.poolAf.get(GameData.pendingRow);
			GameData.poolAf.put(GameData.pendingRow, 0);
			if (req != 0) {
				CupidGame.instance.handleLevelEvent(
						4, GameData.pendingRow);
			}
		}

		GameData.buf = store.cellAt(GameData.pendingRow);
		Drawing.enqueue(18, GameData.pendingRow, GameData.buf.version, 100,
				false);
		GameData.pendingRow = previous;
	}

	/**
	 * Queues the state after the current one. The row only selects which cell's version lets the
	 * event run in tick.
	 */
	private static void advanceCounter(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		CupidGame.instance
				.queueState(CupidGame.instance.currentState + 1);
		GameData.pendingRow = previous;
	}

	/**
	 * Raises poolAf by 5 units per firing and passes kind 20 after 300 while the result is at most
	 * 100 units. Starting from 0, firings leave 5, 10, …, 105 units: 21 firings, and the one
	 * reaching 105 hands nothing on.
	 */
	private final void handleRecruit(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		GameData.poolAf.put(GameData.pendingRow, 
				 (Integer) GameData.poolAf.get(GameData.pendingRow) + 5 * 60 * 48);

		 ClockController.updateLevelSlot(GameData.pendingRow, 
				 (Integer) GameData.poolAf.get(GameData.pendingRow));
		
		if ((Integer) GameData.poolAf.get(GameData.pendingRow) <= 100 * 60 * 48) {
			GameData.buf = store.cellAt(GameData.pendingRow);
			Drawing.enqueue(20, GameData.pendingRow, GameData.buf.version, 300,
					false);
		}

		GameData.pendingRow = previous;
	}

	/**
	 * Applies region state to every member of list 89, then refreshes links for list 86, once per
	 * event.
	 */
	private static void handleQueues(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		IntList members = Registry.slotLists[89];
		Registry.slotDepths[89]++;
		for (int i = 0; i < members.size; i++) {
			if ((members.values[i]) != -1) {
				GameData.pendingMode = members.values[i];
				EventHandlers.applyRegionState(GameData.pendingMode);
			}
		}
		Registry.slotDepths[89]--;
		if (Registry.slotDepths[89] < 0) {
			Registry.slotDepths[89] = 0;
		}

		members = Registry.slotLists[86];
		Registry.slotDepths[86]++;
		for (int j = 0; j < members.size; j++) {
			if ((members.values[j]) != -1) {
				GameData.pendingMode = members.values[j];
				EventHandlers.refreshRegionLinks(GameData.pendingMode);
			}
		}
		Registry.slotDepths[86]--;
		if (Registry.slotDepths[86] < 0) {
			Registry.slotDepths[86] = 0;
		}

		GameData.pendingRow = previous;
	}

	/**
	 * Counts poolAf up by one unit per firing while it is under 15 units, updating the level
	 * threshold and stats each time. The firing that raises it to 14 units also notifies list 84
	 * and spawns two cells.
	 */
	private final void handleMerge(int row) {
		int previous = GameData.pendingRow;
		GameData.pendingRow = row;
		if ((Integer) GameData.poolAf.get(GameData.pendingRow) < 15 * 60 * 48) {
			GameData.buf = store.cellAt(GameData.pendingRow);
			// Kind 22 is passed before the increment, so the firing that takes poolAf from 14 to
			// 15 units still hands on one more, which then does nothing. For example, starting at
			// 13 units the firings give 14 (final step), then 15, then a no-op.
			Drawing.enqueue(22, GameData.pendingRow, GameData.buf.version,
					FixedPoint.toFixed(2600L * 48), false);

			// 48 * 60 is one unit.
			GameData.poolAf.put(GameData.pendingRow, 
					 (Integer) GameData.poolAf.get(GameData.pendingRow) + 48 * 60);

			 EntitySteps.setLevelThreshold(GameData.pendingRow, 
					 (Integer) GameData.poolAf.get(GameData.pendingRow));

			// Stat 1 is half the x extent minus half poolAe. For example, with extentX = 400 and
			// Ae = 100, it is 200 - 50 = 150.
			store.getStats(GameData.pendingRow).setStat(
					1,
					(int) ((60L * 48) * Clock.readExtentX(store,
							GameData.pendingRow) / (60 * 96) - (60L * 48)
							* (Integer) GameData.poolAe.get(GameData.pendingRow) / (60 * 96)));
			store.getStats(GameData.pendingRow).setStat(
					2, 0);
			store.getStats(GameData.pendingRow).setStat(
					3,
					(Integer) GameData.poolAe.get(GameData.pendingRow));

			// final step: notify the group and spawn two more cells
			if ((Integer) GameData.poolAf.get(GameData.pendingRow) == 840 * 48) {
				// 840 * 48 equals 14 * 60 * 48, so this block runs only on the firing that raises
				// poolAf from 13 to 14 units.
				IntList members = Registry.slotLists[84];
				Registry.slotDepths[84]++;
				for (int j = 0; j < members.size; j++) {
					if ((members.values[j]) != -1) {
						GameData.pendingMode = members.values[j];
						// pendingRow still names the owner here, so each group member receives the
						// owner's poolR.
						EntrySteps.refreshGroup(GameData.pendingMode, 
								 (Integer) GameData.poolR.get(GameData.pendingRow));
					}
				}
				Registry.slotDepths[84]--;
				if (Registry.slotDepths[84] < 0) {
					Registry.slotDepths[84] = 0;
				}

				// The first spawned cell takes the same save-and-swap of pendingRow, pendingSlot
				// and pendingMode as the battle spawns.
				int singID = store.addCell(Cell.create(
						GameData.dataBlocks[1],
						88, 2, 
						145,
						145,
						Clock.randomX(), Clock.randomY(), Integer.MAX_VALUE,
						false ));
				int prevRow = GameData.pendingRow;
				int prevSlot = GameData.pendingSlot;
				int prevMode = GameData.pendingMode;
				GameData.pendingSlot = GameData.pendingRow;
				GameData.pendingRow = singID;
				GameData.pendingMode = singID;
				SceneLoader.processEntity(singID);

				GameData.buf = store.cellAt(GameData.pendingRow);
				// x is the owner's left edge less 26 units. y centres the cell on the owner's
				// vertical centre, then lifts it by 3 units.
				Drawing.offsetCell(
						GameData.buf,
						(int) (Clock.readX(store, GameData.pendingSlot) - 
								 26L * 60 * 48),
						(int) (Clock.readY(store, GameData.pendingSlot)
								+ (60L * 48)
								* Clock.readExtentY(store, GameData.pendingSlot)
								/ (60 * 96) - (60L * 48)
								* Clock.readExtentY(store, GameData.pendingRow)
								/ (60 * 96) - 
								 3L * 60 * 48));
				Drawing.enqueueAt(store, GameData.buf, 4 * 60 * 48, true);
				// pendingSlot is the owner, so the new cell inherits the owner's poolR.
				GameData.poolR.put(GameData.pendingRow, 
						 (Integer) GameData.poolR.get(GameData.pendingSlot));
				GameData.pendingRow = prevRow;
				GameData.pendingSlot = prevSlot;
				GameData.pendingMode = prevMode;

				Cell fieldWarning = Cell
						.create(
								GameData.dataBlocks[2],
								86, 2, 
								277,
								63,
								Clock.randomX(), Clock.randomY(), Integer.MAX_VALUE,
								false );
				// The second cell is built first and added afterwards; the add returns its row id.
				int signalID = store.addCell(fieldWarning);
				prevRow = GameData.pendingRow;
				prevSlot = GameData.pendingSlot;
				prevMode = GameData.pendingMode;
				GameData.pendingSlot = GameData.pendingRow;
				GameData.pendingRow = signalID;
				GameData.pendingMode = signalID;
				SceneLoader.processEntity(signalID);

				GameData.buf = store.cellAt(GameData.pendingRow);
				// Right-aligns the cell 20 units inside the owner's right edge: owner x + owner
				// extent - new extent - 20 units. y is centred as before.
				Drawing.offsetCell(GameData.buf, (int) ((long) Clock.readX(store, GameData.pendingSlot)
						+ Clock.readExtentX(store, GameData.pendingSlot)
						- Clock.readExtentX(store, GameData.pendingRow) - 20L * 60 * 48),
						(int) (Clock.readY(store, GameData.pendingSlot)
								+ (60L * 48)
								* Clock.readExtentY(store, GameData.pendingSlot)
								/ (60 * 96) - (60L * 48)
								* Clock.readExtentY(store, GameData.pendingRow)
								/ (60 * 96)));
				Drawing.enqueueAt(store, GameData.buf, 
						 7 * 60 * 48, true);
				GameData.poolR.put(GameData.pendingRow, 
						 (Integer) GameData.poolR.get(GameData.pendingSlot));
				GameData.pendingRow = prevRow;
				GameData.pendingSlot = prevSlot;
				GameData.pendingMode = prevMode;
			}
		}

		GameData.pendingRow = previous;
	}

	// drops every queued event belonging to the given row
	public final void removeEventsOfType(int row) {
		// Linear scan. The index steps back after each removal so that the element shifted into
		// that position is also tested. Kind and version are ignored, so every kind queued for the
		// row goes.
		for (int i = 0; i < events.size(); i++) {
			ScheduledEvent e = (ScheduledEvent) events.elementAt(i);
			if (e.row == row) {
				events.removeElementAt(i);
				i--;
			}
		}
	}

	/***************************************************************************
	 * Time has elapsed - check and fire off events
	 * 
	 * @param timeDelta -
	 *            the time period that has elapsed
	 **************************************************************************/
	@Override
	public final void tick(long timeDelta) {
		// drop queued events that have been cancelled
		Enumeration cancelledEvents = CupidGame.instance.pageStack
				.elements();
		// Each entry of the game's page stack is matched against queued events by kind, row and
		// version. Only the first matching queued event is removed per entry.
		while (cancelledEvents.hasMoreElements()) {
			// Each page stack entry must be a ScheduledEvent, or the cast throws
			// ClassCastException.
			ScheduledEvent cancelled = (ScheduledEvent) cancelledEvents.nextElement();

			// The scan starts at index 0, the bottom, so among several equal matches the one
			// removed is the one with the latest time.
			for (int i = 0; i < events.size(); i++) {
				ScheduledEvent queued = (ScheduledEvent) events.elementAt(i);

				if (queued.row == cancelled.row && queued.kind == cancelled.kind
						&& queued.version == cancelled.version) {
					events.removeElementAt(i);
					break;
				}
			}
		}

		// The top has the smallest time, so the loop stops at the first event not yet due. For
		// example, times 300, 120, 40, 40 from bottom to top with a delta of 100 fire both 40s,
		// the earlier-added first, and stop at 120. An event added during the loop with time ≤
		// timeDelta also fires in this pass.
		while (getNextTime() <= timeDelta) {
			// The event is popped before the version check, so a stale event is dropped, not kept.
			ScheduledEvent anEvent = (ScheduledEvent) events.pop();
			Cell e = store.cellAt(anEvent.row);
			// skip events whose cell is gone or has been replaced
			if (e != null && e.version == anEvent.version) {
				switch (anEvent.kind) {
					case 0:
						handleDayTick(anEvent.row);
						break;

					case 1:
						handleNightTick(anEvent.row);
						break;

					case 2:
						handleBattleTurn(anEvent.row);
						break;

					case 3:
						handleTimeoutCheck(anEvent.row);
						break;

					case 4:
						handleSlotTick(anEvent.row);
						break;

					case 5:
						handleHourly(anEvent.row);
						break;

					case 6:
						handleMovement(anEvent.row);
						break;

					case 7:
						handleArrivalCheck(anEvent.row);
						break;

					case 8:
						handleCursorUpdate(anEvent.row);
						break;

					case 9:
						handleTravelCheck(anEvent.row);
						break;

					case 10:
						handleResourceCheck(anEvent.row);
						break;

					case 11:
						handleBuildQueues(anEvent.row);
						break;

					case 12:
						resetEnergy(anEvent.row);
						break;

					case 13:
						handleProduction(anEvent.row);
						break;

					case 14:
						handleScout(anEvent.row);
						break;

					case 15:
						handleStatusCheck(anEvent.row);
						break;

					case 16:
						handleReturn(anEvent.row);
						break;

					case 17:
						handleRecheck(anEvent.row);
						break;

					case 18:
						handleToggle(anEvent.row);
						break;

					case 19:
						advanceCounter(anEvent.row);
						break;

					case 20:
						handleRecruit(anEvent.row);
						break;

					case 21:
						handleQueues(anEvent.row);
						break;

					case 22:
						handleMerge(anEvent.row);
						break;

					// An unknown kind aborts the tick after its event is popped. Later due events
					// stay queued, and the loop that reduces times is never reached.
					default:
						throw new RuntimeException("Invalid timer exception - no such timer"
								+ anEvent.kind);

				}
			}
		}

		// make the remaining times relative to now
		for (int i = 0; i < events.size(); i++) {
			ScheduledEvent anEvent = (ScheduledEvent) events.elementAt(i);
			// Every event left has a time greater than timeDelta, since the loop above stopped on
			// one, so each stays positive. For example, 300 and 120 with a delta of 100 become 200
			// and 20.
			anEvent.time -= timeDelta;
		}
	}

	/***************************************************************************
	 * Add a new event to the current timer queue, replacing an equal one
	 * 
	 * @param newEvent -
	 *            the event to be added
	 **************************************************************************/
	public final void addEvent(ScheduledEvent newEvent) {
		// len is reduced on each removal so that the insertion loop below only covers events still
		// present.
		int len = events.size();
		for (int i = 0; i < len; i++) {
			ScheduledEvent e = (ScheduledEvent) events.elementAt(i);

			// An event matching on kind, row and version is taken out, so re-adding one moves it
			// to its new time and does not queue it twice.
			if (e.kind == newEvent.kind && e.row == newEvent.row
					&& e.version == newEvent.version) {
				events.removeElementAt(i);
				len--;
			}
		}

		// keep the stack sorted: later events lie further down
		for (int i = 0; i < len; i++) {
			ScheduledEvent e = (ScheduledEvent) events.elementAt(i);
			// Goes below the first event whose time is no later than the new one. With [10, 5, 2]
			// from bottom to top, adding 7 gives [10, 7, 5, 2]. A tie goes below the existing
			// event, so among equal times the earlier-added fires first.
			if (newEvent.time >= e.time) {
				events.insertElementAt(newEvent, i);
				return;
			}
		}

		// Sooner than every queued event, or the queue is empty, so it becomes the new top.
		events.push(newEvent);
	}

	/***************************************************************************
	 * Reset the timer queue
	 **************************************************************************/
	public final void clearEvents() {
		events.removeAllElements();
	}

	/***************************************************************************
	 * Time of the next pending event, or Long.MAX_VALUE if there is none
	 **************************************************************************/
	public final long getPendingTime() {
		if (events.size() == 0) {
			return Long.MAX_VALUE;
		}

		// Walks from the top, the soonest event, downward and returns the first one with pending
		// set. It ignores non-pending events, unlike getNextTime.
		for (int i = events.size() - 1; i >= 0; i--) {
			ScheduledEvent event = (ScheduledEvent) events.elementAt(i);
			if (event.pending) {
				return event.time;
			}
		}

		return Long.MAX_VALUE;
	}

	/***************************************************************************
	 * Time of the next event, or Long.MAX_VALUE if the queue is empty
	 **************************************************************************/
	public final long getNextTime() {
		if (events.size() == 0) {
			return Long.MAX_VALUE;
		} else {
			// The ordering kept by addEvent makes the top the soonest. Long.MAX_VALUE for an empty
			// queue lets the loop in tick end for any smaller timeDelta.
			return ((ScheduledEvent) events.peek()).time;
		}
	}

}

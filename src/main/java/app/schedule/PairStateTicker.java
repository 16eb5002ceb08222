/*
 * Keeps a small state machine for each unordered pair of ids drawn from registry lists, and reacts
 * on the tick a pair becomes linked. Each tick first drops the pairs queued by queueRemovalFor,
 * then runs up to three scans that pair the ids of one list with those of another and pass each
 * pair to computeState. computeState reads last tick's state from stateCurrent and writes this
 * tick's state into stateNext, and at the end of tick the two maps swap. The scans and
 * computeState share static maps and static loop cursors, and the constructor allows only one
 * instance.
 */
package app.schedule;

import app.core.Cell;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntEnumeration;
import app.core.IntHashMap;
import app.core.IntList;
import app.core.Ticker;

import java.util.Enumeration;

public final class PairStateTicker implements Ticker {

  /**
   * Static loop cursors shared by the three propagate scans: the pair cursor walks the row list,
   * the item cursor the column list, and the entry cursor the lists updated after a link in group
   * A.
   */
  private static int pairIndex;
  private static IntList pairList;
  private static int itemIndex;
  private static IntList itemList;
  private static int entryIndex;
  private static IntList entryList;

  private static IntHashMap stateCurrent;   // pair key -> state from the last tick
  private static IntHashMap ageTicks;       // pair key -> accumulated age
  private static IntHashMap stateNext;      // pair key -> state computed this tick
  private static IntList removeQueue;       // pair keys to remove from the current state and age maps
  private static IntHashMap ageKeys;        // keys whose age advances at the end of the tick

  private static Object lock = new Object();

  /**
   * Set by the constructor; getInstance returns null until the first construction.
   */
  private static PairStateTicker instance = null;

  private static int elapsed = 0;

  /**
   * States are compared with == throughout, so only these five Integer objects count as states;
   * nextState returns them and computeState stores them, and any other Integer with the same value
   * fails every comparison and makes nextState throw.
   */
  private static Integer STATE_IDLE = new Integer(1);
  private static Integer STATE_LINKED = new Integer(2);
  private static Integer STATE_PENDING = new Integer(3);
  private static Integer STATE_ALT_A = new Integer(4);
  private static Integer STATE_ALT_B = new Integer(5);

  private Registry world;
  private CupidGame context;

  // smaller id in the high bits, larger id from bit 1, flag in bit 0
  private static int packPairKey(int first, int second, boolean flag) {
    // The key does not depend on argument order: (5, 3, true) and (3, 5, true) both give (3 << 17)
    // + (5 << 1) + 1 = 393216 + 10 + 1 = 393227.
    return  (flag ? 1 : 0) + (( Math.min(first, second) << 17) + (Math.max(first, second) << 1));
  }

  /**
   * Allocates the static maps before the single-instance check, then records this object as the
   * one getInstance returns.
   */
  public PairStateTicker(CupidGame app, Registry store) {
    this.world = store;
    this.context = app;
    stateCurrent = new IntHashMap(100, 100);
    ageTicks = new IntHashMap(100, 100);
    stateNext = new IntHashMap(100, 100);
    removeQueue = new IntList();
    ageKeys = new IntHashMap();
    if (instance != null)
      throw new RuntimeException("Only one instance is allowed");
    instance = this;
  }

  public static PairStateTicker getInstance() {
    return instance;
  }

  /**
   * Returns this tick's state for the pair and records it in stateNext. The first visit of a key
   * in a tick steps last tick's state (IDLE when absent) through nextState, counting the pair
   * eligible only when neither cell is blocked and the cells' links match under flag. A later
   * visit of the same key in the same tick returns the stored state, recomputing it as ineligible
   * only when a cell is blocked.
   */
  private static Integer computeState(Registry store, int row, int col, boolean flag) {

    int k = packPairKey(row, col, flag);
    Cell cA = store.cellAt(row);
    Cell cB = store.cellAt(col);
    Integer newSt, currentSt;

    if ((newSt = (Integer)stateNext.get(k)) != null) {
      // already computed for this frame
      if (cA.blocked || cB.blocked) {
        // Recomputes from last tick's state, not from the stored value, so a second visit in the
        // same tick never advances the pair twice.
        currentSt = (Integer)stateCurrent.get(k);
        if (currentSt == null) currentSt = STATE_IDLE;
        Integer next = nextState(currentSt, false);
        if (next != newSt) { stateNext.put(k, next); newSt = next; }
      }
    } else {
      // first touch this frame: compute the new state
      currentSt = (Integer)stateCurrent.get(k);
      if (currentSt == null) currentSt = STATE_IDLE;

      if (cA.blocked || cB.blocked) {
        newSt = nextState(currentSt, false);
      } else {
        newSt = nextState(currentSt, cA.link.matches(cB.link, flag));
        if (currentSt == newSt && newSt == STATE_IDLE) { // stays IDLE
          stateNext.put(k, STATE_IDLE);
          return STATE_IDLE;
        }
        // Leaving ALT_A or ALT_B for PENDING drops the pair's accumulated age; the blocked branch
        // above does not, so age is kept when a cell is blocked.
        if ((currentSt == STATE_ALT_A || currentSt == STATE_ALT_B) && newSt == STATE_PENDING) {
          ageTicks.remove(k);
        }
      }
      stateNext.put(k, newSt);
    }
    return newSt;
  }

  /**
   * IDLE or PENDING become LINKED when eligible and IDLE otherwise; LINKED, ALT_A or ALT_B become
   * ALT_A when eligible and PENDING otherwise. With eligibility true, true, false, false over four
   * ticks, IDLE goes to LINKED, ALT_A, PENDING, IDLE, so LINKED marks only the first eligible
   * tick. ALT_B is accepted as input but never returned.
   */
  private static Integer nextState(Integer currentSt, boolean eligible) {
    if (currentSt == STATE_IDLE || currentSt == STATE_PENDING) {
      return eligible ? STATE_LINKED : STATE_IDLE;
    } else if (currentSt == STATE_LINKED || currentSt == STATE_ALT_A || currentSt == STATE_ALT_B) {
      return eligible ? STATE_ALT_A : STATE_PENDING;
    }
    throw new RuntimeException("Unknown state");
  }

  /**
   * Queues every key in last tick's state map that names id on either side, under both flag
   * values. The keys are dropped only by flushRemovals at the start of the next tick.
   */
  public static void queueRemovalFor(int id) {
    Enumeration keys = stateCurrent.keys();
    while(keys.hasMoreElements()) {
      int k = ((Integer)keys.nextElement()).intValue();
      if (unpackFirst(k) == id || unpackSecond(k) == id) removeQueue.add(k);
    }
  }

  /**
   * Reads the smaller id from bit 17 upward (14 + 3 = 17), matching the shift in packPairKey;
   * 393227 >> 17 is 3.
   */
  private static int unpackFirst(int k) {
    return (k >> (14+3));
  }

  /**
   * Empties the state, age and removal structures but not ageKeys; each is null-checked because
   * these static fields stay null until the constructor runs.
   */
  public static void clear() {
    if (stateCurrent != null) stateCurrent.clear();
    if (ageTicks != null) ageTicks.clear();
    if (stateNext != null) stateNext.clear();
    if (removeQueue != null) removeQueue.clear();
  }

  /**
   * Drops the flag bit and keeps the next 16 bits; for key 393227 that is 196613 & 0xffff = 5.
   */
  private static int unpackSecond(int k) {
    return (k >> 1) & 0xffff;
  }

  /**
   * Pairs each id of list 44 with each id of list 13 under flag false. For every pair that turns
   * LINKED it adds to defaultValues[1], shows the formatted total in text slots 0 and 1 of each
   * entry of list 14, runs updateSchedule on each entry of list 11, marks the column id and
   * redraws the row cell. Each list's use count is raised while it is walked and lowered after,
   * never below zero; slots holding -1 and ids in Registry.filter are skipped.
   */
  private static void propagateGroupA() {
    Registry store = CupidGame.instance.world;
    pairList = Registry.lists[44]; Registry.useCounts[44]++;
    for (pairIndex = 0; pairIndex < pairList.size; pairIndex++) {
      if (pairList.values[pairIndex] != -1) {
        if (!Registry.filter.containsKey(pairList.values[pairIndex])) {
          // The pair ids are published in GameData.pendingRow and pendingCol rather than passed as
          // arguments.
          GameData.pendingRow = pairList.values[pairIndex];
          itemList = Registry.lists[13]; Registry.useCounts[13]++;
          for (itemIndex = 0; itemIndex < itemList.size; itemIndex++) {
            if (itemList.values[itemIndex] != -1) {
              if (!Registry.filter.containsKey(itemList.values[itemIndex])) {
                GameData.pendingCol = itemList.values[itemIndex];
                if (!(GameData.pendingCol == GameData.pendingRow)) {
                  // Skipped only when the world is restricted and both cells are blocked; a pair
                  // with one blocked cell is still evaluated and moves toward not linked in
                  // computeState.
                  if (!(store.restricted && store.cellAt(GameData.pendingCol).blocked && store.cellAt(GameData.pendingRow).blocked)) {
                    if (computeState(store, GameData.pendingRow, GameData.pendingCol, false) == STATE_LINKED) {
                      // Each new link adds 180 * 16 = 2880, or 5760 when defaultValues[0] is
                      // non-zero; two links in one tick with defaultValues[0] == 0 raise the total
                      // by 5760.
                      if (GameData.defaultValues[0] == 0) {
                        GameData.defaultValues[1] += 180 * 16;
                      } else {
                        GameData.defaultValues[1] += 180 * 16 * 2;
                      }
                      entryList = Registry.lists[14]; Registry.useCounts[14]++;
                      for (entryIndex = 0; entryIndex < entryList.size; entryIndex++) {
                        if (entryList.values[entryIndex] != -1) {
                          GameData.pendingMode = entryList.values[entryIndex];
                          store.slotAt(GameData.pendingMode).setText(1, Integer.toString(FixedPoint.format(GameData.defaultValues[1])));
                          store.slotAt(GameData.pendingMode).setText(0, Integer.toString(FixedPoint.format(GameData.defaultValues[1])));
                        }
                      }
                      Registry.useCounts[14]--; if (Registry.useCounts[14] < 0) Registry.useCounts[14]=0;
                      entryList = Registry.lists[11]; Registry.useCounts[11]++;
                      for (entryIndex = 0; entryIndex < entryList.size; entryIndex++) {
                        if (entryList.values[entryIndex] != -1) {
                          GameData.pendingMode = entryList.values[entryIndex];
                          EntrySteps.updateSchedule(GameData.pendingMode);
                        }
                      }
                      Registry.useCounts[11]--; if (Registry.useCounts[11] < 0) Registry.useCounts[11]=0;
                      EntitySteps.markOnce(GameData.pendingCol);
                      Drawing.drawCell(store, GameData.pendingRow);
                    }
                  }
                }
              }
            }
          }
          Registry.useCounts[13]--; if (Registry.useCounts[13] < 0) Registry.useCounts[13]=0;
        }
      }
    }
    Registry.useCounts[44]--; if (Registry.useCounts[44] < 0) Registry.useCounts[44]=0;
  }

  /**
   * Same walk as group A over lists 45 and 31 but with flag true, so these keys are kept apart
   * from group A's; a new link only refreshes the row's display.
   */
  private static void propagateGroupB() {
    Registry store = CupidGame.instance.world;
    pairList = Registry.lists[45]; Registry.useCounts[45]++;
    for (pairIndex = 0; pairIndex < pairList.size; pairIndex++) {
      if (pairList.values[pairIndex] != -1) {
        if (!Registry.filter.containsKey(pairList.values[pairIndex])) {
          GameData.pendingRow = pairList.values[pairIndex];
          itemList = Registry.lists[31]; Registry.useCounts[31]++;
          for (itemIndex = 0; itemIndex < itemList.size; itemIndex++) {
            if (itemList.values[itemIndex] != -1) {
              if (!Registry.filter.containsKey(itemList.values[itemIndex])) {
                GameData.pendingCol = itemList.values[itemIndex];
                if (!(GameData.pendingCol == GameData.pendingRow)) {
                  if (!(store.restricted && store.cellAt(GameData.pendingCol).blocked && store.cellAt(GameData.pendingRow).blocked)) {
                    if (computeState(store, GameData.pendingRow, GameData.pendingCol, true) == STATE_LINKED) {
                      FrameRoutines.refreshDisplay(GameData.pendingRow);
                    }
                  }
                }
              }
            }
          }
          Registry.useCounts[31]--; if (Registry.useCounts[31] < 0) Registry.useCounts[31]=0;
        }
      }
    }
    Registry.useCounts[45]--; if (Registry.useCounts[45] < 0) Registry.useCounts[45]=0;
  }

  /**
   * Lists 45 and 13 with flag true; a pair with the same two ids already visited by group B in
   * this tick gets its stored state back from computeState instead of a new step.
   */
  private static void propagateGroupC() {
    Registry store = CupidGame.instance.world;
    pairList = Registry.lists[45]; Registry.useCounts[45]++;
    for (pairIndex = 0; pairIndex < pairList.size; pairIndex++) {
      if (pairList.values[pairIndex] != -1) {
        if (!Registry.filter.containsKey(pairList.values[pairIndex])) {
          GameData.pendingRow = pairList.values[pairIndex];
          itemList = Registry.lists[13]; Registry.useCounts[13]++;
          for (itemIndex = 0; itemIndex < itemList.size; itemIndex++) {
            if (itemList.values[itemIndex] != -1) {
              if (!Registry.filter.containsKey(itemList.values[itemIndex])) {
                GameData.pendingCol = itemList.values[itemIndex];
                if (!(GameData.pendingCol == GameData.pendingRow)) {
                  if (!(store.restricted && store.cellAt(GameData.pendingCol).blocked && store.cellAt(GameData.pendingRow).blocked)) {
                    if (computeState(store, GameData.pendingRow, GameData.pendingCol, true) == STATE_LINKED) {
                      FrameRoutines.refreshDisplay(GameData.pendingRow);
                    }
                  }
                }
              }
            }
          }
          Registry.useCounts[13]--; if (Registry.useCounts[13] < 0) Registry.useCounts[13]=0;
        }
      }
    }
    Registry.useCounts[45]--; if (Registry.useCounts[45] < 0) Registry.useCounts[45]=0;
  }

  // Drops the queued pair keys from the current state and age maps
  private static void flushRemovals() {
    // An empty queue skips the walk; otherwise all size slots are visited, skipping those holding
    // -1.
    if (removeQueue.count != 0) {
      for (int i = 0; i < removeQueue.size; i++) {
        if (removeQueue.values[i] != -1) { stateCurrent.remove(removeQueue.values[i]); ageTicks.remove(removeQueue.values[i]); }
      }
      removeQueue.clear();
    }
  }

  @Override
  public final void tick(long delta) {
    // Removals go first so pairs queued since the last tick are gone before any scan reads
    // stateCurrent.
    flushRemovals();

    elapsed += delta;

    // A scan runs only when both of its lists are non-empty; groups A and C share list 13, and
    // groups B and C share list 45.
    if (Registry.lists[13].size > 0 && Registry.lists[44].size > 0) {
      propagateGroupA();
    }
    if (Registry.lists[31].size > 0 && Registry.lists[45].size > 0) {
      propagateGroupB();
    }
    if (Registry.lists[13].size > 0 && Registry.lists[45].size > 0) {
      propagateGroupC();
    }


    // advance the age of every queued key
    IntEnumeration keys = ageKeys.keys();
    // Each listed key gains 100, starting from 0 when absent, so a key listed on three ticks
    // reaches 300.
    while (keys.hasMoreElements()) {
      int k = keys.nextInt();
      Integer count = (Integer)ageTicks.get(k);
      if (count == null) count = new Integer(0);
      ageTicks.put(k, new Integer(count.intValue() + 100));
    }

    // clear the queued keys
    ageKeys.clear();

    // swap current <-> next, then empty the new next map
    IntHashMap temp = stateCurrent;
    // After the swap stateCurrent holds only keys visited this tick, so an unvisited pair reads as
    // IDLE on its next visit; the old map is reused as the empty next map.
    stateCurrent = stateNext;
    stateNext = temp;
    stateNext.clear();
  }
}

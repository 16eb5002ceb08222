/*
 * Watches clock readings and stored fields of the ids in registry lists 12 and 84, calling a
 * handler with 0, 1 or 2 for onset, repeat or lapse of each of six conditions. tick walks list 12
 * five times, testing the sign of Clock.offsetOf and whether Clock.timeOf is below or above a
 * limit, then walks list 84 for a duration and flag match. Each condition keeps its own map from
 * id to the elapsed time of its onset or last repeat. The scanned id travels through
 * GameData.pendingMode and pendingRow, which the sprite and match handlers read.
 */
package app.schedule;

import app.core.Clock;
import app.core.Drawing;
import app.core.GameData;
import app.core.IntHashMap;
import app.core.IntList;
import app.core.IntSelector;
import app.core.Ticker;

// Tracks per-entity clock conditions and reacts when each condition starts to hold

public final class TimerTicker implements Ticker {


  private Registry world;
  private CupidGame context;

  public TimerTicker(CupidGame app, Registry store) {
    this.world = store;
    this.context = app;
  }
  /**
   * Sum of all deltas passed to tick; the condition maps store this value and the repeat test
   * measures against it.
   */
  private long elapsed = 0;

  /**
   * Each map holds id to Long elapsed; a key is added at onset and removed on the first scan that
   * finds its condition false. The maps are public and static, so their entries are shared across
   * instances.
   */
  public static IntHashMap positiveSince = new IntHashMap();
  public static IntHashMap negativeSince = new IntHashMap();
  public static IntHashMap zeroSince = new IntHashMap();
  public static IntHashMap lowSince = new IntHashMap();
  public static IntHashMap highSince = new IntHashMap();
  public static IntHashMap matchSince = new IntHashMap();

  /**
   * Both limits are 288000 and both tests are strict, so a time of exactly 288000 is neither low
   * nor high.
   */
  private static int lowLimit = 288000;
  private static int highLimit = 288000;

  /**
   * An entry recorded at 40 repeats on the first tick where elapsed exceeds 140, for example 150,
   * and is then re-recorded as 150.
   */
  private static int threshold = 100;

  /**
   * Only onset does work: it points GameData.viewport at the row's cell and sets sprite 12, or 14
   * when the row's variantById value is non-zero. A row with no variantById entry throws
   * NullPointerException on unboxing.
   */
  private void handlePositive(int value) {
    switch (value) {
      case 0: {
        if (((Integer)GameData.variantById.get(GameData.pendingRow)).intValue() == 0) {
          GameData.viewport = world.cellAt(GameData.pendingRow);
          Drawing.setSprite(world, GameData.viewport, 12);
        } else {
          GameData.viewport = world.cellAt(GameData.pendingRow);
          Drawing.setSprite(world, GameData.viewport, 14);
        }
      }
      break;
      case 1: {
        ;
      }
      break;
      case 2: {
        ;
      }
      break;
    }
  }

  /**
   * Same shape as handlePositive with sprites 10 and 13.
   */
  private void handleNegative(int value) {
    switch (value) {
      case 0: {
        if (((Integer)GameData.variantById.get(GameData.pendingRow)).intValue() == 0) {
          GameData.viewport = world.cellAt(GameData.pendingRow);
          Drawing.setSprite(world, GameData.viewport, 10);
        } else {
          GameData.viewport = world.cellAt(GameData.pendingRow);
          Drawing.setSprite(world, GameData.viewport, 13);
        }
      }
      break;
      case 1: {
        ;
      }
      break;
      case 2: {
        ;
      }
      break;
    }
  }

  /**
   * Same shape as handlePositive with sprites 11 and 3.
   */
  private void handleZero(int value) {
    switch (value) {
      case 0: {

        if (((Integer)GameData.variantById.get(GameData.pendingRow)).intValue() == 0) {
          GameData.viewport = world.cellAt(GameData.pendingRow);
          Drawing.setSprite(world, GameData.viewport, 11);
        } else {
          GameData.viewport = world.cellAt(GameData.pendingRow);
          Drawing.setSprite(world, GameData.viewport, 3);
        }
      }
      break;
      case 1: {
        ;
      }
      break;
      case 2: {
        ;
      }
      break;
    }
  }

  /**
   * On onset, sets defaultValues[4] to 2880 and runs refreshDisplay2 for each live entry of list
   * 11, keeping that list's use count raised during the walk. It overwrites GameData.pendingMode,
   * which tick sets again on its next iteration.
   */
  private static void handleLow(int value) {
    switch (value) {
      case 0: {
        GameData.defaultValues[4] = 2880;
        IntList old2;
        old2 = Registry.lists[11]; Registry.useCounts[11]++;
        for (int j2 = 0; j2 < old2.size; j2++) {
          if (old2.values[j2] != -1) {
            GameData.pendingMode = old2.values[j2];
            EntitySteps.refreshDisplay2(GameData.pendingMode);
          }
        }
        Registry.useCounts[11]--; if (Registry.useCounts[11] < 0) Registry.useCounts[11]=0;
      }
      break;
      case 1: {
        ;
      }
      break;
      case 2: {
        ;
      }
      break;
    }
  }

  /**
   * On onset, acts only when defaultValues[4] is 2880, the value the low onset writes; because the
   * LOW scan runs before the HIGH scan, a low onset of one id earlier in the same tick enables a
   * high onset of another.
   */
  private static void handleHigh(int value) {
    switch (value) {
      case 0: {
        if (GameData.defaultValues[4] == 2880){
        IntList old2;
        old2 = Registry.lists[11]; Registry.useCounts[11]++;
        for (int j2 = 0; j2 < old2.size; j2++) {
          if (old2.values[j2] != -1) {
            GameData.pendingMode = old2.values[j2];
            EntitySteps.resetState(GameData.pendingMode);
          }
        }
        Registry.useCounts[11]--; if (Registry.useCounts[11] < 0) Registry.useCounts[11]=0;
        }
      }
      break;
      case 1: {
        ;
      }
      break;
      case 2: {
        ;
      }
      break;
    }
  }

  /**
   * On onset, raises a timer alert for each used slot of the selector stored for the row,
   * bracketing the walk with begin and end. pendingMode is saved and restored so it names the
   * scanned id again afterward. A row with no selector throws NullPointerException at begin.
   */
  private static void handleMatch(int value) {
    switch (value) {
      case 0: {
        int savedMode = GameData.pendingMode;
        IntSelector selector;
        selector = (IntSelector) GameData.selectorById.get(GameData.pendingRow);
        selector.begin();
        for (int q = 0; q < selector.capacity(); q++) {
          if (selector.isUsed(q)) {
            GameData.pendingMode = selector.valueAt(q);
            EventHandlers.setTimerAlert(GameData.pendingMode);
          }
        }
        selector.end();
        GameData.pendingMode = savedMode;
      }
      break;
      case 1: {
        ;
      }
      break;
      case 2: {
        ;
      }
      break;
    }
  }


  @Override
  public final void tick(long delta) {
    // elapsed advances once before any scan, so every entry recorded in one tick gets the same
    // value.
    elapsed += delta;

    // POSITIVE

    GameData.currentScreen = Registry.lists[12]; if (GameData.currentScreen.count!=0)
    for (int i = 0; i < GameData.currentScreen.size; i++) {
      // Every scan follows the same edge pattern, and an empty list (count 0) skips the scan.
      // Onset (case 0) records elapsed, and a condition still held more than threshold past the
      // record repeats (case 1). A lapse removes the key (case 2). Slots holding -1 and filtered
      // ids are skipped without touching the maps.
      if (GameData.currentScreen.values[i] != -1) {
        if (!Registry.filter.containsKey(GameData.currentScreen.values[i])) {
          GameData.pendingMode = GameData.currentScreen.values[i];
          GameData.pendingRow = GameData.pendingMode;
          // Each scan calls Clock.offsetOf afresh; the three offset scans split on its sign: above
          // zero, below zero, or zero.
          if (Clock.offsetOf(world, GameData.pendingRow) > 0L) {
            if (!positiveSince.containsKey(GameData.pendingMode)) {
              positiveSince.put(GameData.pendingMode, new Long(elapsed));
              handlePositive(0);
            } else if (elapsed - ((Long) positiveSince.get(GameData.pendingMode)).longValue() > threshold) {
              // Repeats reach case 1, which every handler leaves empty, so a held condition only
              // refreshes its time stamp.
              positiveSince.put(GameData.pendingMode, new Long(elapsed));
              handlePositive(1);
            }
          } else {
            // Lapse reaches an empty case 2, so only the key removal matters: the next time the
            // condition holds it counts as a new onset.
            if (positiveSince.containsKey(GameData.pendingMode)) {
              positiveSince.remove(GameData.pendingMode);
              handlePositive(2);
            }
          }
        }
      }
    }

    // NEGATIVE

    GameData.currentScreen = Registry.lists[12]; if (GameData.currentScreen.count!=0)
    for (int i = 0; i < GameData.currentScreen.size; i++) {
      if (GameData.currentScreen.values[i] != -1) {
        if (!Registry.filter.containsKey(GameData.currentScreen.values[i])) {
          GameData.pendingMode = GameData.currentScreen.values[i];
          GameData.pendingRow = GameData.pendingMode;
          if (Clock.offsetOf(world, GameData.pendingRow) < 0L) {
            if (!negativeSince.containsKey(GameData.pendingMode)) {
              negativeSince.put(GameData.pendingMode, new Long(elapsed));
              handleNegative(0);
            } else if (elapsed - ((Long) negativeSince.get(GameData.pendingMode)).longValue() > threshold) {
              negativeSince.put(GameData.pendingMode, new Long(elapsed));
              handleNegative(1);
            }
          } else {
            if (negativeSince.containsKey(GameData.pendingMode)) {
              negativeSince.remove(GameData.pendingMode);
              handleNegative(2);
            }
          }
        }
      }
    }

    // ZERO

    GameData.currentScreen = Registry.lists[12]; if (GameData.currentScreen.count!=0)
    for (int i = 0; i < GameData.currentScreen.size; i++) {
      if (GameData.currentScreen.values[i] != -1) {
        if (!Registry.filter.containsKey(GameData.currentScreen.values[i])) {
          GameData.pendingMode = GameData.currentScreen.values[i];
          GameData.pendingRow = GameData.pendingMode;
          if (Clock.offsetOf(world, GameData.pendingRow) == 0L) {
            if (!zeroSince.containsKey(GameData.pendingMode)) {
              zeroSince.put(GameData.pendingMode, new Long(elapsed));
              handleZero(0);
            } else if (elapsed - ((Long) zeroSince.get(GameData.pendingMode)).longValue() > threshold) {
              zeroSince.put(GameData.pendingMode, new Long(elapsed));
              handleZero(1);
            }
          } else {
            if (zeroSince.containsKey(GameData.pendingMode)) {
              zeroSince.remove(GameData.pendingMode);
              handleZero(2);
            }
          }
        }
      }
    }

    // LOW

    GameData.currentScreen = Registry.lists[12]; if (GameData.currentScreen.count!=0)
    for (int i = 0; i < GameData.currentScreen.size; i++) {
      if (GameData.currentScreen.values[i] != -1) {
        if (!Registry.filter.containsKey(GameData.currentScreen.values[i])) {
          GameData.pendingMode = GameData.currentScreen.values[i];
          GameData.pendingRow = GameData.pendingMode;
          // Strictly below lowLimit; the HIGH scan tests strictly above highLimit.
          if (Clock.timeOf(world, GameData.pendingRow) < lowLimit) {
            if (!lowSince.containsKey(GameData.pendingMode)) {
              lowSince.put(GameData.pendingMode, new Long(elapsed));
              handleLow(0);
            } else if (elapsed - ((Long) lowSince.get(GameData.pendingMode)).longValue() > threshold) {
              lowSince.put(GameData.pendingMode, new Long(elapsed));
              handleLow(1);
            }
          } else {
            if (lowSince.containsKey(GameData.pendingMode)) {
              lowSince.remove(GameData.pendingMode);
              handleLow(2);
            }
          }
        }
      }
    }

    // HIGH
    GameData.currentScreen = Registry.lists[12]; if (GameData.currentScreen.count!=0)
    for (int i = 0; i < GameData.currentScreen.size; i++) {
      if (GameData.currentScreen.values[i] != -1) {
        if (!Registry.filter.containsKey(GameData.currentScreen.values[i])) {
          GameData.pendingMode = GameData.currentScreen.values[i];
          GameData.pendingRow = GameData.pendingMode;
          if (Clock.timeOf(world, GameData.pendingRow) > highLimit) {
            if (!highSince.containsKey(GameData.pendingMode)) {
              highSince.put(GameData.pendingMode, new Long(elapsed));
              handleHigh(0);
            } else if (elapsed - ((Long) highSince.get(GameData.pendingMode)).longValue() > threshold) {
              highSince.put(GameData.pendingMode, new Long(elapsed));
              handleHigh(1);
            }
          } else {
            // Falling to 288000 or below removes the entry, so a later rise above the limit runs
            // handleHigh(0) again, still subject to defaultValues[4].
            if (highSince.containsKey(GameData.pendingMode)) {
              highSince.remove(GameData.pendingMode);
              handleHigh(2);
            }
          }
        }
      }
    }

    // MATCH
    GameData.currentScreen = Registry.lists[84]; if (GameData.currentScreen.count!=0)
    for (int i = 0; i < GameData.currentScreen.size; i++) {
      // This scan walks list 84 instead of list 12, so its ids can differ from those above.
      if (GameData.currentScreen.values[i] != -1) {
        if (!Registry.filter.containsKey(GameData.currentScreen.values[i])) {
          GameData.pendingMode = GameData.currentScreen.values[i];
          GameData.pendingRow = GameData.pendingMode;
          // Holds only when the row's durationById value is 180 * 16 = 2880 and its flagById value
          // is 0; flagById is read only after the duration matches, and a missing entry in a map
          // that is read throws NullPointerException on unboxing.
          if (((Integer)GameData.durationById.get(GameData.pendingRow)).intValue() == 180 * 16
              && ((Integer)GameData.flagById.get(GameData.pendingRow)).intValue() == 0)

          {
            if (!matchSince.containsKey(GameData.pendingMode)) {
              matchSince.put(GameData.pendingMode, new Long(elapsed));
              handleMatch(0);
            } else if (elapsed - ((Long) matchSince.get(GameData.pendingMode)).longValue() > threshold) {
              matchSince.put(GameData.pendingMode, new Long(elapsed));
              handleMatch(1);
            }
          } else {
            if (matchSince.containsKey(GameData.pendingMode)) {
              matchSince.remove(GameData.pendingMode);
              handleMatch(2);
            }
          }
        }
      }
    }


  }
}

/*
 * Tracks which boundary tests each cell's bounds newly fail, and runs edge reactions once per
 * tick. computeFlags packs sixteen boundary bits and memoizes them in the static flagCache for the
 * current tick. It reports only bits absent from cachedFlags, the result carried over from earlier
 * ticks, so a reaction fires when a cell enters a state rather than on every tick it stays there.
 * tick() walks four registry lists in a fixed order, then promotes flagCache into cachedFlags and
 * clears it. markDirty() and flushDirty() let moved cells take a new baseline without triggering
 * reactions, and much of the work passes through the shared GameData statics pendingRow,
 * pendingMode and viewport.
 */
package app.schedule;

import app.core.Bounds;
import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.GameData;
import app.core.IntEnumeration;
import app.core.IntHashMap;
import app.core.IntList;
import app.core.IntSelector;
import app.core.Ticker;

public final class Updater implements Ticker {

   /**
    * Last Updater constructed; getInstance() returns null until the constructor has run once.
    */
   private static Updater instance;
   /**
    * Per-tick memo keyed by cell id, where each value packs the reported bits in the high 16 bits
    * and the full flag set in the low 16. It is static, so reset() on any instance replaces it for
    * all.
    */
   private static IntHashMap flagCache = new IntHashMap();
   private static Object lock = new Object();
   private final int flagFarNorth;
   private final int flagNorthEdge;
   private final int flagNorthWest;
   private final int flagFarWest;
   private final int flagWestEdge;
   private final int flagSouthWest;
   private final int flagFarSouth;
   private final int flagSouthEdge;
   private final int flagSouthEast;
   private final int flagFarEast;
   private final int flagEastEdge;
   private final int flagNorthEast;
   private final int flagCorner;
   private final int flagBlockedWest;
   private final int flagBlockedNorth;
   private final int flagBlockedSouth;
   private Registry world;
   private CupidGame client;
   /**
    * Flag words carried over from earlier ticks. computeFlags masks new flags only against the low
    * half, so the packed high half has no effect: a previous value of 0x04004000 and new flags
    * 0x4400 report just 0x0400.
    */
   private IntHashMap cachedFlags;
   /**
    * Cells marked by markDirty(). While a cell is listed, a tick-time computeFlags returns 0 for
    * it without computing or caching anything.
    */
   private IntHashMap dirtyPositions;


   public Updater(CupidGame client, Registry world) {
      this. flagFarNorth = 0x8000;
      this. flagNorthEdge = 0x4000;
      this. flagNorthWest = 8192;
      this. flagFarWest = 4096;
      this. flagWestEdge = 2048;
      this. flagSouthWest = 1024;
      this. flagFarSouth = 512;
      this. flagSouthEdge = 256;
      this. flagSouthEast = 128;
      this. flagFarEast = 64;
      this. flagEastEdge = 32;
      this. flagNorthEast = 16;
      this. flagCorner = 8;
      this. flagBlockedWest = 4;
      this. flagBlockedNorth = 2;
      this. flagBlockedSouth = 1;
      this.world = world;
      this.client = client;
      this.cachedFlags = new IntHashMap();
      this.dirtyPositions = new IntHashMap();
      instance = this;
   }

   /**
    * Returns the bits to act on for a cell. With dim false, a dirty cell yields 0; otherwise a
    * value already in flagCache is returned as is, so repeated calls in one tick agree. A fresh
    * computation tests the bounds, removes bits already in cachedFlags and stores the packed
    * result. With dim true and no earlier history nothing is reported, but the flags are still
    * cached and become the baseline.
    */
   private int computeFlags(int cellId, boolean dim) {
      int reported = 0;
      if(!this.dirtyPositions.contains(cellId) || dim) {
         Integer cached = (Integer)flagCache.get(cellId);
         if(cached != null) {
            // Unsigned shift: when bit 32768 is reported, reported << 16 sets the sign bit, and
            // >> would smear it into the low half.
            reported = cached.intValue() >>> 16;
         } else {
            // The cell and its bounds must be present or this throws, and tick() rethrows that
            // failure with the cell's groups.
            Bounds pos = this.world.get(cellId).bounds;
            int left = pos.getLeft();
            int minY = pos.getTop();
            int x = pos.getX();
            int y = pos.getY();
            int width = pos.getWidth();
            int height = pos.getHeight();
            // x and y are tested against the fixed limits 1382400 and 2304000. left and top are
            // tested against zero and against scoreHeartsCount and scoreLovers, read on each call
            // from CupidGame.instance.
            int limitX = CupidGame.instance.scoreHeartsCount;
            int limitY = CupidGame.instance.scoreLovers;
            int flags = 0;
            // Each edge check sets an outer bit when the span crosses the edge and an inner bit
            // only when the whole span lies beyond it, so the inner bit implies the outer one.
            // Example: x = -100, width 60 gives 16384 | 1024; width 200 gives only 16384.
            if(x < 0) {
               flags = 0x4000;
               if(x + width < 0) {
            	   flags |= 1024;
               }
            }

            if(y < 0) {
               flags |= 4096;
               if(y + height < 0) {
            	   flags |= 256;
               }
            }

            // Far x edge: the outer bit 8192 is set once x + width reaches 1382400, and the inner
            // bit 512 once x itself does. For example, x = 1380000 with width 4000 sets only 8192.
            if(x + width >= 1382400) {
               flags |= 8192;
               if(x >= 1382400) {
            	   flags |= 512;
               }
            }

            if(y + height >= 2304000) {
               flags |= 0x8000;
               if(y >= 2304000) {
            	   flags |= 2048;
               }
            }

            // The same outer/inner pattern repeats for left and top, using bit pairs 64/4 and 16/1
            // against zero and 32/2 and 128/8 against the game limits.
            if(left < 0) {
               flags |= 64;
               if(left + width < 0) {
            	   flags |= 4;
               }
            }

            if(minY < 0) {
               flags |= 16;
               if(minY + height < 0) {
            	   flags |= 1;
               }
            }

            if(left + width >= limitX) {
               flags |= 32;
               if(left >= limitX) {
            	   flags |= 2;
               }
            }

            if(minY + height >= limitY) {
               flags |= 128;
               if(minY >= limitY) {
            	   flags |= 8;
               }
            }

            // only report flags that were not already set in the cached state
            Integer previous = (Integer)cachedFlags.get(cellId);
            // Example: a previous low half of 0x4000 and new flags of 0x4400 report 0x0400, while
            // a cell whose flags have not changed reports 0.
            if(previous != null) {
               reported = flags & ~previous.intValue();
            } else {
               // With no history, a dim call reports nothing, so the first flags become a silent
               // baseline, while a normal call reports every bit that is set.
               if(dim) {
                  reported = 0;
               } else {
                  reported = flags;
               }
            }
            
            // flags fit in 16 bits, so the shift keeps the two halves apart. The write goes to the
            // static map even though it is reached through this.
            this.flagCache.put(cellId, new Integer(reported << 16 | flags));
         }
      }

      return reported;
   }

   public static Updater getInstance() {
      return instance;
   }

   /**
    * Cells without bounds are never marked.
    */
   public final void markDirty(int cellId) {
      Cell cell = this.world.get(cellId);
      if(cell != null && cell.bounds != null) {
         // The stored value is only a presence marker, and repeated marks of the same id keep a
         // single entry.
         this.dirtyPositions.put(cellId, this);
      }

   }

   @Override
   public final void tick(long lastTime) {
      int edgeFlags;
      // Each list pass reads ids from Registry.lists[n], skips -1 slots and ids with no cell, and
      // exposes the list and id through GameData.currentScreen and pendingRow for the code it
      // calls. Passes run in the order 31, 12, 40, 44, and a cell found in several lists gets the
      // same flagCache value in each later pass.
      GameData.currentScreen = Registry.lists[31];
      if(GameData.currentScreen.count != 0) {
         // Loops to size rather than count, because the list may hold -1 entries, which are
         // skipped.
         for(int index = 0; index < GameData.currentScreen.size; ++index) {
            if(GameData.currentScreen.values[index] != -1) {
               GameData.pendingRow = GameData.currentScreen.values[index];
               if(this.world.get(GameData.pendingRow) != null) {
                  String groups = "";

                  try {
                     edgeFlags = this.computeFlags(GameData.pendingRow, false);
                  } catch (Exception e) {
                     for(int groupIndex = 0; groupIndex < this.world.get(GameData.pendingRow).groups.length; ++groupIndex) {
                        groups = groups + ", " + this.world.get(GameData.pendingRow).groups[groupIndex];
                     }

                     throw new RuntimeException("Position issue - " + GameData.pendingRow + " groups - " + groups);
                  }

                  // List 31 reacts only to the inner bits, which mean the whole span lies beyond
                  // an edge: 256 and 1024 for y and x below zero, 512 and 2048 for x and y at or
                  // past their limits. Each block calls refreshCell and then reloads pendingRow
                  // from the list, so the next test uses the same id even if the call changed the
                  // shared field.
                  if((edgeFlags & 256) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 512) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 1024) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 2048) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }
               }
            }
         }
      }

      // List 12 reacts to the outer bits instead, which are set as soon as a span crosses an edge.
      GameData.currentScreen = Registry.lists[12];
      if(GameData.currentScreen.count != 0) {
         for(int index = 0; index < GameData.currentScreen.size; ++index) {
            if(GameData.currentScreen.values[index] != -1) {
               GameData.pendingRow = GameData.currentScreen.values[index];
               if(this.world.get(GameData.pendingRow) != null) {
                  String groups = "";

                  try {
                     edgeFlags = this.computeFlags(GameData.pendingRow, false);
                  } catch (Exception e) {
                     for(int groupIndex = 0; groupIndex < this.world.get(GameData.pendingRow).groups.length; ++groupIndex) {
                        groups = groups + ", " + this.world.get(GameData.pendingRow).groups[groupIndex];
                     }

                     throw new RuntimeException("Position issue - " + GameData.pendingRow + " groups - " + groups);
                  }

                  // Crossing x = 0 runs these steps in order. The cell and every entry of list 45
                  // are shifted with argument 0. The cell's horizontal offset is zeroed and its
                  // animation reselected. drawCellB then runs for the cell, list 45 and list 32,
                  // and drawCellA for the cell and list 45. The other three edges follow the same
                  // order with their own calls.
                  if((edgeFlags & 16384) != 0) {
                     GameData.viewport = this.world.get(GameData.pendingRow);
                     Drawing.shiftCellLeft(GameData.viewport, 0);
                     IntList attached = Registry.lists[45];
                     // depths[45] stays raised while list 45 is walked and is lowered afterwards,
                     // clamped at zero.
                     Registry.depths[45]++;

                     for(int i = 0; i < attached.size; ++i) {
                        if(attached.values[i] != -1) {
                           GameData.pendingMode = attached.values[i];
                           // viewport is reassigned to each attached cell, so after the loop it no
                           // longer holds the row's cell; later steps fetch the row's cell again.
                           Drawing.shiftCellLeft(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.horizontalOffsets.put(GameData.pendingRow, new Integer(0));
                     EntitySteps.selectAnimation(GameData.pendingRow);
                     Drawing.drawCellB(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterReset = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterReset.size; ++i) {
                        if(attachedAfterReset.values[i] != -1) {
                           GameData.pendingMode = attachedAfterReset.values[i];
                           Drawing.drawCellB(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     IntList watchers = Registry.lists[32];
                     Registry.depths[32]++;

                     for(int i = 0; i < watchers.size; ++i) {
                        if(watchers.values[i] != -1) {
                           GameData.pendingMode = watchers.values[i];
                           Drawing.drawCellB(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[32];
                     if(Registry.depths[32] < 0) {
                        Registry.depths[32] = 0;
                     }

                     Drawing.drawCellA(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterDraw = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterDraw.size; ++i) {
                        if(attachedAfterDraw.values[i] != -1) {
                           GameData.pendingMode = attachedAfterDraw.values[i];
                           Drawing.drawCellA(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 8192) != 0) {
                     // Crossing the far x limit passes 1379520, which is 2880 below 1382400, minus
                     // Clock.spanX for the cell; a span of 48000 gives 1331520. Attached cells get
                     // Clock.bucketX of the row instead.
                     Drawing.shiftCellLeft(GameData.viewport = this.world.get(GameData.pendingRow), (int)(1379520L - Clock.spanX(this.world, GameData.pendingRow)));
                     IntList attached = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attached.size; ++i) {
                        if(attached.values[i] != -1) {
                           GameData.pendingMode = attached.values[i];
                           Drawing.shiftCellLeft(GameData.viewport = this.world.get(GameData.pendingMode), Clock.bucketX(this.world, GameData.pendingRow));
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.horizontalOffsets.put(GameData.pendingRow, new Integer(0));
                     EntitySteps.selectAnimation(GameData.pendingRow);
                     Drawing.drawCellB(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterReset = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterReset.size; ++i) {
                        if(attachedAfterReset.values[i] != -1) {
                           GameData.pendingMode = attachedAfterReset.values[i];
                           Drawing.drawCellB(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     IntList watchers = Registry.lists[32];
                     Registry.depths[32]++;

                     for(int i = 0; i < watchers.size; ++i) {
                        if(watchers.values[i] != -1) {
                           GameData.pendingMode = watchers.values[i];
                           Drawing.drawCellB(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[32];
                     if(Registry.depths[32] < 0) {
                        Registry.depths[32] = 0;
                     }

                     Drawing.drawCellA(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterDraw = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterDraw.size; ++i) {
                        if(attachedAfterDraw.values[i] != -1) {
                           GameData.pendingMode = attachedAfterDraw.values[i];
                           Drawing.drawCellA(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  // The y = 0 crossing follows the x case in the same order, using shiftCellUp,
                  // verticalOffsets, drawCellVertical and drawCellC.
                  if((edgeFlags & 4096) != 0) {
                     Drawing.shiftCellUp(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attached = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attached.size; ++i) {
                        if(attached.values[i] != -1) {
                           GameData.pendingMode = attached.values[i];
                           Drawing.shiftCellUp(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.verticalOffsets.put(GameData.pendingRow, new Integer(0));
                     EntitySteps.selectAnimation(GameData.pendingRow);
                     Drawing.drawCellVertical(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterReset = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterReset.size; ++i) {
                        if(attachedAfterReset.values[i] != -1) {
                           GameData.pendingMode = attachedAfterReset.values[i];
                           Drawing.drawCellVertical(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     IntList watchers = Registry.lists[32];
                     Registry.depths[32]++;

                     for(int i = 0; i < watchers.size; ++i) {
                        if(watchers.values[i] != -1) {
                           GameData.pendingMode = watchers.values[i];
                           Drawing.drawCellVertical(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[32];
                     if(Registry.depths[32] < 0) {
                        Registry.depths[32] = 0;
                     }

                     Drawing.drawCellC(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterDraw = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterDraw.size; ++i) {
                        if(attachedAfterDraw.values[i] != -1) {
                           GameData.pendingMode = attachedAfterDraw.values[i];
                           Drawing.drawCellC(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 0x8000) != 0) {
                     // Far y limit: 2301120, which is 2880 below 2304000, minus Clock.spanY for
                     // the cell. Attached cells get Clock.bucketY of the row.
                     Drawing.shiftCellUp(GameData.viewport = this.world.get(GameData.pendingRow), (int)(2301120L - Clock.spanY(this.world, GameData.pendingRow)));
                     IntList attached = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attached.size; ++i) {
                        if(attached.values[i] != -1) {
                           GameData.pendingMode = attached.values[i];
                           Drawing.shiftCellUp(GameData.viewport = this.world.get(GameData.pendingMode), Clock.bucketY(this.world, GameData.pendingRow));
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.verticalOffsets.put(GameData.pendingRow, new Integer(0));
                     EntitySteps.selectAnimation(GameData.pendingRow);
                     Drawing.drawCellVertical(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterReset = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterReset.size; ++i) {
                        if(attachedAfterReset.values[i] != -1) {
                           GameData.pendingMode = attachedAfterReset.values[i];
                           Drawing.drawCellVertical(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     IntList watchers = Registry.lists[32];
                     Registry.depths[32]++;

                     for(int i = 0; i < watchers.size; ++i) {
                        if(watchers.values[i] != -1) {
                           GameData.pendingMode = watchers.values[i];
                           Drawing.drawCellVertical(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[32];
                     if(Registry.depths[32] < 0) {
                        Registry.depths[32] = 0;
                     }

                     Drawing.drawCellC(GameData.viewport = this.world.get(GameData.pendingRow), 0);
                     IntList attachedAfterDraw = Registry.lists[45];
                     Registry.depths[45]++;

                     for(int i = 0; i < attachedAfterDraw.size; ++i) {
                        if(attachedAfterDraw.values[i] != -1) {
                           GameData.pendingMode = attachedAfterDraw.values[i];
                           Drawing.drawCellC(GameData.viewport = this.world.get(GameData.pendingMode), 0);
                        }
                     }

                     --Registry.depths[45];
                     if(Registry.depths[45] < 0) {
                        Registry.depths[45] = 0;
                     }

                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }
               }
            }
         }
      }

      // List 40 uses the inner bits like list 31, but before each refresh it walks the cell's
      // links.
      GameData.currentScreen = Registry.lists[40];
      if(GameData.currentScreen.count != 0) {
         for(int index = 0; index < GameData.currentScreen.size; ++index) {
            if(GameData.currentScreen.values[index] != -1) {
               GameData.pendingRow = GameData.currentScreen.values[index];
               if(this.world.get(GameData.pendingRow) != null) {
                  String groups = "";

                  try {
                     edgeFlags = this.computeFlags(GameData.pendingRow, false);
                  } catch (Exception e) {
                     for(int groupIndex = 0; groupIndex < this.world.get(GameData.pendingRow).groups.length; ++groupIndex) {
                        groups = groups + ", " + this.world.get(GameData.pendingRow).groups[groupIndex];
                     }

                     throw new RuntimeException("Position issue - " + GameData.pendingRow + " groups - " + groups);
                  }

                  IntSelector selector;
                  int savedMode;
                  // The row's cellLinks entry must be an IntSelector and each linked id's entry an
                  // Integer, or the casts throw; a missing linked entry throws
                  // NullPointerException on unboxing.
                  if((edgeFlags & 256) != 0) {
                     // pendingMode is saved and restored because the loop overwrites it with each
                     // linked id.
                     savedMode = GameData.pendingMode;
                     selector = (IntSelector)GameData.cellLinks.get(GameData.pendingRow);
                     selector.reset();

                     for(int i = 0; i < selector.size(); ++i) {
                        if(selector.isSet(i)) {
                           int linkedCell = GameData.pendingMode = selector.valueAt(i);
                           int previous = ((Integer)GameData.cellLinks.get(GameData.pendingMode)).intValue();
                           // Every linked cell is set to 2880, and event 9 fires only when its
                           // value was not 2880 already. For example, a row with bits 256 and 1024
                           // fires for a link only in the first block, since the second finds 2880
                           // stored.
                           GameData.cellLinks.put(GameData.pendingMode, new Integer(2880));
                           if(previous != 2880) {
                              CupidGame.instance.handleLevelEvent(9, linkedCell);
                           }
                        }
                     }

                     // release pairs with the reset above and runs before refreshCell.
                     selector.release();
                     GameData.pendingMode = savedMode;
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 512) != 0) {
                     savedMode = GameData.pendingMode;
                     selector = (IntSelector)GameData.cellLinks.get(GameData.pendingRow);
                     selector.reset();

                     for(int i = 0; i < selector.size(); ++i) {
                        if(selector.isSet(i)) {
                           int linkedCell = GameData.pendingMode = selector.valueAt(i);
                           int previous = ((Integer)GameData.cellLinks.get(GameData.pendingMode)).intValue();
                           GameData.cellLinks.put(GameData.pendingMode, new Integer(2880));
                           if(previous != 2880) {
                              CupidGame.instance.handleLevelEvent(9, linkedCell);
                           }
                        }
                     }

                     selector.release();
                     GameData.pendingMode = savedMode;
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 1024) != 0) {
                     savedMode = GameData.pendingMode;
                     selector = (IntSelector)GameData.cellLinks.get(GameData.pendingRow);
                     selector.reset();

                     for(int i = 0; i < selector.size(); ++i) {
                        if(selector.isSet(i)) {
                           int linkedCell = GameData.pendingMode = selector.valueAt(i);
                           int previous = ((Integer)GameData.cellLinks.get(GameData.pendingMode)).intValue();
                           GameData.cellLinks.put(GameData.pendingMode, new Integer(2880));
                           if(previous != 2880) {
                              CupidGame.instance.handleLevelEvent(9, linkedCell);
                           }
                        }
                     }

                     selector.release();
                     GameData.pendingMode = savedMode;
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 2048) != 0) {
                     savedMode = GameData.pendingMode;
                     selector = (IntSelector)GameData.cellLinks.get(GameData.pendingRow);
                     selector.reset();

                     for(int i = 0; i < selector.size(); ++i) {
                        if(selector.isSet(i)) {
                           int linkedCell = GameData.pendingMode = selector.valueAt(i);
                           int previous = ((Integer)GameData.cellLinks.get(GameData.pendingMode)).intValue();
                           GameData.cellLinks.put(GameData.pendingMode, new Integer(2880));
                           if(previous != 2880) {
                              CupidGame.instance.handleLevelEvent(9, linkedCell);
                           }
                        }
                     }

                     selector.release();
                     GameData.pendingMode = savedMode;
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }
               }
            }
         }
      }

      // List 44 repeats list 31's reaction to the inner bits.
      GameData.currentScreen = Registry.lists[44];
      if(GameData.currentScreen.count != 0) {
         for(int index = 0; index < GameData.currentScreen.size; ++index) {
            if(GameData.currentScreen.values[index] != -1) {
               GameData.pendingRow = GameData.currentScreen.values[index];
               if(this.world.get(GameData.pendingRow) != null) {
                  String groups = "";

                  try {
                     edgeFlags = this.computeFlags(GameData.pendingRow, false);
                  } catch (Exception e) {
                     for(int groupIndex = 0; groupIndex < this.world.get(GameData.pendingRow).groups.length; ++groupIndex) {
                        groups = groups + ", " + this.world.get(GameData.pendingRow).groups[groupIndex];
                     }

                     throw new RuntimeException("Position issue - " + GameData.pendingRow + " groups - " + groups);
                  }

                  if((edgeFlags & 256) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 512) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 1024) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }

                  if((edgeFlags & 2048) != 0) {
                     Drawing.refreshCell(this.world, GameData.pendingRow);
                     GameData.pendingRow = GameData.currentScreen.values[index];
                  }
               }
            }
         }
      }

      // Promotes this tick's packed values into cachedFlags, so the next tick reports only bits
      // that become newly set. Clearing flagCache forces fresh computation next tick, and cells
      // not computed this tick keep their older entry.
      IntEnumeration cellIds = flagCache.keys();

      while(cellIds.hasMoreElements()) {
         int key = cellIds.nextInt();
         this.cachedFlags.put(key, flagCache.get(key));
      }

      flagCache.clear();
   }

   /**
    * Drops all history, so each cell's next fresh computation reports every bit set, or none when
    * dim, as if the cell were new.
    */
   public final void reset() {
      this.cachedFlags = new IntHashMap();
      flagCache = new IntHashMap();
      this.dirtyPositions = new IntHashMap();
   }

   /**
    * Forgets one cell's history, so its next fresh computation reports every flag it has, or
    * nothing when made by flushDirty.
    */
   public final void invalidate(int cellId) {
      this.cachedFlags.remove(cellId);
   }

   /**
    * Computes each dirty cell with dim set, which bypasses the dirty check, so the results land in
    * flagCache. The next tick reads those entries and then copies them into cachedFlags as the
    * cell's new baseline.
    */
   public final void flushDirty() {
      IntEnumeration indexes = this.dirtyPositions.keys();

      while(indexes.hasMoreElements()) {
         this.computeFlags(indexes.nextInt(), true);
      }

      // Cleared only after the loop, so from the next tick these cells are computed normally
      // again.
      this.dirtyPositions.clear();
   }
}

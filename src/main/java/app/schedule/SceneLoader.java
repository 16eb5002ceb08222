/*
 * Turns each screen's level data into sprites and runs the setup of each sprite kind on them. A
 * layout method resets drawing for the world and has parseSpriteCollection read its levelData
 * entry record by record. Each record goes to loadStaticSprite, loadSpriteByKind or
 * loadSpriteById, which adds a cell and returns its id; the layout then sets tables or poolAf
 * values by list position and calls processEntity on a range of positions. processEntity runs
 * per-kind handlers on a cell, and several handlers build child sprites, set them up recursively
 * and link parent and child through pendingSlot and IntSelector pools. resetState and clearState
 * put and remove each kind's entries in the GameData pools for one row, while the shared fields
 * pendingRow, pendingMode and pendingSlot carry the current row between calls and are saved and
 * restored around nested work.
 */
package app.schedule;

import app.core.Cell;
import app.core.Clock;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.IntSelector;
import app.core.Layout;
import platforms.ui.Styles;

/**
 * Builds the sprites of each screen from the level data and runs the setup of every sprite kind.
 */
public final class SceneLoader
{
    private static CupidGame game;
    /**
     * Map that loadSpriteById, loadSpriteByKind and loadStaticSprite add their cells to. It stays
     * null until a SceneLoader has been constructed, so one must be built before any layout method
     * parses level data.
     */
    private static WorldMap widgets;

    private static SceneLoader instance = null;

    /**
     * Each construction replaces the static context and widget map used by every static method
     * here. The three loaders add cells to the WorldMap passed in, while the layouts and the setup
     * code read CupidGame.instance.world.
     */
    public SceneLoader (CupidGame game, WorldMap uiContainer)
    {
        SceneLoader.game = game;
        widgets = uiContainer;
        instance = this;
    }

    /**
     * Creates a sprite of the given kind and returns its id, or -1 for kind -2 or an unknown kind.
     */
    public static int loadSpriteById ( int kind, int x, int y, int z, boolean flag, int id, boolean scheduleMove )
    {
    	// The caller's pendingMode is saved because the switch writes each new id into that shared
    	// field. It is put back before returning, so a caller that uses pendingMode as its loop
    	// cursor, as the layout methods do, keeps its value.
    	int savedMode = GameData.pendingMode;
        // Starting from -1 means kind -2, which only breaks out of the switch, falls through to
        // the restore below and returns -1 without adding a cell.
        GameData.pendingMode = -1;
        switch (kind)
        {
        case -2:
            break;
        case 7:
        	// Each case passes Cell.create the data block of its kind, the kind itself, the
        	// caller's id, a fixed pair of numbers, the position and the flag. Block index and
        	// kind are not related by any rule: kind 7 uses block 36 with the pair 440, 32, while
        	// kind 36 uses block 14. When adding a kind, copy the block and pair rather than
        	// deriving them.
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[36], 7, id, 440, 32, x, y, z, flag));
        	break;
        case 8:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[37], 8, id, 10, 10, x, y, z, flag));
            // With scheduleMove set, kind 8 also stores 144000 in poolAf under the new id, and
            // kind 9 below stores 72000, half of that. These two are the only kinds in this method
            // that look at scheduleMove.
            if(scheduleMove) GameData.poolAf.put(GameData.pendingMode, new Integer(144000));
            break;
        case 9:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[38], 9, id, 6, 6, x, y, z, flag));
            if(scheduleMove) GameData.poolAf.put(GameData.pendingMode, new Integer(72000));
            break;
        case 10:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[39], 10, id, 3, 3, x, y, z, flag));
            break;
        case 12:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[41], 12, id, 38, 34, x, y, z, flag));
            break;
        case 13:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[42], 13, id, 90, 90, x, y, z, flag));
            break;
        case 22:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[50], 22, id, 50, 50, x, y, z, flag));
            break;
        case 23:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[51], 23, id, 50, 50, x, y, z, flag));
            break;
        case 26:
        	// Kinds 26 and 27 differ only in block and in a pair that is two larger on each side,
        	// 335, 132 against 337, 134.
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[54], 26, id, 335, 132, x, y, z, flag));
            break;
        case 27:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[55], 27, id, 337, 134, x, y, z, flag));
            break;
        case 36:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[14], 36, id, 30, 30, x, y, z, flag));
            break;
        case 37:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[16], 37, id, 52, 52, x, y, z, flag));
            break;
        case 38:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[20], 38, id, 38, 38, x, y, z, flag));
            break;
        case 39:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[15], 39, id, 30, 30, x, y, z, flag));
            break;
        case 40:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[19], 40, id, 45, 45, x, y, z, flag));
            break;
        case 41:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[73], 41, id, 30, 30, x, y, z, flag));
            break;
        case 42:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[18], 42, id, 45, 45, x, y, z, flag));
            break;
        case 43:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[17], 43, id, 45, 45, x, y, z, flag));
            break;
        case 44:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[22], 44, id, 45, 45, x, y, z, flag));
            break;
        case 45:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[74], 45, id, 38, 34, x, y, z, flag));
            break;
        case 46:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[13], 46, id, 60, 60, x, y, z, flag));
            break;
        case 49:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[21], 49, id, 52, 52, x, y, z, flag));
            break;
        case 54:
        	// The largest pairs in this switch belong to kinds 54 to 58 and 81, 86 and 90; each
        	// still follows the same add-then-return pattern.
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[68], 54, id, 358, 210, x, y, z, flag));
            break;
        case 56:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[69], 56, id, 319, 253, x, y, z, flag));
            break;
        case 57:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[70], 57, id, 170, 230, x, y, z, flag));
            break;
        case 58:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[71], 58, id, 240, 208, x, y, z, flag));
            break;
        case 60:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[77], 60, id, 165, 166, x, y, z, flag));
            break;
        case 61:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[8], 61, id, 45, 45, x, y, z, flag));
            break;
        case 69:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[5], 69, id, 33, 16, x, y, z, flag));
            break;
        case 70:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[6], 70, id, 33, 16, x, y, z, flag));
            break;
        case 71:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[7], 71, id, 325, 16, x, y, z, flag));
            break;
        case 72:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[59], 72, id, 28, 28, x, y, z, flag));
            break;
        case 73:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[60], 73, id, 46, 46, x, y, z, flag));
            break;
        case 74:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[61], 74, id, 69, 69, x, y, z, flag));
            break;
        case 75:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[62], 75, id, 38, 38, x, y, z, flag));
            break;
        case 76:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[63], 76, id, 63, 63, x, y, z, flag));
            break;
        case 77:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[64], 77, id, 94, 94, x, y, z, flag));
            break;
        case 78:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[65], 78, id, 57, 57, x, y, z, flag));
            break;
        case 79:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[66], 79, id, 94, 94, x, y, z, flag));
            break;
        case 80:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[67], 80, id, 142, 142, x, y, z, flag));
            break;
        case 81:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[72], 81, id, 320, 91, x, y, z, flag));
            break;
        case 84:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[23], 84, id, 50, 50, x, y, z, flag));
            break;
        case 86:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[2], 86, id, 277, 63, x, y, z, flag));
            break;
        case 88:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[1], 88, id, 145, 145, x, y, z, flag));
            break;
        case 89:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[75], 89, id, 52, 52, x, y, z, flag));
                break;
        case 90:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[0], 90, id, 391, 91, x, y, z, flag));
            break;
        // The kind sets of loadSpriteById, loadSpriteByKind and loadStaticSprite do not overlap,
        // so a kind handled by another loader, such as 24 or 1, ends here with -1.
        default:
            return -1;
        }
        // The new id is read before the saved mode goes back, then returned. For example, if the
        // caller had pendingMode 5 and the add returned 12, the method returns 12 and pendingMode
        // is 5 again.
        int i = GameData.pendingMode;
        GameData.pendingMode = savedMode;
        return i;
    }

    /** The name EventHandlers gives loadSpriteById. */
    public static int loadSpriteInLayer ( int kind, int x, int y, int z, boolean flag, int id, boolean scheduleMove )
    {
        return loadSpriteById(kind, x, y, z, flag, id, scheduleMove);
    }

    /**
     * Creates a sprite of the given kind and returns its id, or -1 for kind -2 or an unknown kind.
     * When scheduleMove is set the sprite gets the table of its kind.
     */
    public static int loadSpriteByKind ( int kind, int x, int y, int z, boolean flag, boolean scheduleMove )
    {
    	// Same save, reset to -1 and restore of pendingMode as in loadSpriteById, so kind -2
    	// returns -1 and leaves the caller's mode intact.
    	int savedMode = GameData.pendingMode;
        GameData.pendingMode = -1;
        switch (kind)
        {
        case -2:
            break;
        case 24:
        	// Cases here pass no caller id; they give the data block, a fixed pair, the position,
        	// an intBlocks entry and the flag. The table is set through widgets.getSlot with the
        	// id just returned, so the lookup must come after the add. Kind 24 gets table 23, and
        	// kind 17, which shares its pair 467, 82 and intBlocks[1], gets table 19.
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[52], 467, 82, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[23]);
            break;
        case 25:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[53], 519, 86, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[24]);
            break;
        case 28:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[56], 519, 86, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[25]);
            break;
        case 29:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[57], 519, 86, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[26]);
            break;
        case 30:
        	// Kind 30 is the only case using intBlocks[13]; its table 27 is the one the title
        	// screen also gives to positions 6 and 7.
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[58], 410, 301, x, y, z, GameData.intBlocks[13], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[27]);
            break;
        case 47:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[11], 270, 76, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[4]);
            break;
        case 48:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[12], 308, 83, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[5]);
            break;
        case 50:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[24], 231, 79, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[6]);
            break;
        case 51:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[25], 231, 79, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[7]);
            break;
        case 52:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[26], 370, 84, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[8]);
            break;
        case 53:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[28], 231, 79, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[10]);
            break;
        case 55:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[29], 297, 80, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[11]);
            break;
        case 59:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[9], 231, 79, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[2]);
            break;
        case 62:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[27], 426, 123, x, y, z, GameData.intBlocks[4], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[9]);
            break;
        case 63:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[30], 231, 79, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[12]);
            break;
        case 85:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[4], 390, 90, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[1]);
            break;
        case 87:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[3], 390, 94, x, y, z, GameData.intBlocks[0], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[0]);
            break;
        case 3:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[32], 232, 33, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[13]);
            break;
        case 4:
        	// Kinds 4, 5, 18 and 19 share intBlocks[5] while their pairs range from 10, 11 up to
        	// 25, 587.
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[33], 10, 11, x, y, z, GameData.intBlocks[5], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[14]);
            break;
        case 5:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[34], 50, 50, x, y, z, GameData.intBlocks[5], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[15]);
            break;
        case 14:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[43], 202, 69, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[16]);
            break;
        case 15:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[44], 375, 122, x, y, z, GameData.intBlocks[2], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[17]);
            break;
        case 16:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[45], 20, 20, x, y, z, GameData.intBlocks[8], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[18]);
            break;
        case 17:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[46], 467, 82, x, y, z, GameData.intBlocks[1], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[19]);
            break;
        case 18:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[47], 473, 42, x, y, z, GameData.intBlocks[5], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[20]);
            break;
        case 19:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[48], 25, 587, x, y, z, GameData.intBlocks[5], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[21]);
            break;
        case 20:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[49], 515, 582, x, y, z, GameData.intBlocks[3], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[22]);
            break;
        case 21:
        	GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[10], 190, 78, x, y, z, GameData.intBlocks[3], flag));
            if(scheduleMove) widgets.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[3]);
            break;
        // A kind from loadSpriteById's set, such as 13, also returns -1 here.
        default:
        		return -1;
        }
        int i = GameData.pendingMode;
        GameData.pendingMode = savedMode;
        return i;
    }
    
    /**
     * Builds the title screen from levelData[6]. The first pass over the ids gives positions 0, 1,
     * 4 and 5 their tables and positions 6 and 7 a poolAf value plus table 27; the second pass
     * sets up positions 0 to 7. Keeping the passes separate means every table and poolAf value is
     * in place before the first setup runs, so a handler for position 0 already sees what position
     * 7 was given.
     */
    public static void layoutTitleScreen ()
    {
        WorldMap world = CupidGame.instance.world;
        // Frame interval, black background, world binding and clearing come first; every screen
        // but login uses the same 480 interval.
        Drawing.setFrameInterval (480);
        Drawing.setBackgroundColor (0xFF000000);
        Drawing.bindWorld (world);
        Drawing.clearWorld (world);
        
        // An entry of fewer than 3 shorts yields an empty array, and then both loops below do
        // nothing.
        int[] idsList = parseSpriteCollection(GameData.levelData[6]);
        
        for (int i = 0; i < idsList.length; i++)
        {
            // Both shared fields are set to the current id before any call, so the per-position
            // code and anything it reaches see this sprite as current.
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            switch (i)
            {
            case 0: world.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[23]); break;
            case 1: world.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[24]); break;
            case 4: world.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[25]); break;
            case 5: world.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[26]); break;
            // Positions 6 and 7 share table 27 but get poolAf values of 2880 and 5760, the second
            // double the first.
            case 6: GameData.poolAf.put(GameData.pendingMode, new Integer(2880)); world.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[27]); break;
            case 7: GameData.poolAf.put(GameData.pendingMode, new Integer(5760)); world.getSlot(GameData.pendingMode).setTable(GameData.tableBlocks[27]); break;
            }
        }
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            // The bounds check limits setup to the first eight ids; sprites at position 8 or later
            // are created by the parse but get no setup here.
            if (i>=0 && i<=7) processEntity(GameData.pendingMode);
        }
        // Layers are configured and the frame flushed only after every selected sprite has been
        // set up.
        Drawing.configureLayers(4, Integer.MAX_VALUE, 1, true);
        CupidGame.instance.flush ();
    }

    /**
     * Runs the setup of every sprite class of the given row, last class first,
     * and registers the row with the tracker once.
     */
    public static void processEntity (int row)
    {
        WorldMap world = CupidGame.instance.world;
        // pendingRow, pendingMode and currentScreen are saved here and restored at the end. This lets
        // handlers change them freely and leaves the caller's values intact after the recursive
        // calls made for children.
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedList = GameData.currentScreen;
        // pendingRow holds row for the whole loop so handlers can read it from the shared field;
        // handlers that move it to a child put it back themselves.
        GameData.pendingRow = row;
        Cell cell = world.getCell(row);
        // tracked keeps the tracker call to one per run even though it sits inside the loop. A
        // cell whose sprites array is empty is never tracked.
        boolean tracked = false;
        // For a cell with sprites {12, 84}, the 84 handler runs first, then the 12 handler.
        for (int i = cell.sprites.length - 1; i >= 0; i--)
        {
            short kind = cell.sprites[i];
            // Only kinds whose WorldMap.flags entry has the 4 bit set reach the switch; for others
            // the switch is skipped but the tracker step below still runs.
            if ((WorldMap.flags[kind] & 4) != 0)
            {
                // currentCell is set before the switch so handlers that use it directly act on
                // this cell. Handlers that build children set it again from pendingRow after the
                // child's setup.
                GameData.currentCell = cell;
                switch (kind)
                {
                case 1:
                    // Kind 1 adds a kind 81 cell straight to the world at the Clock origin with z
                    // Integer.MAX_VALUE and sets it up at once. The child's processEntity restores
                    // pendingRow, so createSatellite still receives this row.
                    processEntity(world.add(Cell.create(GameData.dataBlocks[72], 81, 2, 320, 91, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false)));
                    PlacementSteps.createSatellite(GameData.pendingRow);
                    break;
                case 4:
                    // Kind 4 starts effect 19 on this row at the cell's depth, then sets both
                    // blocks of its slot to intBlocks[15].
                    Drawing.startEffect(19, GameData.pendingRow, GameData.currentCell.depth, 1660, true);
                    world.getSlot(GameData.pendingRow).setBlocks(GameData.intBlocks[15], GameData.intBlocks[15]);
                    break;
                case 5:
                    // Kind 5 only queues a state; the value passed is FixedPoint.toInt of 8640,
                    // three times 2880.
                    CupidGame.instance.queueState(FixedPoint.toInt(8640L));
                    break;
                case 6:
                {
                    // Kind 6 builds a kind 13 child with id 2 through loadSpriteById, which leaves
                    // pendingMode as it was. While the child is set up, pendingSlot holds this row
                    // so the child's handlers can reach their parent; both fields are put back
                    // afterwards.
                    int child = loadSpriteById(13, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
                    int parentRow = GameData.pendingRow;
                    int savedParent = GameData.pendingSlot;
                    GameData.pendingSlot = GameData.pendingRow;
                    GameData.pendingRow = child;
                    processEntity(child);
                    // The child's processEntity restores pendingRow to the child, so the position
                    // and onSceneStarted act on the child and not on this row.
                    Drawing.setPosition(GameData.currentCell = world.getCell(GameData.pendingRow), 576000, 316800);
                    ClockController.onSceneStarted(GameData.pendingRow);
                    // Restoring pendingRow here makes the sprites built below, and the parent link
                    // of kind 53, refer to this row again.
                    GameData.pendingRow = parentRow;
                    GameData.pendingSlot = savedParent;
                    // defaultValues[2] is read once and reset to 0 on both paths, so a later run takes
                    // this branch unless something sets it again. Zero builds kinds 62, 50, 51 and
                    // 52; any other value builds the timed kind 53, then kinds 55 and 63.
                    if (GameData.defaultValues[2] == 0L)
                    {
                        GameData.defaultValues[2] = 0;
                        // Each sprite is created with its table, since scheduleMove is true, and
                        // set up at once; setup runs in the order 62, 50, 51, 52.
                        processEntity(loadSpriteByKind(62, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
                        processEntity(loadSpriteByKind(50, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
                        processEntity(loadSpriteByKind(51, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
                        processEntity(loadSpriteByKind(52, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
                        break;
                    }
                    GameData.defaultValues[2] = 0;
                    // Kind 53 gets the same parent link as the kind 13 child: pendingSlot holds
                    // this row while its setup and setClockDay run with pendingRow on the child.
                    int timed = loadSpriteByKind(53, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true);
                    int timedParentRow = GameData.pendingRow;
                    int timedSavedParent = GameData.pendingSlot;
                    GameData.pendingSlot = GameData.pendingRow;
                    GameData.pendingRow = timed;
                    processEntity(timed);
                    // setClockDay receives the child row with 2880, since pendingRow still points
                    // at the child here.
                    PlacementSteps.setClockDay(GameData.pendingRow, 2880L);
                    GameData.pendingRow = timedParentRow;
                    GameData.pendingSlot = timedSavedParent;
                    // Kinds 55 and 63 need no parent link and are set up straight after creation.
                    processEntity(loadSpriteByKind(55, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
                    processEntity(loadSpriteByKind(63, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, true));
                    break;
                }
                case 7:
                    // Kind 7 sets depth 2880, the smallest nonzero depth used in this switch.
                    Drawing.setDepth(world, GameData.currentCell, 2880, false);
                    break;
                case 12:
                {
                    // poolAf keeps the value defaultValues[0] had at setup time; later changes to the
                    // counter do not reach this row.
                    GameData.defaultValues[1] = 0;
                    GameData.poolAf.put(GameData.pendingRow, new Integer(GameData.defaultValues[0]));
                    // The round-start hook runs after poolAf holds the counter and
                    // defaultValues[1] is zeroed.
                    ClockController.onRoundStarted(GameData.pendingRow);
                    GameData.currentCell = world.getCell(GameData.pendingRow);
                    // currentCell is fetched again from pendingRow, so setDepth works on this
                    // row's cell whatever the controller call left in the shared field.
                    Drawing.setDepth(world, GameData.currentCell, 288000, false);
                    // The kind 45 child is added directly, with the same block 74, kind, id 2 and
                    // pair 38, 34 that loadSpriteById would use for kind 45. Because the direct
                    // add does not touch pendingMode, the mode is set to the child here and
                    // restored by hand below.
                    int child = world.add(Cell.create(GameData.dataBlocks[74], 45, 2, 38, 34, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false));
                    int parentRow = GameData.pendingRow;
                    int savedParent = GameData.pendingSlot;
                    int parentMode = GameData.pendingMode;
                    GameData.pendingSlot = GameData.pendingRow;
                    GameData.pendingRow = child;
                    GameData.pendingMode = child;
                    processEntity(child);
                    // The child is placed at the parent's cell coordinates: pendingSlot still
                    // holds the parent row, and pendingRow is back on the child after its setup.
                    Drawing.setPosition(GameData.currentCell = world.getCell(GameData.pendingRow), Clock.cellX(world, GameData.pendingSlot), Clock.cellY(world, GameData.pendingSlot));
                    // Frame 2 is used when defaultValues[0] is zero and frame 9 for any other value.
                    if (GameData.defaultValues[0] == 0L)
                    {
                        GameData.currentCell = world.getCell(GameData.pendingRow);
                        Drawing.setFrame(world, GameData.currentCell, 2);
                    }
                    else
                    {
                        GameData.currentCell = world.getCell(GameData.pendingRow);
                        Drawing.setFrame(world, GameData.currentCell, 9);
                    }
                    // All three shared fields are restored, so code after this switch sees the
                    // parent row and the caller's mode.
                    GameData.pendingRow = parentRow;
                    GameData.pendingSlot = savedParent;
                    GameData.pendingMode = parentMode;
                    break;
                }
                case 13:
                    // Kind 13 stores half its width in poolAf and half its height in poolAe, since
                    // 2880 * w / 5760 is w / 2; a width of 300 gives 864000 / 5760 = 150. The
                    // product is taken in long, so it cannot overflow int before the division.
                    Drawing.setDepth(world, GameData.currentCell, 285120, false);
                    GameData.poolAf.put(GameData.pendingRow, new Integer((int) (2880L * Clock.width(world, GameData.pendingRow) / 5760L)));
                    GameData.poolAe.put(GameData.pendingRow, new Integer((int) (2880L * Clock.height(world, GameData.pendingRow) / 5760L)));
                    // onBoundsReady runs only after both halves are stored.
                    ClockController.onBoundsReady(GameData.pendingRow);
                    break;
                case 15:
                    Drawing.setVisible(GameData.currentCell, false);
                    break;
                case 16:
                    Drawing.setVisible(GameData.currentCell, false);
                    // Kind 16 hides the cell before the controller hook; kind 15 above only hides
                    // it.
                    ClockController.onActivated(GameData.pendingRow);
                    break;
                case 17:
                    // Kinds 17, 24, 25, 28, 29 and 34 all use depth 2880000.
                    Drawing.setDepth(world, GameData.currentCell, 2880000, false);
                    break;
                case 20:
                {
                    int eventRow = GameData.pendingRow;
                    // poolAf is unboxed to an int, so the row needs a poolAf entry before this
                    // runs; resetState gives kind 20 a zero. The value is then forced to 2880 and
                    // level event 7 fires only if it was something else, so a second setup of the
                    // same row fires nothing. Starting from 0, the first setup fires the event.
                    int previous = (Integer) GameData.poolAf.get(GameData.pendingRow);
                    GameData.poolAf.put(GameData.pendingRow, new Integer(2880));
                    if (previous != 2880) CupidGame.instance.handleLevelEvent(7, eventRow);
                    break;
                }
                case 21:
                    // Kinds 21 to 23 place their cell at fixed coordinates that are whole
                    // multiples of 2880, the factor parseSpriteCollection applies to level
                    // coordinates: 423360 is 147 times 2880 and 2018880 is 701 times.
                    Drawing.setPosition(GameData.currentCell, 423360, 2018880);
                    break;
                case 22:
                    Drawing.setPosition(GameData.currentCell, 155520, 2036160);
                    break;
                case 23:
                    Drawing.setPosition(GameData.currentCell, 1105920, 2036160);
                    break;
                case 24:
                    Drawing.setDepth(world, GameData.currentCell, 2880000, false);
                    break;
                case 25:
                    Drawing.setDepth(world, GameData.currentCell, 2880000, false);
                    break;
                case 28:
                    Drawing.setDepth(world, GameData.currentCell, 2880000, false);
                    break;
                case 29:
                    Drawing.setDepth(world, GameData.currentCell, 2880000, false);
                    break;
                case 31:
                    Drawing.setDepth(world, GameData.currentCell, 230400, false);
                    break;
                case 32:
                {
                    // Kind 32 puts the cell at depth 0 and at a random spot: x comes from
                    // random(0) after preparing slot 0 with 144000 and 1238400, y from a second
                    // draw prepared with 144000 and 2160000. target holds the cell before those
                    // calls, so the position lands on this cell whatever they do to currentCell.
                    Drawing.setDepth(world, GameData.currentCell, 0, false);
                    Cell target = GameData.currentCell;
                    Clock.prepareRandom(0, 144000L, 1238400L);
                    int randomX = (int) (0L + Clock.random(0));
                    Clock.prepareRandom(0, 144000L, 2160000L);
                    Drawing.setPosition(target, randomX, (int) (0L + Clock.random(0)));
                    break;
                }
                case 34:
                    Drawing.setDepth(world, GameData.currentCell, 2880000, false);
                    // Kind 34 passes day 0 to setClockDay, where the kind 53 child above gets
                    // 2880.
                    PlacementSteps.setClockDay(GameData.pendingRow, 0L);
                    break;
                case 37:
                {
                    // A random value prepared with 2880 and 28800 goes into poolAf before the
                    // effect starts. It is read back from poolAf rather than kept in a local, so
                    // the frame follows what the pool holds after startEffect.
                    Clock.prepareRandom(0, 2880L, 28800L);
                    GameData.poolAf.put(GameData.pendingRow, new Integer((int) (0L + Clock.random(0))));
                    Drawing.startEffect(8, GameData.pendingRow, GameData.currentCell.depth, 100, false);
                    // The random value picks the frame: 2880 -> 2, 5760 -> 9, then 16 to 23
                    int value = ((Integer) GameData.poolAf.get(GameData.pendingRow)).intValue();
                    int frame = -1;
                    if (value == 2880L) frame = 2;
                    else if (value == 5760L) frame = 9;
                    else if (value == 8640L) frame = 16;
                    else if (value == 11520L) frame = 17;
                    else if (value == 14400L) frame = 18;
                    else if (value == 17280L) frame = 19;
                    else if (value == 20160L) frame = 20;
                    else if (value == 23040L) frame = 21;
                    else if (value == 25920L) frame = 22;
                    else if (value == 28800L) frame = 23;
                    // A value that is none of the ten listed multiples of 2880 leaves frame at -1,
                    // and the frame is then not changed.
                    if (frame != -1)
                    {
                        GameData.currentCell = world.getCell(GameData.pendingRow);
                        Drawing.setFrame(world, GameData.currentCell, frame);
                    }
                    break;
                }
                case 40:
                {
                    // Kind 40 creates FixedPoint.toInt(14400) children of kind 41 with id 2; the
                    // count is computed once before the loop.
                    int count = FixedPoint.toInt(14400L);
                    for (int n = 0; n < count; n++)
                    {
                        int child = loadSpriteById(41, Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false, 2, true);
                        int parentRow = GameData.pendingRow;
                        int savedParent = GameData.pendingSlot;
                        GameData.pendingSlot = GameData.pendingRow;
                        GameData.pendingRow = child;
                        processEntity(child);
                        // Each child is hidden right after its setup, using pendingRow, which the
                        // child's processEntity restored to the child.
                        Drawing.setVisible(GameData.currentCell = world.getCell(GameData.pendingRow), false);
                        // Shared selectors are copied before they are changed
                        IntSelector children = (IntSelector) GameData.poolAc.get(GameData.pendingSlot);
                        if (children.shareCount > 0)
                        {
                            GameData.poolAc.put(GameData.pendingSlot, children.clone());
                            children = (IntSelector) GameData.poolAc.get(GameData.pendingSlot);
                        }
                        // The parent's poolAc selector gains the child and the child's poolAe
                        // selector gains the parent, linking the two both ways. resetState gives
                        // kind 40 a selector in poolAc and kind 41 one in poolAe, which is what
                        // these casts expect.
                        children.add(GameData.pendingRow);
                        IntSelector owners = (IntSelector) GameData.poolAe.get(GameData.pendingRow);
                        if (owners.shareCount > 0)
                        {
                            GameData.poolAe.put(GameData.pendingRow, owners.clone());
                            owners = (IntSelector) GameData.poolAe.get(GameData.pendingRow);
                        }
                        owners.add(GameData.pendingSlot);
                        GameData.pendingRow = parentRow;
                        GameData.pendingSlot = savedParent;
                    }
                    // After the loop pendingRow is back on this row, and a value drawn after
                    // preparing 0 and 100800 becomes its phase.
                    int delayRow = GameData.pendingRow;
                    Clock.prepareRandom(0, 0L, 100800L);
                    EventHandlers.setPhase(delayRow, (int) (0L + Clock.random(0)));
                    IntList members = WorldMap.lists[12];
                    // listDepth[12] is raised while lists[12] is walked and lowered after, with a
                    // floor of 0; entries of -1 are skipped. Each live member becomes pendingMode
                    // and goes to EntitySteps.updateOffsets, so pendingMode stays on the last
                    // member until processEntity restores it at the end.
                    WorldMap.listDepth[12]++;
                    for (int n = 0; n < members.size; n++)
                    {
                        if (members.buffer[n] != -1) EntitySteps.updateOffsets(GameData.pendingMode = members.buffer[n]);
                    }
                    WorldMap.listDepth[12]--;
                    if (WorldMap.listDepth[12] < 0) WorldMap.listDepth[12] = 0;
                    ClockController.onWaveSpawned(GameData.pendingRow);
                    // currentCell is refetched from pendingRow before the effect because the child
                    // setups reassigned it.
                    GameData.currentCell = world.getCell(GameData.pendingRow);
                    Drawing.startEffect(12, GameData.pendingRow, GameData.currentCell.depth, 3000, true);
                    break;
                }
                case 41:
                    Drawing.setDepth(world, GameData.currentCell, 227520, false);
                    break;
                case 43:
                    Drawing.startEffect(15, GameData.pendingRow, GameData.currentCell.depth, 100, false);
                    break;
                case 44:
                    // Kind 44 sets frame 65 before its depth of 233280.
                    Drawing.setFrame(world, GameData.currentCell, 65);
                    Drawing.setDepth(world, GameData.currentCell, 233280, false);
                    break;
                case 45:
                    Drawing.setDepth(world, GameData.currentCell, 14400000, false);
                    break;
                case 47:
                    Drawing.setVisible(GameData.currentCell, false);
                    Drawing.setDepth(world, GameData.currentCell, 1440000, false);
                    Drawing.setPosition(GameData.currentCell, 247680, 720000);
                    // Kinds 47 and 48 are hidden, given depth 1440000 and styles 2 and 3 from
                    // presets 8 and 9; they differ only in position.
                    world.getSlot(GameData.pendingRow).setStyle(2, Styles.presets[8]);
                    world.getSlot(GameData.pendingRow).setStyle(3, Styles.presets[9]);
                    break;
                case 48:
                    Drawing.setVisible(GameData.currentCell, false);
                    Drawing.setDepth(world, GameData.currentCell, 1440000, false);
                    Drawing.setPosition(GameData.currentCell, 253440, 964800);
                    world.getSlot(GameData.pendingRow).setStyle(2, Styles.presets[8]);
                    world.getSlot(GameData.pendingRow).setStyle(3, Styles.presets[9]);
                    break;
                case 50:
                    // Kind 50 is the only placement case that refetches currentCell; kinds 51 to
                    // 58 and 63 use the cell set before the switch.
                    Drawing.setPosition(GameData.currentCell = world.getCell(GameData.pendingRow), 391680, 760320);
                    break;
                case 51:
                    Drawing.setPosition(GameData.currentCell, 400320, 1039680);
                    break;
                case 52:
                    Drawing.setPosition(GameData.currentCell, 204480, 1307520);
                    break;
                case 53:
                    Drawing.setPosition(GameData.currentCell, 383040, 840960);
                    break;
                case 54:
                    Drawing.setPosition(GameData.currentCell, 201600, 1198080);
                    break;
                case 55:
                    Drawing.setPosition(GameData.currentCell, 288000, 1137600);
                    break;
                case 56:
                    Drawing.setPosition(GameData.currentCell, 204480, 1117440);
                    break;
                case 57:
                    Drawing.setPosition(GameData.currentCell, 504000, 1169280);
                    break;
                case 58:
                    Drawing.setPosition(GameData.currentCell, 325440, 1241280);
                    break;
                case 59:
                {
                    // Kind 59 follows the same once-only pattern as kind 20 but fires level event
                    // 4. resetState gives kind 59 a poolAf of -2880, so the first setup after a
                    // reset sees a value other than 2880 and fires the event, then starts effect
                    // 18.
                    Drawing.setPosition(GameData.currentCell, 406080, 1995840);
                    int eventRow = GameData.pendingRow;
                    int previous = (Integer) GameData.poolAf.get(GameData.pendingRow);
                    GameData.poolAf.put(GameData.pendingRow, new Integer(2880));
                    if (previous != 2880) CupidGame.instance.handleLevelEvent(4, eventRow);
                    GameData.currentCell = world.getCell(GameData.pendingRow);
                    Drawing.startEffect(18, GameData.pendingRow, GameData.currentCell.depth, 100, false);
                    break;
                }
                case 60:
                    Drawing.setDepth(world, GameData.currentCell, 144000, false);
                    // Kind 60 stores 175680 in poolAf after setting depth 144000.
                    GameData.poolAf.put(GameData.pendingRow, new Integer(175680));
                    break;
                case 61:
                    // Kind 61 shows frame 2 only when defaultValues[0] equals 2880; any other
                    // value, including 0, gives frame 9. Kind 12 above tests for zero instead, so
                    // the same counter can give the two kinds different frames.
                    if (GameData.defaultValues[0] == 2880L)
                    {
                        GameData.currentCell = world.getCell(GameData.pendingRow);
                        Drawing.setFrame(world, GameData.currentCell, 2);
                        break;
                    }
                    GameData.currentCell = world.getCell(GameData.pendingRow);
                    Drawing.setFrame(world, GameData.currentCell, 9);
                    break;
                case 62:
                    Drawing.setDepth(world, GameData.currentCell, 2880, false);
                    Drawing.setPosition(GameData.currentCell, 103680, 1949760);
                    // stats[1] is written to texts 7 and 6 and stats[2] to texts 9 and 8, each as
                    // FixedPoint.toInt of the stored value turned into a decimal string.
                    world.getSlot(GameData.pendingRow).setText(7, Integer.toString(FixedPoint.toInt(GameData.stats[1])));
                    world.getSlot(GameData.pendingRow).setText(6, Integer.toString(FixedPoint.toInt(GameData.stats[1])));
                    world.getSlot(GameData.pendingRow).setText(9, Integer.toString(FixedPoint.toInt(GameData.stats[2])));
                    world.getSlot(GameData.pendingRow).setText(8, Integer.toString(FixedPoint.toInt(GameData.stats[2])));
                    break;
                case 63:
                    Drawing.setPosition(GameData.currentCell, 394560, 1393920);
                    break;
                case 81:
                    // x is 691200 minus half the width, e.g. a width of 1000 gives 691200 - 500 =
                    // 690700; y is fixed at 887040.
                    Drawing.setPosition(GameData.currentCell, (int) (691200L - 2880L * Clock.width(world, GameData.pendingRow) / 5760L), 887040);
                    break;
                case 84:
                {
                    // Kind 84 makes three passes over lists[84]: first it clears each member's
                    // poolAb selector, then adds this row to each, then calls updateLinkedPages on
                    // each. Clearing every selector before any add means that after the second
                    // pass each member's selector holds just this row. Each pass raises
                    // listDepth[84] and lowers it with a floor of 0, and entries of -1 are
                    // skipped.
                    IntList members = WorldMap.lists[84];
                    WorldMap.listDepth[84]++;
                    for (int n = 0; n < members.size; n++)
                    {
                        if (members.buffer[n] != -1)
                        {
                            GameData.pendingMode = members.buffer[n];
                            IntSelector selector = (IntSelector) GameData.poolAb.get(GameData.pendingMode);
                            // A selector with a nonzero shareCount is replaced by its clone in
                            // poolAb before clear, so the clear only reaches this member's own
                            // copy.
                            if (selector.shareCount > 0)
                            {
                                GameData.poolAb.put(GameData.pendingMode, selector.clone());
                                selector = (IntSelector) GameData.poolAb.get(GameData.pendingMode);
                            }
                            selector.clear();
                        }
                    }
                    WorldMap.listDepth[84]--;
                    if (WorldMap.listDepth[84] < 0) WorldMap.listDepth[84] = 0;
                    IntList linked = WorldMap.lists[84];
                    WorldMap.listDepth[84]++;
                    for (int n = 0; n < linked.size; n++)
                    {
                        if (linked.buffer[n] != -1)
                        {
                            GameData.pendingMode = linked.buffer[n];
                            IntSelector selector = (IntSelector) GameData.poolAb.get(GameData.pendingMode);
                            if (selector.shareCount > 0)
                            {
                                GameData.poolAb.put(GameData.pendingMode, selector.clone());
                                selector = (IntSelector) GameData.poolAb.get(GameData.pendingMode);
                            }
                            selector.add(GameData.pendingRow);
                        }
                    }
                    WorldMap.listDepth[84]--;
                    if (WorldMap.listDepth[84] < 0) WorldMap.listDepth[84] = 0;
                    IntList attached = WorldMap.lists[84];
                    WorldMap.listDepth[84]++;
                    for (int n = 0; n < attached.size; n++)
                    {
                        if (attached.buffer[n] != -1) EventHandlers.updateLinkedPages(GameData.pendingMode = attached.buffer[n]);
                    }
                    WorldMap.listDepth[84]--;
                    if (WorldMap.listDepth[84] < 0) WorldMap.listDepth[84] = 0;
                    // poolAa of this row goes up by 2880 and poolR is set to the new value.
                    // resetState gives kind 84 a poolAa of 0, so the first setup brings both to
                    // 2880.
                    GameData.poolAa.put(GameData.pendingRow, new Integer(((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() + 2880));
                    GameData.poolR.put(GameData.pendingRow, new Integer((Integer) GameData.poolAa.get(GameData.pendingRow)));
                    GameData.currentCell = world.getCell(GameData.pendingRow);
                    // This depth call passes true as its last argument, as kinds 86 to 90 do,
                    // while every other depth call here passes false.
                    Drawing.setDepth(world, GameData.currentCell, 8640, true);
                    PlacementSteps.updateRelatedPair(GameData.pendingRow);
                    Drawing.setVisible(GameData.currentCell = world.getCell(GameData.pendingRow), false);
                    // poolZ becomes 0 when poolAa is exactly 2880, as on that first setup, and
                    // 2880 after any later one; a second run brings poolAa to 5760 and poolZ to
                    // 2880.
                    if (((Integer) GameData.poolAa.get(GameData.pendingRow)).intValue() == 2880L)
                    {
                        GameData.poolZ.put(GameData.pendingRow, new Integer(0));
                        break;
                    }
                    GameData.poolZ.put(GameData.pendingRow, new Integer(2880));
                    break;
                }
                case 86:
                    Drawing.setDepth(world, GameData.currentCell, 8640, true);
                    // Kinds 86, 88, 89 and 90 each set a depth and state 2; their depths are 3, 4,
                    // 6 and 1 times 2880.
                    Drawing.setState(world, GameData.currentCell, 2);
                    break;
                case 87:
                    // Field 1 is half the width minus half of poolAe, each half truncated on its
                    // own: width 401 and poolAe 101 give 200 - 50 = 150. Field 2 is 0 and field 3
                    // the full poolAe. resetState gives kind 87 a poolAe of 0, so right after a
                    // reset field 1 is just half the width.
                    world.getSlot(GameData.pendingRow).setField(1,
                            (int) (2880L * Clock.width(world, GameData.pendingRow) / 5760L
                            - 2880L * ((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue() / 5760L));
                    world.getSlot(GameData.pendingRow).setField(2, 0);
                    world.getSlot(GameData.pendingRow).setField(3, ((Integer) GameData.poolAe.get(GameData.pendingRow)).intValue());
                    break;
                case 88:
                    Drawing.setDepth(world, GameData.currentCell, 11520, true);
                    Drawing.setState(world, GameData.currentCell, 2);
                    break;
                case 89:
                    Drawing.setDepth(world, GameData.currentCell, 17280, true);
                    Drawing.setState(world, GameData.currentCell, 2);
                    break;
                case 90:
                    Drawing.setDepth(world, GameData.currentCell, 2880, true);
                    Drawing.setState(world, GameData.currentCell, 2);
                    break;
                default:
                    break;
                }
            }
            // The tracker step sits outside the flag test, so a row is tracked even when none of
            // its kinds has a handler.
            if (!tracked)
            {
                SpriteTracker.getInstance().track(row);
                tracked = true;
            }
        }
        // currentCell is not among the restored fields, so after this call it points at whichever
        // cell the last handler set.
        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedList;
    }

    /**
     * Sets the initial values of the given sprite kind's state for one row.
     */
	public static void resetState(short x , int y )
    {
    	 // pendingRow is switched to y for the duration and put back at the end; every put below
    	 // uses y as its key.
    	 int savedRow = GameData.pendingRow;
         GameData.pendingRow = y;

         // Each case writes one kind's starting entries into the GameData pools. clearState has a
         // case for every kind listed here and removes exactly the pools put here, so a pool added
         // to one case has to be added to the matching clearState case as well.
         switch(x) {
             case 1:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             case 11:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 break;
             case 6:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 break;
             case 12:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 // Kind 12 starts poolAc at 1152000, 400 times 2880, and every other pool at 0.
                 GameData.poolAc.put(y, new Integer(1152000));
                 GameData.poolAb.put(y, new Integer(0));
                 GameData.poolAa.put(y, new Integer(0));
                 GameData.poolZ.put(y, new Integer(0));
                 GameData.poolY.put(y, new Integer(0));
                 GameData.poolX.put(y, new Integer(0));
                 GameData.poolW.put(y, new Integer(0));
                 GameData.poolV.put(y, new Integer(0));
                 GameData.poolU.put(y, new Integer(0));
                 GameData.poolT.put(y, new Integer(0));
                 GameData.poolS.put(y, new Integer(0));
                 GameData.poolR.put(y, new Integer(0));
                 GameData.poolQ.put(y, new Integer(0));
                 GameData.poolP.put(y, new Integer(0));
                 GameData.poolO.put(y, new Integer(0));
                 GameData.poolN.put(y, new Integer(0));
                 GameData.poolM.put(y, new Integer(0));
                 GameData.poolL.put(y, new Integer(0));
                 GameData.poolK.put(y, new Integer(0));
                 GameData.poolJ.put(y, new Integer(0));
                 GameData.poolI.put(y, new Integer(0));
                 GameData.poolH.put(y, new Integer(0));
                 GameData.poolG.put(y, new Integer(0));
                 break;
             case 13:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 GameData.poolAc.put(y, new Integer(0));
                 GameData.poolAb.put(y, new Integer(0));
                 GameData.poolAa.put(y, new Integer(0));
                 GameData.poolZ.put(y, new Integer(0));
                 GameData.poolY.put(y, new Integer(0));
                 GameData.poolX.put(y, new Integer(0));
                 GameData.poolW.put(y, new Integer(0));
                 GameData.poolV.put(y, new Integer(0));
                 GameData.poolU.put(y, new Integer(0));
                 GameData.poolT.put(y, new Integer(0));
                 GameData.poolS.put(y, new Integer(0));
                 GameData.poolR.put(y, new Integer(0));
                 GameData.poolQ.put(y, new Integer(0));
                 GameData.poolP.put(y, new Integer(0));
                 GameData.poolO.put(y, new Integer(0));
                 GameData.poolN.put(y, new Integer(0));
                 GameData.poolM.put(y, new Integer(0));
                 GameData.poolL.put(y, new Integer(0));
                 GameData.poolK.put(y, new Integer(0));
                 GameData.poolJ.put(y, new Integer(0));
                 GameData.poolI.put(y, new Integer(0));
                 GameData.poolH.put(y, new Integer(0));
                 GameData.poolG.put(y, new Integer(0));
                 GameData.poolF.put(y, new Integer(0));
                 GameData.poolE.put(y, new Integer(0));
                 GameData.poolD.put(y, new Integer(0));
                 GameData.poolC.put(y, new Integer(0));
                 GameData.poolB.put(y, new Integer(0));
                 GameData.poolA.put(y, new Integer(0));
                 GameData.poolz.put(y, new Integer(0));
                 GameData.pooly.put(y, new Integer(0));
                 GameData.poolx.put(y, new Integer(0));
                 GameData.poolw.put(y, new Integer(0));
                 GameData.poolv.put(y, new Integer(0));
                 GameData.poolu.put(y, new Integer(0));
                 GameData.poolt.put(y, new Integer(0));
                 GameData.pools.put(y, new Integer(0));
                 GameData.poolR2.put(y, new Integer(0));
                 GameData.poolq.put(y, new Integer(0));
                 GameData.poolp.put(y, new Integer(0));
                 GameData.poolo.put(y, new Integer(0));
                 GameData.pooln.put(y, new Integer(0));
                 GameData.poolm.put(y, new Integer(0));
                 GameData.pooll.put(y, new Integer(0));
                 GameData.poolk.put(y, new Integer(0));
                 GameData.poolj.put(y, new Integer(0));
                 GameData.pooli.put(y, new Integer(0));
                 // Kind 13 starts poolh at 576000 and poolg and poole at 2880; all its other pools
                 // start at 0.
                 GameData.poolh.put(y, new Integer(576000));
                 GameData.poolg.put(y, new Integer(2880));
                 GameData.poolf.put(y, new Integer(0));
                 GameData.poole.put(y, new Integer(2880));
                 GameData.poolD2.put(y, new Integer(0));
                 GameData.poolc.put(y, new Integer(0));
                 GameData.poolB3.put(y, new Integer(0));
                 break;
             case 16:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             case 20:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             case 83:
                 GameData.poolR.put(y, new Integer(0));
                 break;
             case 84:
                 // Kind 84 mixes numbers and new IntSelectors built on CupidGame.instance.world:
                 // poolAb, poolX and poolT hold selectors, and the kind 84 setup casts poolAb
                 // entries to IntSelector. Every call makes fresh selector objects, so two rows
                 // never start out sharing one.
                 GameData.poolAf.put(y, new Integer(-2880));
                 GameData.poolAe.put(y, new Integer(2880));
                 GameData.poolAd.put(y, new Integer(-2880));
                 GameData.poolAb.put(y, new IntSelector(CupidGame.instance.world));
                 GameData.poolAa.put(y, new Integer(0));
                 GameData.poolZ.put(y, new Integer(-2880));
                 GameData.poolX.put(y, new IntSelector(CupidGame.instance.world));
                 GameData.poolW.put(y, new Integer(0));
                 GameData.poolV.put(y, new Integer(0));
                 GameData.poolT.put(y, new IntSelector(CupidGame.instance.world));
                 GameData.poolS.put(y, new Integer(-2880));
                 break;
             case 32:
                 // Kind 32 starts poolAf at 28800, ten times 2880.
                 GameData.poolAf.put(y, new Integer(28800));
                 break;
             case 71:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 break;
             case 59:
                 // The -2880 start makes the first kind 59 setup see a value other than 2880 and
                 // fire its level event.
                 GameData.poolAf.put(y, new Integer(-2880));
                 break;
             case 88:
                 // Kind 88 keeps only a selector in poolAe and has no poolAf entry.
                 GameData.poolAe.put(y, new IntSelector(CupidGame.instance.world));
                 break;
             case 60:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 // Kind 60 holds a selector in poolAb and zeros in nine other pools.
                 GameData.poolAb.put(y, new IntSelector(CupidGame.instance.world));
                 GameData.poolAa.put(y, new Integer(0));
                 GameData.poolZ.put(y, new Integer(0));
                 GameData.poolY.put(y, new Integer(0));
                 GameData.poolX.put(y, new Integer(0));
                 GameData.poolW.put(y, new Integer(0));
                 GameData.poolV.put(y, new Integer(0));
                 break;
             case 37:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             case 38:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 GameData.poolAc.put(y, new Integer(0));
                 GameData.poolAb.put(y, new Integer(0));
                 GameData.poolAa.put(y, new Integer(0));
                 GameData.poolZ.put(y, new Integer(0));
                 GameData.poolY.put(y, new Integer(0));
                 GameData.poolX.put(y, new Integer(0));
                 GameData.poolW.put(y, new Integer(0));
                 GameData.poolV.put(y, new Integer(0));
                 GameData.poolU.put(y, new Integer(0));
                 GameData.poolT.put(y, new Integer(0));
                 GameData.poolS.put(y, new Integer(0));
                 GameData.poolR.put(y, new Integer(0));
                 GameData.poolQ.put(y, new Integer(0));
                 GameData.poolP.put(y, new Integer(0));
                 GameData.poolO.put(y, new Integer(0));
                 GameData.poolN.put(y, new Integer(0));
                 GameData.poolM.put(y, new Integer(0));
                 break;
             case 87:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 break;
             case 34:
                 GameData.poolAf.put(y, new Integer(-2880));
                 GameData.poolAe.put(y, new Integer(0));
                 break;
             case 22:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             case 23:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             case 43:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 GameData.poolAc.put(y, new Integer(0));
                 GameData.poolAb.put(y, new Integer(0));
                 GameData.poolAa.put(y, new Integer(0));
                 GameData.poolZ.put(y, new Integer(0));
                 GameData.poolY.put(y, new Integer(0));
                 GameData.poolX.put(y, new Integer(0));
                 break;
             case 47:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 break;
             case 48:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 break;
             case 30:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             case 42:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 GameData.poolAd.put(y, new Integer(0));
                 GameData.poolAc.put(y, new Integer(0));
                 GameData.poolAb.put(y, new Integer(0));
                 GameData.poolAa.put(y, new Integer(0));
                 break;
             case 41:
                 // Kind 41 gets its poolAe selector here, the one the kind 40 setup adds the
                 // parent row to; it has no poolAf entry.
                 GameData.poolAe.put(y, new IntSelector(CupidGame.instance.world));
                 GameData.poolAd.put(y, new Integer(0));
                 GameData.poolAc.put(y, new Integer(0));
                 GameData.poolAb.put(y, new Integer(0));
                 break;
             case 40:
                 GameData.poolAf.put(y, new Integer(0));
                 GameData.poolAe.put(y, new Integer(0));
                 // Kind 40 gets its poolAc selector here, the one its setup adds each child to;
                 // poolS starts at 2880.
                 GameData.poolAc.put(y, new IntSelector(CupidGame.instance.world));
                 GameData.poolAb.put(y, new Integer(0));
                 GameData.poolAa.put(y, new Integer(0));
                 GameData.poolZ.put(y, new Integer(0));
                 GameData.poolY.put(y, new Integer(0));
                 GameData.poolX.put(y, new Integer(0));
                 GameData.poolW.put(y, new Integer(0));
                 GameData.poolV.put(y, new Integer(0));
                 GameData.poolU.put(y, new Integer(0));
                 GameData.poolT.put(y, new Integer(0));
                 GameData.poolS.put(y, new Integer(2880));
                 break;
             case 64:
                 GameData.poolAf.put(y, new Integer(0));
                 break;
             default:
                 break;
             }
             // pendingRow goes back to the caller's value after the pools are filled.
             GameData.pendingRow = savedRow;
    }

    /**
     * Turns one levelData array into sprite ids: data[0] sizes the result and the rest is a run of
     * records, each starting with a tag. Tag 0 records take 3 shorts and call loadStaticSprite,
     * tag 2 records take 7 and call loadSpriteByKind, and tag 3 records take 8 and call
     * loadSpriteById; coordinates are multiplied by 2880 and flags are true only when stored as 1.
     * Any other tag throws a RuntimeException. Records fill the result in order, so position i is
     * the i-th record, which is what the layout methods' position switches depend on.
     */
    private static int[] parseSpriteCollection ( short[] data )
    {
    	int[] idsList;
        // An array of 0 to 2 shorts gives an empty list without reading data[0].
        if (data.length < 3)
            idsList = new int[0];
        else
        {
        	// data[0] has to be at least the record count: an extra record throws
        	// ArrayIndexOutOfBoundsException, and a larger count leaves trailing zeros.
        	idsList = new int[data[0]];
                int listIndex = 0;
                int dataIndex = 1;
                while (dataIndex < data.length)
                {
                        switch (data[dataIndex])
                        {
                                case 0:
                                        // Tag 0 reads only the short after the tag but advances by
                                        // 3, so its third short is skipped.
                                        idsList[listIndex++] = loadStaticSprite(data[dataIndex + 1]);
                                        dataIndex += 3;
                                        break;
                                case 2:
                                        // A record 2, 24, 10, 20, 0, 1, 0 creates kind 24 at
                                        // 28800, 57600 with z 0, flag true and scheduleMove false,
                                        // so no table. The products are int, so short values
                                        // cannot overflow here.
                                        idsList[listIndex++] = loadSpriteByKind ( data[dataIndex+1], data[dataIndex+2] * 2880, data[dataIndex+3] * 2880, data[dataIndex+4] * 2880, data[dataIndex+5] == 1, data[dataIndex+6] == 1);
                                        dataIndex += 7;
                                        break;
                                case 3:
                                        // Tag 3 records carry an id between the flag and
                                        // scheduleMove, passed to loadSpriteById unchanged.
                                        idsList[listIndex++] = loadSpriteById(data[dataIndex + 1], data[dataIndex + 2] * 2880, data[dataIndex + 3] * 2880, data[dataIndex + 4] * 2880, data[dataIndex + 5] == 1, data[dataIndex + 6], data[dataIndex + 7] == 1);
                                        dataIndex += 8;
                                        break;
                                default:
                                        throw new RuntimeException ("Error: Invalid sprite collection definition");
                        }
                }
        }
        return idsList;
    }

    /**
     * Adds a cell built from a data block alone for ids 1, 6 and 11, using blocks 31, 35 and 40,
     * and returns its new id; id -2 and unknown ids return -1. pendingMode is saved and restored
     * around the add as in the other loaders.
     */
    private static int loadStaticSprite ( int id )
    {
    	// i starts at -1 so the default case can return it directly.
    	int i = -1;
        int savedMode = GameData.pendingMode;
        GameData.pendingMode = -1;
        switch (id)
        {
                case -2:
                        break;
                case 1:
                        GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[31]));
                        break;
                case 6:
                        GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[35]));
                        break;
                case 11:
                        GameData.pendingMode = widgets.add(Cell.create(GameData.dataBlocks[40]));
                        break;
                default:
                        return i;
        }
        i = GameData.pendingMode;
        GameData.pendingMode = savedMode;
        return i;
    }
    
    /**
     * Builds the options screen from levelData[5]. Positions 0 to 6 get tables 19, 20, 20, 21, 21,
     * 22 and 3 in turn, then positions 0 to 8 are set up. Unlike the title screen, no poolAf
     * values are placed.
     */
    public static void layoutOptionsScreen ()
    {
        WorldMap world = CupidGame.instance.world;
        Drawing.setFrameInterval (480);
        Drawing.setBackgroundColor (0xFF000000);
        Drawing.bindWorld (world);
        Drawing.clearWorld (world);
        
        int[] idsList = parseSpriteCollection(GameData.levelData[5]);
        
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            switch (i)
            {
            case 0: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[19]); break;
            case 3:
            case 4: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[21]); break;
            case 1:
            case 2: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[20]); break;
            case 5: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[22]); break;
            case 6: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[3]); break;
            }
        }
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            // Positions 7 and 8 get setup without a table from this method.
            if (i>=0 && i<=8) processEntity(GameData.pendingMode);
        }
        Drawing.configureLayers(4, Integer.MAX_VALUE, 1, true);
        CupidGame.instance.flush ();
    }

    /**
     * Removes the given sprite kind's state for one row.
     */
    public static void clearState (short kind, int row)
    {
        // Kinds 41 and 88 remove no poolAf entry and kind 83 only poolR, matching resetState,
        // which never puts other pools for them; any kind not listed does nothing.
        switch (kind)
        {
            case 1:
                GameData.poolAf.remove(row);
                break;
            case 6:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                break;
            case 11:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                break;
            case 12:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAc.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                GameData.poolZ.remove(row);
                GameData.poolY.remove(row);
                GameData.poolX.remove(row);
                GameData.poolW.remove(row);
                GameData.poolV.remove(row);
                GameData.poolU.remove(row);
                GameData.poolT.remove(row);
                GameData.poolS.remove(row);
                GameData.poolR.remove(row);
                GameData.poolQ.remove(row);
                GameData.poolP.remove(row);
                GameData.poolO.remove(row);
                GameData.poolN.remove(row);
                GameData.poolM.remove(row);
                GameData.poolL.remove(row);
                GameData.poolK.remove(row);
                GameData.poolJ.remove(row);
                GameData.poolI.remove(row);
                GameData.poolH.remove(row);
                GameData.poolG.remove(row);
                break;
            case 13:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAc.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                GameData.poolZ.remove(row);
                GameData.poolY.remove(row);
                GameData.poolX.remove(row);
                GameData.poolW.remove(row);
                GameData.poolV.remove(row);
                GameData.poolU.remove(row);
                GameData.poolT.remove(row);
                GameData.poolS.remove(row);
                GameData.poolR.remove(row);
                GameData.poolQ.remove(row);
                GameData.poolP.remove(row);
                GameData.poolO.remove(row);
                GameData.poolN.remove(row);
                GameData.poolM.remove(row);
                GameData.poolL.remove(row);
                GameData.poolK.remove(row);
                GameData.poolJ.remove(row);
                GameData.poolI.remove(row);
                GameData.poolH.remove(row);
                GameData.poolG.remove(row);
                GameData.poolF.remove(row);
                GameData.poolE.remove(row);
                GameData.poolD.remove(row);
                GameData.poolC.remove(row);
                GameData.poolB.remove(row);
                GameData.poolA.remove(row);
                GameData.poolz.remove(row);
                GameData.pooly.remove(row);
                GameData.poolx.remove(row);
                GameData.poolw.remove(row);
                GameData.poolv.remove(row);
                GameData.poolu.remove(row);
                GameData.poolt.remove(row);
                GameData.pools.remove(row);
                GameData.poolR2.remove(row);
                GameData.poolq.remove(row);
                GameData.poolp.remove(row);
                GameData.poolo.remove(row);
                GameData.pooln.remove(row);
                GameData.poolm.remove(row);
                GameData.pooll.remove(row);
                GameData.poolk.remove(row);
                GameData.poolj.remove(row);
                GameData.pooli.remove(row);
                GameData.poolh.remove(row);
                GameData.poolg.remove(row);
                GameData.poolf.remove(row);
                GameData.poole.remove(row);
                GameData.poolD2.remove(row);
                GameData.poolc.remove(row);
                GameData.poolB3.remove(row);
                break;
            case 16:
                GameData.poolAf.remove(row);
                break;
            case 20:
                GameData.poolAf.remove(row);
                break;
            case 22:
                GameData.poolAf.remove(row);
                break;
            case 23:
                GameData.poolAf.remove(row);
                break;
            case 30:
                GameData.poolAf.remove(row);
                break;
            case 32:
                GameData.poolAf.remove(row);
                break;
            case 34:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                break;
            case 37:
                GameData.poolAf.remove(row);
                break;
            case 38:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAc.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                GameData.poolZ.remove(row);
                GameData.poolY.remove(row);
                GameData.poolX.remove(row);
                GameData.poolW.remove(row);
                GameData.poolV.remove(row);
                GameData.poolU.remove(row);
                GameData.poolT.remove(row);
                GameData.poolS.remove(row);
                GameData.poolR.remove(row);
                GameData.poolQ.remove(row);
                GameData.poolP.remove(row);
                GameData.poolO.remove(row);
                GameData.poolN.remove(row);
                GameData.poolM.remove(row);
                break;
            case 40:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAc.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                GameData.poolZ.remove(row);
                GameData.poolY.remove(row);
                GameData.poolX.remove(row);
                GameData.poolW.remove(row);
                GameData.poolV.remove(row);
                GameData.poolU.remove(row);
                GameData.poolT.remove(row);
                GameData.poolS.remove(row);
                break;
            case 41:
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAc.remove(row);
                GameData.poolAb.remove(row);
                break;
            case 42:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAc.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                break;
            case 43:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAc.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                GameData.poolZ.remove(row);
                GameData.poolY.remove(row);
                GameData.poolX.remove(row);
                break;
            case 47:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                break;
            case 48:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                break;
            case 59:
                GameData.poolAf.remove(row);
                break;
            case 60:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                GameData.poolZ.remove(row);
                GameData.poolY.remove(row);
                GameData.poolX.remove(row);
                GameData.poolW.remove(row);
                GameData.poolV.remove(row);
                break;
            case 64:
                GameData.poolAf.remove(row);
                break;
            case 71:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                break;
            case 83:
                GameData.poolR.remove(row);
                break;
            case 84:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                GameData.poolAd.remove(row);
                GameData.poolAb.remove(row);
                GameData.poolAa.remove(row);
                GameData.poolZ.remove(row);
                GameData.poolX.remove(row);
                GameData.poolW.remove(row);
                GameData.poolV.remove(row);
                GameData.poolT.remove(row);
                GameData.poolS.remove(row);
                break;
            case 87:
                GameData.poolAf.remove(row);
                GameData.poolAe.remove(row);
                break;
            case 88:
                GameData.poolAe.remove(row);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the map screen from levelData[4]. Positions 3 to 5 get poolAf 144000 and 6 to 9 get
     * 72000, the same pair loadSpriteById stores for kinds 8 and 9 when scheduleMove is set.
     * Positions 18 to 20 get tables 16, 17 and 18, and positions 0 to 20 are set up.
     */
    public static void layoutMapScreen ()
    {
        WorldMap world = CupidGame.instance.world;
        Drawing.setFrameInterval (480);
        Drawing.setBackgroundColor (0xFF000000);
        Drawing.bindWorld (world);
        Drawing.clearWorld (world);
        
        int[] idsList = parseSpriteCollection (GameData.levelData[4]);
        
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            switch (i)
            {
            case 3:
            case 4: 
            case 5: GameData.poolAf.put(GameData.pendingMode, new Integer(144000)); break;
            case 6:
            case 7:
            case 8:
            case 9: GameData.poolAf.put(GameData.pendingMode, new Integer(72000)); break;
            case 18: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[16]); break;
            case 19: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[17]); break;
            case 20: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[18]); break;
            }
        }
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            // Ids past position 20 are created by the parse but not set up here.
            if (i>=0 && i<=20) processEntity(GameData.pendingMode);
        }
        Drawing.configureLayers(4, Integer.MAX_VALUE, 1, true);
        CupidGame.instance.flush ();
    }
    
    /**
     * Builds the shop screen from levelData[3]. Positions 2 to 4 get poolAf 144000 and 5 to 8 get
     * 72000, no tables are set by this method, and positions 0 to 16 are set up.
     */
    public static void layoutShopScreen ()
    {
        WorldMap world = CupidGame.instance.world;
        Drawing.setFrameInterval (480);
        Drawing.setBackgroundColor (0xFF000000);
        Drawing.bindWorld (world);
        Drawing.clearWorld (world);

        int[] idsList = parseSpriteCollection (GameData.levelData[3]);
        
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            switch (i)
            {
            case 2:
            case 3:
            case 4: GameData.poolAf.put(GameData.pendingMode, new Integer(144000)); break;
            case 5:
            case 6:
            case 7:
            case 8: GameData.poolAf.put(GameData.pendingMode, new Integer(72000)); break;
            }
        }
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            if (i>=0 && i<=16) processEntity(GameData.pendingMode);
        }
        Drawing.configureLayers(4, Integer.MAX_VALUE, 1, true);
        CupidGame.instance.flush ();
    }
    
    /**
     * Builds the help screen from levelData[2]: only position 0 gets table 15 and setup. No
     * configureLayers call comes before the flush, unlike the title, options, map and shop
     * screens.
     */
    public static void layoutHelpScreen ()
    {
        WorldMap world = CupidGame.instance.world;
        Drawing.setFrameInterval (480);
        Drawing.setBackgroundColor (0xFF000000);
        Drawing.bindWorld (world);
        Drawing.clearWorld (world);

        int[] idsList = parseSpriteCollection (GameData.levelData[2]);
        
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            // Both loops visit every id but act only on position 0, and they leave pendingRow and
            // pendingMode on the last id.
            if(i == 0) world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[15]);
        }
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            if(i == 0) processEntity(GameData.pendingMode);
        }
        CupidGame.instance.flush ();
    }

    /**
     * Builds the login screen from levelData[1] with a 500 frame interval and a white background,
     * then gives position 0 table 14 and runs its setup.
     */
    public static void layoutLoginScreen ()
    {
        WorldMap world = CupidGame.instance.world;
        // This is the only layout method that installs a layout; the others keep whatever layout
        // the world already has.
        world.setLayout (Layout.createDefault ());
        Drawing.setFrameInterval (500);
        Drawing.setBackgroundColor (0xFFFFFFFF);
        Drawing.bindWorld (world);
        Drawing.clearWorld (world);
        
        int[] idsList = parseSpriteCollection (GameData.levelData[1]);
        
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            if(i == 0) world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[14]);
            
        }
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            if(i == 0) processEntity(GameData.pendingMode);
        }
        CupidGame.instance.flush ();
    }
    
    /**
     * Builds the intro screen from levelData[0]. Position 1 gets table 13, then positions 0 and 1
     * are set up in that order, and position 1 is hidden right after its setup whatever its
     * handlers did to its visibility.
     */
    public static void layoutIntroScreen ()
    {
        WorldMap world = CupidGame.instance.world;
        Drawing.setFrameInterval (480);
        Drawing.setBackgroundColor (0xFF000000);
        Drawing.bindWorld (world);
        Drawing.clearWorld (world);

        int[] idsList = parseSpriteCollection (GameData.levelData[0]);
        
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            switch (i)
            {
            case 1: world.getSlot(GameData.pendingMode).setTable (GameData.tableBlocks[13]); break;
            }
        }
        for (int i = 0; i < idsList.length; i++)
        {
            GameData.pendingRow = GameData.pendingMode = idsList[i];
            switch (i)
            {
            case 0: processEntity(GameData.pendingMode); break;
            // processEntity restores pendingRow to this id, so the cell fetched for hiding is
            // position 1's own.
            case 1: processEntity(GameData.pendingMode); Drawing.setVisible(GameData.currentCell = world.getCell(GameData.pendingRow), false); break;
            }
        }
        CupidGame.instance.flush ();
    }
}

/*
 * Keeps the current screen's cells in three views at once: the rows array for lookup by number,
 * the cells Vector in depth order for moving and drawing, and the per-kind slotLists the scripts
 * walk. add and remove keep the three in step and run SceneLoader.resetState or clearState for
 * each of the cell's kinds. A removal is only recorded; compact, run by the outermost endUpdate or
 * by clear, then nulls the rows and squeezes the -1 holes out of lists whose slotDepths count is
 * 0. tick moves the cells, and refreshAll or paint re-sorts them by z before they are drawn.
 */
package app.schedule;

import java.util.Vector;

import app.core.Bounds;
import app.core.Cell;
import app.core.Drawing;
import app.core.IntHashMap;
import app.core.IntList;
import app.core.Layout;
import app.core.SpriteLayer;
import app.core.Ticker;
import platforms.Android.Graphics;
import platforms.Android.PointerEvent;
import platforms.common.Font;
import platforms.common.Fonts;

/**
 * The world of the current screen: its cells by row, in depth order, and per kind. slotLists[k]
 * holds the rows of the cells that belong to kind k; a removed row leaves -1 in its slot, and the
 * holes are dropped once a frame from the lists not being walked (slotDepths[k] 0). Each frame it
 * moves every cell by its velocity and acceleration, and it draws the cells on the screen.
 */
public final class Registry implements WorldMap, Ticker {

    /** Kinds run from 0 to 90. */
    private static final int KINDS = 91;
    /** The kinds that have a setup step in SceneLoader.processEntity. */
    private static final int[] SETUP_KINDS = { 1, 4, 5, 6, 7, 12, 13, 15, 16, 17, 20, 21, 22, 23, 24, 25,
            28, 29, 31, 32, 34, 37, 40, 41, 43, 44, 45, 47, 48, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61,
            62, 63, 81, 84, 86, 87, 88, 89, 90 };

    /**
     * Indexed by kind, 0 to 90; each list holds rows in the order their cells were added, and a
     * removed row stays as -1 until compact runs with the list not being walked.
     */
    public static final IntList[] slotLists = new IntList[KINDS];
    /** How many walks of each list are under way; while above 0 the list keeps its holes. */
    public static final int[] slotDepths = new int[KINDS];
    /** Rows the walks leave out. */
    public static final IntHashMap skipSet = new IntHashMap();
    /** Per kind: bit 4 is set when the kind has a setup step. */
    public static final int[] flags = new int[KINDS];

    static {
        // Every kind gets a list up front, so add and remove never meet a null list for any kind a
        // cell names.
        for (int i = 0; i < KINDS; i++) {
            slotLists[i] = new IntList();
        }
        for (int i = 0; i < SETUP_KINDS.length; i++) {
            // Only bit 4 is set here; flags is the same array WorldMap exposes, so scripts read
            // this bit through it.
            flags[SETUP_KINDS[i]] |= 4;
        }
    }

    /** The live cells from the lowest depth to the highest (drawn last, touched first). */
    public final Vector cells = new Vector();
    /** When set, a pair of cells that are both blocked is left out of the pair tests. */
    public boolean restricted;

    /**
     * Indexed by row and doubled when full; compact nulls a removed row's slot, but the slot is
     * never reused because rowCount only grows.
     */
    private Cell[] rows = new Cell[64];
    /** Rows are handed out once each, so a row never names two cells. */
    private int rowCount;
    /** The last version stamp handed out. */
    private int stamps;
    /**
     * Nesting depth of beginUpdate and endUpdate; compact runs only when the outermost endUpdate
     * brings it back to 0.
     */
    private int updating;
    /** The rows taken out in this frame. */
    private final IntList removedRows = new IntList();
    /**
     * Its width and height, times 2880 and scaled by Updater, give the area paint fills with the
     * background colour.
     */
    private Layout layout = Layout.createDefault();

    /**
     * Instances come only from create.
     */
    private Registry() {
    }

    public static Registry create() {
        return new Registry();
    }

    /**
     * Adds the cell and gives its row: the cell joins the list of every kind in its class list,
     * then SceneLoader.resetState runs for each of those kinds.
     */
    public int add(Cell cell) {
        // With 64 rows in use, the 65th add copies them into a new array of 128.
        if (rowCount == rows.length) {
            Cell[] grown = new Cell[rowCount * 2];
            System.arraycopy(rows, 0, grown, 0, rowCount);
            rows = grown;
        }
        int row = rowCount++;
        rows[row] = cell;
        cell.row = row;
        // The cell gets a stamp no other cell has had, since stamps only counts up.
        cell.stamp(++stamps);
        int at = cells.size();
        // Walks back from the end past every cell deeper than the new one, so it lands after all
        // cells of equal z; with depths 1, 3, 3, 5, a new cell of z 3 goes in at index 3, before
        // the 5.
        while (at > 0 && ((Cell) cells.elementAt(at - 1)).z > cell.z) {
            at--;
        }
        cells.insertElementAt(cell, at);
        // Every list is joined before any resetState runs, so the reset for one kind already finds
        // the row in the lists of the cell's other kinds.
        for (int i = 0; i < cell.sprites.length; i++) {
            slotLists[cell.sprites[i]].add(row);
        }
        for (int i = 0; i < cell.sprites.length; i++) {
            SceneLoader.resetState(cell.sprites[i], row);
        }
        return row;
    }

    /**
     * addCell, addEntity, addEntry, spawn and resolveSlot only pass on to add, so each gives a new
     * row exactly as add does.
     */
    public int addCell(Cell cell) {
        return add(cell);
    }

    public int addEntity(Cell cell) {
        return add(cell);
    }

    public int addEntry(Cell cell) {
        return add(cell);
    }

    public int spawn(Cell cell) {
        return add(cell);
    }

    public int resolveSlot(Cell cell) {
        return add(cell);
    }

    /** The cell's row, adding the cell first when it is not in the world. */
    public int indexOf(Cell cell) {
        // Rows are never reused, so the check fails only for a cell never added (row below 0) or
        // one already compacted out; a cell removed this frame still passes and keeps its old row
        // without being added again.
        return cell.row >= 0 && cellAt(cell.row) == cell ? cell.row : add(cell);
    }

    /**
     * Takes the row's cell out: it is no longer drawn, its version changes (so timer events queued
     * for it are skipped), it leaves -1 in its lists, and SceneLoader.clearState runs for each of
     * its kinds. Its row still gives the cell until the frame ends, since the game goes on reading
     * where a cell it took out was (the mark of a hit Cupid is put where his body was); from the
     * next frame on it gives null. A row already out is left as it is.
     */
    public void remove(int row) {
        Cell cell = cellAt(row);
        if (cell == null || cell.removed) {
            return;
        }
        // The rows slot is kept until compact, so cellAt still gives the cell for the rest of the
        // frame.
        removedRows.add(row);
        cell.removed = true;
        cell.stamp(++stamps);
        // From here on the cell is neither moved by advanceTime nor drawn by paint.
        cells.removeElement(cell);
        skipSet.remove(row);
        for (int i = 0; i < cell.sprites.length; i++) {
            IntList list = slotLists[cell.sprites[i]];
            // Each entry is overwritten with -1 in place rather than shifted out, so a walk under
            // way over this list keeps valid indices; every occurrence of the row is marked, not
            // only the first.
            for (int j = 0; j < list.size; j++) {
                if (list.values[j] == row) {
                    list.values[j] = -1;
                }
            }
        }
        // clearState runs only after the row is out of every list, so a clear step for one kind no
        // longer finds it in the others.
        for (int i = 0; i < cell.sprites.length; i++) {
            SceneLoader.clearState(cell.sprites[i], row);
        }
    }

    /** Takes every cell out. */
    public void clear() {
        // remove skips rows already out, and compact right after nulls every row at once rather
        // than at the frame's end; a list being walked keeps its holes until a later compact.
        for (int row = 0; row < rowCount; row++) {
            remove(row);
        }
        compact();
    }

    /** Drops the rows taken out and the holes of every list that is not being walked. */
    private void compact() {
        // Only now does cellAt start giving null for these rows.
        for (int i = 0; i < removedRows.size; i++) {
            rows[removedRows.values[i]] = null;
        }
        removedRows.clear();
        // Squeezes in place: a list [3, -1, 7, -1] becomes [3, 7] with size and count 2; lists
        // with slotDepths above 0 are left untouched so their walks stay valid.
        for (int k = 0; k < KINDS; k++) {
            if (slotDepths[k] == 0) {
                IntList list = slotLists[k];
                int kept = 0;
                for (int i = 0; i < list.size; i++) {
                    if (list.values[i] != -1) {
                        list.values[kept++] = list.values[i];
                    }
                }
                list.size = list.count = kept;
            }
        }
    }

    /** The row's cell, or null for a row taken out of the world before this frame. */
    public Cell cellAt(int row) {
        // A row below 0 or never handed out gives null rather than an index error.
        return row >= 0 && row < rowCount ? rows[row] : null;
    }

    /**
     * The methods down to viewOf only pass on to cellAt and give the same cell or null.
     */
    public Cell get(int row) {
        return cellAt(row);
    }

    public Cell getCell(int row) {
        return cellAt(row);
    }

    public Cell spriteOf(int row) {
        return cellAt(row);
    }

    public Cell regionAt(int row) {
        return cellAt(row);
    }

    public Cell getSprite(int row) {
        return cellAt(row);
    }

    public Cell entityAt(int row) {
        return cellAt(row);
    }

    public Cell viewFor(int row) {
        return cellAt(row);
    }

    public Cell drawingFor(int row) {
        return cellAt(row);
    }

    public Cell getActor(int row) {
        return cellAt(row);
    }

    public Cell getViewport(int row) {
        return cellAt(row);
    }

    public Cell viewOf(int row) {
        return cellAt(row);
    }

    /** The SpriteLayer of the row's cell: its frames, colours and texts. */
    public SpriteLayer labelOf(int row) {
        // The row must give a cell; cellAt's null is not checked here. The methods that follow
        // only pass on to this one.
        return cellAt(row).layer;
    }

    public SpriteLayer getLabel(int row) {
        return labelOf(row);
    }

    public SpriteLayer slotAt(int row) {
        return labelOf(row);
    }

    public SpriteLayer getSlot(int row) {
        return labelOf(row);
    }

    public SpriteLayer skinOf(int row) {
        return labelOf(row);
    }

    public SpriteLayer getHandler(int row) {
        return labelOf(row);
    }

    public SpriteLayer getStats(int row) {
        return labelOf(row);
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /** Puts the view back to the default layout, as a state begins. */
    public void resetView() {
        layout = Layout.createDefault();
    }

    /** Empties the set of rows the walks leave out, as a state begins. */
    public void clearSelection() {
        skipSet.clear();
    }

    /**
     * onEnter, onResume and onLeave are called one after the other as a state begins; the world
     * keeps nothing from one state to the next but its cells, which the next layout clears.
     */
    public void onEnter() {
    }

    public void onResume() {
    }

    public void onLeave() {
    }

    /** Brings the depth order of the cells up to date, once a frame. */
    public void refreshAll() {
        order();
    }

    /** beginUpdate and endUpdate bracket the world's update of a frame; its end drops the holes. */
    public void beginUpdate() {
        updating++;
    }

    public void endUpdate() {
        // An endUpdate with no matching beginUpdate clamps the depth at 0 and still compacts.
        if (--updating <= 0) {
            updating = 0;
            compact();
        }
    }

    /**
     * Moves every cell on by the given time in ms: its velocity changes by its acceleration and
     * turns by its spin, then its place changes by its velocity.
     */
    public void advanceTime(long elapsed) {
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell) cells.elementAt(i);
            // Velocities are per second and accelerations per second squared, with elapsed in ms;
            // ax 2000 over 16 ms adds 32 to vx, but ax 50 over 16 ms gives 800 / 1000, which
            // truncates to 0, so small accelerations have no effect at short frame times.
            if (cell.ax != 0 || cell.ay != 0) {
                cell.vx += (int) (cell.ax * elapsed / 1000);
                cell.vy += (int) (cell.ay * elapsed / 1000);
            }
            if (cell.spin != 0) {
                // spin is in 1/2880 of a degree per second: a spin of 259200 over 1000 ms turns 90
                // degrees; the velocity is rotated with the standard rotation matrix and rounded
                // back to ints.
                double turn = Math.toRadians(cell.spin * (double) elapsed / 1000 / 2880);
                double vx = cell.vx;
                double vy = cell.vy;
                cell.vx = (int) Math.round(vx * Math.cos(turn) - vy * Math.sin(turn));
                cell.vy = (int) Math.round(vx * Math.sin(turn) + vy * Math.cos(turn));
            }
            if (cell.vx != 0 || cell.vy != 0) {
                // The step is truncated too: vx 100 over 16 ms moves x by 1, not 1.6.
                cell.place((int) (cell.x + cell.vx * elapsed / 1000), (int) (cell.y + cell.vy * elapsed / 1000));
            }
        }
    }

    public void tick(long elapsed) {
        advanceTime(elapsed);
    }

    /** Hands a touch to the Client; colour is the touch mark's, which the world does not draw. */
    public void handlePointer(PointerEvent event, int colour) {
        // colour is not used here; only the event goes on to the Client.
        Client.getInstance().handlePointer(event);
    }

    /**
     * Draws the world: the background colour, then each visible cell in depth order as a box in a
     * colour of its kind and frame, with its SpriteLayer over it.
     */
    public void paint(Graphics g) {
        // The mask drops the alpha byte of the background colour; the filled area is the layout
        // size in world units scaled to the screen.
        g.setColor(Drawing.backgroundColor & 0xFFFFFF);
        g.fillRect(0, 0, app.core.Updater.scaleX(layout.width * 2880, true), app.core.Updater.scaleY(layout.height * 2880, true));
        // Sorting here keeps the drawing right even for cells whose z changed since the last
        // refreshAll.
        order();
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell) cells.elementAt(i);
            Bounds box = cell.bounds;
            if (cell.visible && box != null) {
                int width = app.core.Updater.scaleX(box.width(), true);
                int height = app.core.Updater.scaleY(box.height(), true);
                int colour = colourOf(cell.kind, cell.frame);
                g.setColor(colour);
                g.fillRect(box.x(), box.y(), width, height);
                // Halves each channel for a darker outline of the same hue; the mask clears the
                // bit each channel's shift moves into its lower neighbour, so no channel bleeds
                // into the next.
                g.setColor((colour >> 1) & 0x7F7F7F);
                g.drawRect(box.x(), box.y(), width, height);
                cell.layer.render(g);
                // The help arrows have no label of their own: a word on each says where it leads, in
                // dark letters on a light face and light ones on a dark face (as when pressed).
                String word = cell.kind == 22 ? "Back" : cell.kind == 23 ? "Next" : null;
                if (word != null) {
                    // A weighted brightness from 0 to 2550: white gives 2550 and picks font 3,
                    // pure blue gives 255 and picks font 4.
                    int light = (colour >> 16 & 255) * 2 + (colour >> 8 & 255) * 7 + (colour & 255);
                    Font font = Fonts.fonts[light > 1180 ? 3 : 4];
                    // The word is centred across the box and set so its height sits in the middle
                    // of the box.
                    font.drawText(word, box.x(), box.y() + (height - font.getHeight()) / 2, width, Font.HCENTER, false);
                }
            }
        }
    }

    /** Sorts the cells by depth, keeping the order of those at the same depth. */
    private void order() {
        // Insertion sort: stable, and it only walks each cell once when the order has not changed
        // since the last call, which is the common case from one frame to the next.
        for (int i = 1; i < cells.size(); i++) {
            Cell cell = (Cell) cells.elementAt(i);
            int j = i;
            while (j > 0 && ((Cell) cells.elementAt(j - 1)).z > cell.z) {
                cells.setElementAt(cells.elementAt(j - 1), j);
                j--;
            }
            cells.setElementAt(cell, j);
        }
    }

    /**
     * 0xRRGGBB of a kind and frame: the kind gives the hue (golden-angle steps, so kinds near in
     * number lie far apart in hue), the frame the saturation and brightness.
     */
    private static int colourOf(int kind, int frame) {
        // The hue in degrees is kind times 137.508, mod 360: kind 1 gives 137.508 and kind 2 gives
        // 275.016.
        double hue = Math.floorMod(kind * 137508, 360000) / 1000.0;
        // frame / 5 mod 4 picks saturation 0.35, 0.55, 0.75 or 0.95, and frame mod 5 picks value
        // 0.95 down to 0.47; frame 7 gives saturation 0.55 and value 0.71.
        double saturation = 0.35 + Math.floorMod(frame / 5, 4) * 0.2;
        double value = 0.95 - Math.floorMod(frame, 5) * 0.12;
        double chroma = value * saturation;
        double part = chroma * (1 - Math.abs(hue / 60 % 2 - 1));
        double[] rgb;
        // Standard HSV to RGB: hue / 60 picks one of six sectors, each placing chroma and the
        // intermediate part in a different channel order.
        switch ((int) (hue / 60)) {
            case 0: rgb = new double[] { chroma, part, 0 }; break;
            case 1: rgb = new double[] { part, chroma, 0 }; break;
            case 2: rgb = new double[] { 0, chroma, part }; break;
            case 3: rgb = new double[] { 0, part, chroma }; break;
            case 4: rgb = new double[] { part, 0, chroma }; break;
            default: rgb = new double[] { chroma, 0, part }; break;
        }
        // Adding value minus chroma to each channel lifts the colour to its brightness; each
        // channel is then scaled to 0 to 255 and packed as 0xRRGGBB.
        double base = value - chroma;
        return (int) ((rgb[0] + base) * 255) << 16 | (int) ((rgb[1] + base) * 255) << 8 | (int) ((rgb[2] + base) * 255);
    }
}

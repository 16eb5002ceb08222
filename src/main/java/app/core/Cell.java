/*
 * Keeps one world object's state in public fields that other code reads and writes directly: class
 * list, box, motion, depth, frame, mode, visibility and version stamp. The create forms build an
 * unattached cell, and size turns a pixel width and height into fixed point and places the cell.
 * The layered form then hands the cell to its SpriteLayer. place keeps x, y and bounds in step,
 * matches tests two boxes for overlap, and stamp writes one value under all eight stamp names.
 */
package app.core;

/**
 * A thing in the world of the current screen: its class list (the kinds it belongs to), its box
 * and motion in fixed point (2880 to the layout pixel, per second for speeds), its drawing depth,
 * frame, mode and visibility, and its SpriteLayer. A cell is made unattached by create and gets
 * its row when the world adds it.
 */
public final class Cell {

	/** The class list: every kind the cell belongs to, its own kind first. One array, three names. */
	public short[] sprites;
	public short[] tags;
	public short[] groups;
	/** Its own kind, and the layer (image) id it was made with. */
	public int kind;
	public int layerId;
	/** Its row in the world, -1 until it is added. */
	public int row = -1;

	/**
	 * The version stamp timer events carry: it changes when the cell is added and when it is
	 * removed, so an event queued for an earlier stamp is skipped. All eight names hold it.
	 */
	public int version;
	public int handle;
	public int id;
	public int index;
	public int sprite;
	public int spriteId;
	public int depth;
	public int slot;

	/** Left, top, width and height. */
	public int x;
	public int y;
	public int width;
	public int height;
	/** The same box for hit tests and the SpriteLayer; null for a cell without a size. */
	public Bounds bounds;
	/** Drawing depth: a higher z is drawn later, on top. */
	public int z;
	/** Velocity and acceleration per axis. */
	public int vx;
	public int vy;
	public int ax;
	public int ay;
	/** How fast the velocity turns, in fixed-point degrees per second (positive turns clockwise). */
	public int spin;
	/** The frame (or animation) shown, and the mode (a SpriteLayer transform). */
	public int frame;
	public int mode;
	public boolean visible = true;
	/** A hidden cell is blocked: it takes no part in the pair tests. */
	public boolean blocked;
	public boolean removed;
	/** What the pair tests compare: the cell itself (see matches). */
	public final Cell link = this;
	public final SpriteLayer layer = new SpriteLayer();
	/** True when the SpriteLayer was given frames (the form of create with layer types). */
	public boolean layered;

	private Cell(short[] classes) {
		// All three names share one array, so an element written through one name shows through
		// the other two.
		sprites = tags = groups = classes;
		// An empty class list gives kind -1, and the create form that takes a kind overwrites this
		// value.
		kind = classes.length > 0 ? classes[0] : -1;
	}

	/** A cell of the given kind and layer id, w x h pixels, at x, y and depth z; the flag is not used. */
	public static Cell create(short[] classes, int kind, int layerId, int w, int h, int x, int y, int z, boolean flag) {
		Cell cell = new Cell(classes);
		cell.kind = kind;
		cell.layerId = layerId;
		cell.size(w, h, x, y, z);
		return cell;
	}

	/**
	 * Builds a new cell on every call, exactly as create does with the same arguments.
	 */
	public static Cell lookup(short[] classes, int kind, int layerId, int w, int h, int x, int y, int z, boolean flag) {
		return create(classes, kind, layerId, w, h, x, y, z, flag);
	}

	/** A cell whose SpriteLayer gets one frame per entry of layerTypes; its kind is its first class. */
	public static Cell create(short[] classes, int w, int h, int x, int y, int z, int[] layerTypes, boolean flag) {
		Cell cell = new Cell(classes);
		// Runs before layer.init, so the cell already has its box, place and depth when it is
		// handed to its SpriteLayer.
		cell.size(w, h, x, y, z);
		cell.layer.init(cell, layerTypes);
		cell.layered = true;
		return cell;
	}

	/** A cell with no size or place, which only carries its classes. */
	public static Cell create(short[] classes) {
		return new Cell(classes);
	}

	private void size(int w, int h, int x, int y, int z) {
		// Only width and height are scaled, so w 3 gives 8640; x and y are stored as given,
		// already in fixed point.
		width = w * 2880;
		height = h * 2880;
		// bounds is made before place runs, so place's moveTo reaches it and the box agrees with x
		// and y from the start.
		bounds = new Bounds(x, y, width, height);
		place(x, y);
		this.z = z;
	}

	/** True when the cell belongs to the given kind. */
	public boolean hasFlag(short kind) {
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] == kind) {
				return true;
			}
		}
		return false;
	}

	/** True when the two boxes overlap; with touching true, boxes whose edges only meet count too. */
	public boolean matches(Cell other, boolean touching) {
		// A cell made by create(classes) has no bounds, so it never matches anything and nothing
		// matches it.
		return bounds != null && other.bounds != null && bounds.intersects(other.bounds, touching);
	}

	/** Moves the left and top to x and y. */
	public void place(int x, int y) {
		this.x = x;
		this.y = y;
		// A cell without a size has no bounds, so only x and y change for it.
		if (bounds != null) {
			bounds.moveTo(x, y);
		}
	}

	/** Gives the cell a new version stamp under all its names. */
	public void stamp(int stamp) {
		version = handle = id = index = sprite = spriteId = depth = slot = stamp;
	}
}

/*
 * Applies the game's actions to cells and to the shared screen state, through one plain method per
 * action and many alias methods that forward to it. Cell actions write the Cell's public fields
 * and place through Cell.place, so bounds follow. Removal and clearing go to the world cast as a
 * Registry, timer events are pushed on CupidGame.instance.pageStack, and a change of state goes to
 * CupidGame.changeState. The screen state lives in static fields that layout calls set and that
 * reset returns to their starting values.
 */
package app.core;

import java.util.Hashtable;

import app.schedule.CupidGame;
import app.schedule.Registry;
import app.schedule.WorldMap;
import app.scheduler.ScheduledEvent;
import platforms.common.Labels;

/**
 * What the game does to the cells of the world and to the screen, under every name the game uses
 * for each: place, motion, frame, depth, mode and visibility of a cell, its removal, the timer
 * events, the change of state, and the screen's colour, room and drawn world.
 * <p>
 * Stand-ins: the sounds (the game has no sound files, so a sound only counts as playing) and the
 * achievements (no achievement service here, so an unlocked one is only remembered until the game
 * ends).
 */
public final class Drawing {

	/** The world drawn on the screen (bound by every layout), its background colour (ARGB). */
	public static Registry world;
	/**
	 * Opaque black; reset writes the same value back, so a change here has to be made there too.
	 */
	public static int backgroundColor = 0xFF000000;
	/** The frame interval a layout asks for, in ms, and the room resource of the state. */
	public static int frameInterval = 480;
	public static String room;
	/** Which of the game's sounds 0 to 3 are playing. */
	public static final boolean[] playing = new boolean[4];
	/**
	 * Keyed by achievement name, with the name as the value too; the shown code only ever asks
	 * containsKey, and Hashtable rejects a null name with NullPointerException.
	 */
	private static final Hashtable unlocked = new Hashtable();

	private Drawing() {}

	/** Moves the cell's left and top to x and y. */
	public static void setPosition(Cell cell, int x, int y) {
		cell.place(x, y);
	}

	public static void moveTo(Cell cell, int x, int y) {
		setPosition(cell, x, y);
	}

	public static void offsetCell(Cell cell, int x, int y) {
		setPosition(cell, x, y);
	}

	public static void placeSprite(Cell cell, int x, int y) {
		setPosition(cell, x, y);
	}

	public static void placeAt(Cell cell, int x, int y) {
		setPosition(cell, x, y);
	}

	/** Moves the cell's left to x. */
	public static void shiftCellLeft(Cell cell, int x) {
		// Reads the current top first, so only the left moves, and the bounds follow through
		// place.
		cell.place(x, cell.y);
	}

	/** Moves the cell's top to y. */
	public static void setY(Cell cell, int y) {
		cell.place(cell.x, y);
	}

	public static void shiftCellUp(Cell cell, int y) {
		setY(cell, y);
	}

	/** Sets the cell's velocity. */
	public static void setVelocity(Cell cell, int vx, int vy) {
		cell.vx = vx;
		cell.vy = vy;
	}

	public static void setOffset(Cell cell, int vx, int vy) {
		setVelocity(cell, vx, vy);
	}

	public static void drawAt(Cell cell, int vx, int vy) {
		setVelocity(cell, vx, vy);
	}

	public static void moveSprite(Cell cell, int vx, int vy) {
		setVelocity(cell, vx, vy);
	}

	public static void setMotion(Cell cell, int vx, int vy) {
		setVelocity(cell, vx, vy);
	}

	/** Adds to the cell's velocity. */
	public static void addMotion(Cell cell, int vx, int vy) {
		// Adds to the velocity rather than replacing it: vx 100 plus 50 leaves 150.
		cell.vx += vx;
		cell.vy += vy;
	}

	/** Sets the cell's velocity along x. */
	public static void setOffsetX(Cell cell, int vx) {
		cell.vx = vx;
	}

	/**
	 * setFlag, setLevel and drawCellA all forward to setOffsetX and only set vx.
	 */
	public static void setFlag(Cell cell, int vx) {
		setOffsetX(cell, vx);
	}

	public static void setLevel(Cell cell, int vx) {
		setOffsetX(cell, vx);
	}

	public static void drawCellA(Cell cell, int vx) {
		setOffsetX(cell, vx);
	}

	/** Sets the cell's velocity along y. */
	public static void setOffsetY(Cell cell, int vy) {
		cell.vy = vy;
	}

	public static void setRange(Cell cell, int vy) {
		setOffsetY(cell, vy);
	}

	public static void drawCellC(Cell cell, int vy) {
		setOffsetY(cell, vy);
	}

	/** Sets the cell's acceleration. */
	public static void alignTo(Cell cell, int ax, int ay) {
		cell.ax = ax;
		cell.ay = ay;
	}

	/** Sets the cell's acceleration along x. */
	public static void applyDelta(Cell cell, int ax) {
		cell.ax = ax;
	}

	public static void drawCellB(Cell cell, int ax) {
		applyDelta(cell, ax);
	}

	/** Sets the cell's acceleration along y. */
	public static void applyDeltaY(Cell cell, int ay) {
		cell.ay = ay;
	}

	public static void drawCellVertical(Cell cell, int ay) {
		applyDeltaY(cell, ay);
	}

	/**
	 * Sets how fast the cell's velocity turns, in fixed-point degrees per second: the circling
	 * entries get 1440000 or -1440000, 500 degrees a second one way or the other.
	 */
	public static void setDepth(Cell cell, int spin) {
		// This two-argument setDepth sets spin, while the four-argument setDepth below sets z; the
		// compiler picks one by the parameter list.
		cell.spin = spin;
	}

	/** Shows the given frame (or animation) of the cell. */
	public static void setFrame(WorldMap world, Cell cell, int frame) {
		cell.frame = frame;
	}

	/**
	 * The names from here to highlight forward to setFrame(world, cell, frame) and only set frame.
	 */
	public static void setAnimation(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void playAnimation(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void setLayer(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void setSpriteLayer(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void applyState(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void setState(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void draw(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void setSprite(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void placeCell(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	public static void highlight(WorldMap world, Cell cell, int frame) {
		setFrame(world, cell, frame);
	}

	/**
	 * Sets the cell's drawing depth; the world draws it in its new place from the next frame on.
	 * The flag does not change the drawing.
	 */
	public static void setDepth(WorldMap world, Cell cell, int z, boolean flag) {
		cell.z = z;
	}

	/**
	 * This and the next three names set z, among them the four-argument setFrame, which differs
	 * from the three-argument one above only in the flag.
	 */
	public static void placeAt(WorldMap world, Cell cell, int z, boolean flag) {
		setDepth(world, cell, z, flag);
	}

	public static void setFrame(WorldMap world, Cell cell, int z, boolean flag) {
		setDepth(world, cell, z, flag);
	}

	public static void setLayerFlag(WorldMap world, Cell cell, int z, boolean flag) {
		setDepth(world, cell, z, flag);
	}

	public static void enqueueAt(WorldMap world, Cell cell, int z, boolean flag) {
		setDepth(world, cell, z, flag);
	}

	/** Shows or hides the cell; a hidden cell is blocked from the pair tests. */
	public static void setVisible(Cell cell, boolean visible) {
		// Both fields are written together, so after this call blocked is always the opposite of
		// visible.
		cell.visible = visible;
		cell.blocked = !visible;
	}

	public static void setActive(Cell cell, boolean visible) {
		setVisible(cell, visible);
	}

	/** Sets the cell's mode, a SpriteLayer transform (0 none, 3 turned half round, ...). */
	public static void setMode(Cell cell, int mode) {
		cell.mode = mode;
		// Every cell stores mode, but only a cell given layer frames passes it on to its
		// SpriteLayer.
		if (cell.layered) {
			cell.layer.setTransformMode(mode);
		}
	}

	/** Takes the row's cell out of the world. */
	public static void refreshCell(WorldMap world, int row) {
		((Registry) world).remove(row);
	}

	/**
	 * The names from here to drawCell all remove the row's cell through refreshCell, whose cast
	 * needs the world to be a Registry or throws ClassCastException.
	 */
	public static void refreshEntity(WorldMap world, int row) {
		refreshCell(world, row);
	}

	public static void drawState(WorldMap world, int row) {
		refreshCell(world, row);
	}

	public static void redraw(WorldMap world, int row) {
		refreshCell(world, row);
	}

	public static void refreshEntry(WorldMap world, int row) {
		refreshCell(world, row);
	}

	public static void reset(WorldMap world, int row) {
		refreshCell(world, row);
	}

	public static void removeActor(WorldMap world, int row) {
		refreshCell(world, row);
	}

	public static void drawCell(WorldMap world, int row) {
		refreshCell(world, row);
	}

	/**
	 * Has timer event kind fire for the row after delay ms, unless the row's version has changed
	 * by then. The event waits on the game's pageStack, which the next frame hands to the
	 * EventScheduler.
	 */
	public static void enqueue(int kind, int row, int version, int delay, boolean pending) {
		// Only pushes the event. The version given is what is later compared with the row's stamp,
		// so a stamp taken before the row is re-added no longer matches.
		CupidGame.instance.pageStack.push(new ScheduledEvent(kind, row, version, delay, pending));
	}

	/**
	 * The names from here to the five-argument play forward to enqueue; the four-argument play
	 * below is a different method, for sounds.
	 */
	public static void postEvent(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void drawEvent(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void animate(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void startTimer(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void startTransition(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void triggerEffect(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void startEffect(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void spawnSprite(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	public static void play(int kind, int row, int version, int delay, boolean pending) {
		enqueue(kind, row, version, delay, pending);
	}

	/** True when sound n can be played: the sounds are not turned down to nothing. */
	public static boolean isEnabled(int sound) {
		// Every sound reads the same volume, slot 1 of Labels.volumes, so the answer is the same
		// for every n.
		return Labels.volumes[1] > 0;
	}

	public static boolean isLayerReady(int sound) {
		return isEnabled(sound);
	}

	public static boolean isSlotActive(int sound) {
		return isEnabled(sound);
	}

	/** Plays sound n, once or looping. */
	public static void play(int sound, int volume, int delay, boolean loop) {
		// Only marks n as playing; an n outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		playing[sound] = true;
	}

	public static void fadeLayer(int sound, int volume, int delay, boolean loop) {
		play(sound, volume, delay, loop);
	}

	public static void scheduleEvent(int sound, int volume, int delay, boolean loop) {
		play(sound, volume, delay, loop);
	}

	/** Stops sound n. */
	public static void clearSlot(int sound) {
		playing[sound] = false;
	}

	/** Stops every sound. */
	public static void stop() {
		// Walks all four slots, so a sound that was never started is simply set false again.
		for (int i = 0; i < playing.length; i++) {
			playing[i] = false;
		}
	}

	/** True for an achievement the game can unlock: every one it names. */
	public static boolean isAvailable(String name) {
		// Always true, whatever the name, so no achievement is ever reported as unavailable.
		return true;
	}

	public static boolean isUnlockable(String name) {
		return isAvailable(name);
	}

	public static boolean hasEffect(String name) {
		return isAvailable(name);
	}

	/** True once the achievement is unlocked. */
	public static boolean isActive(String name) {
		return unlocked.containsKey(name);
	}

	public static boolean isUnlocked(String name) {
		return isActive(name);
	}

	public static boolean isEffectRunning(String name) {
		return isActive(name);
	}

	/** Unlocks the achievement. */
	public static void activate(String name) {
		// Unlocking twice does no harm, since the second put replaces the same entry.
		unlocked.put(name, name);
	}

	public static void unlock(String name) {
		activate(name);
	}

	public static void startEffect(String name) {
		activate(name);
	}

	/** Goes over to the given state. */
	public static void fadeTo(int state) {
		// Hands the state number straight to changeState on the shared CupidGame instance.
		CupidGame.instance.changeState(state);
	}

	/** Takes the room resource of a state ("/room/N"); the game has no room data, so only its name is kept. */
	public static void loadRoom(String name) {
		// Replaces the name kept from any earlier state, and nothing is read from the resource.
		room = name;
	}

	public static void setBackgroundColor(int argb) {
		backgroundColor = argb;
	}

	public static void setFrameInterval(int ms) {
		// Stores the milliseconds as given, with no bound checked, so 0 or a negative value is
		// kept too.
		frameInterval = ms;
	}

	/** Makes the world the one drawn on the screen. */
	public static void bindWorld(WorldMap map) {
		// Because of the cast only a Registry can be bound; any other WorldMap throws
		// ClassCastException.
		world = (Registry) map;
	}

	/** Takes every cell out of the world, before a screen is built. */
	public static void clearWorld(WorldMap map) {
		((Registry) map).clear();
	}

	/**
	 * The layer set-up of the screens that move: here the world always draws its cells in depth
	 * order, so there is nothing to set.
	 */
	public static void configureLayers(int count, int limit, int step, boolean flag) {
	}

	/** Back to the drawing state of a new game: no sound playing, the default colour and interval. */
	public static void reset() {
		// Only the sounds, the colour and the interval are reset; the bound world, the room name
		// and the unlocked achievements stay as they were.
		stop();
		backgroundColor = 0xFF000000;
		frameInterval = 480;
	}
}

/*
 * Gathers static helpers over the world's cells and a random source. Each reader looks up the
 * row's Cell through WorldMap.cellAt and returns one field. Most names are thin aliases that
 * forward to a single reader per field, so changing that reader changes every alias.
 * setRandomRange draws a value into a per-channel slot, and nextRandom and its aliases return that
 * slot unchanged until the next draw, so a draw has to come before the read.
 */
package app.core;

import java.util.Random;

import app.schedule.WorldMap;

/**
 * Readings of a cell of the world in fixed point (2880 to the layout pixel): its place, size,
 * depth and velocity, under every name the game uses for each; the point where new cells are
 * made; and random draws in ranges set per channel.
 */
public final class Clock {

	/**
	 * Both channels share one generator, so the order in which the channels draw decides the
	 * values each one gets.
	 */
	private static final Random random = new Random();
	/** The last value drawn on each channel. */
	private static final long[] drawn = new long[2];

	private Clock() {}

	/** The left of the row's cell. */
	public static int cellX(WorldMap world, int row) {
		return world.cellAt(row).x;
	}

	/**
	 * Each method from here to bucketX forwards to cellX and so returns the cell's left.
	 */
	public static int xOf(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int rowStart(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int left(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int getX(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int readX(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int offsetX(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int positionX(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int posX(WorldMap world, int row) {
		return cellX(world, row);
	}

	public static int bucketX(WorldMap world, int row) {
		return cellX(world, row);
	}

	/** The top of the row's cell. */
	public static int cellY(WorldMap world, int row) {
		return world.cellAt(row).y;
	}

	/**
	 * Each method from here to timeOf forwards to cellY and so returns the cell's top.
	 */
	public static int yOf(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int rowEnd(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int top(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int getY(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int readY(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int offsetY(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int positionY(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int posY(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int bucketY(WorldMap world, int row) {
		return cellY(world, row);
	}

	public static int timeOf(WorldMap world, int row) {
		return cellY(world, row);
	}

	/** The width of the row's cell. */
	public static int width(WorldMap world, int row) {
		return world.cellAt(row).width;
	}

	/**
	 * Each method from here to spanX forwards to width, which is in fixed point: w pixels times
	 * 2880.
	 */
	public static int widthOf(WorldMap world, int row) {
		return width(world, row);
	}

	public static int rowRise(WorldMap world, int row) {
		return width(world, row);
	}

	public static int getWidth(WorldMap world, int row) {
		return width(world, row);
	}

	public static int readExtentX(WorldMap world, int row) {
		return width(world, row);
	}

	public static int scaleX(WorldMap world, int row) {
		return width(world, row);
	}

	public static int speedX(WorldMap world, int row) {
		return width(world, row);
	}

	public static int spanX(WorldMap world, int row) {
		return width(world, row);
	}

	/** The height of the row's cell. */
	public static int height(WorldMap world, int row) {
		return world.cellAt(row).height;
	}

	/**
	 * Each method from here to spanY forwards to height.
	 */
	public static int heightOf(WorldMap world, int row) {
		return height(world, row);
	}

	public static int rowSet(WorldMap world, int row) {
		return height(world, row);
	}

	public static int getHeight(WorldMap world, int row) {
		return height(world, row);
	}

	public static int readExtentY(WorldMap world, int row) {
		return height(world, row);
	}

	public static int scaleY(WorldMap world, int row) {
		return height(world, row);
	}

	public static int speedY(WorldMap world, int row) {
		return height(world, row);
	}

	public static int spanY(WorldMap world, int row) {
		return height(world, row);
	}

	/** The drawing depth of the row's cell. */
	public static int cellZ(WorldMap world, int row) {
		return world.cellAt(row).z;
	}

	public static int depthOf(WorldMap world, int row) {
		return cellZ(world, row);
	}

	/** The velocity of the row's cell. */
	public static int readVelX(WorldMap world, int row) {
		return world.cellAt(row).vx;
	}

	/**
	 * Returns vx; it differs from offsetOf(int) further down, which returns a channel's drawn
	 * value, only in its parameters.
	 */
	public static int offsetOf(WorldMap world, int row) {
		return readVelX(world, row);
	}

	public static int readVelY(WorldMap world, int row) {
		return world.cellAt(row).vy;
	}

	/** Where a new cell is made before its setup places it: the world's top left corner. */
	public static int originX() {
		return 0;
	}

	/**
	 * The names from here to currentTick all forward to originX, so they always return 0.
	 */
	public static int baseX() {
		return originX();
	}

	public static int currentScene() {
		return originX();
	}

	public static int tickStart() {
		return originX();
	}

	public static int currentX() {
		return originX();
	}

	public static int randomX() {
		return originX();
	}

	public static int screenX() {
		return originX();
	}

	public static int rangeStart() {
		return originX();
	}

	public static int currentTick() {
		return originX();
	}

	public static int originY() {
		return 0;
	}

	/**
	 * The names from here to currentFrame all forward to originY, so they always return 0.
	 */
	public static int baseY() {
		return originY();
	}

	public static int currentLayer() {
		return originY();
	}

	public static int tickEnd() {
		return originY();
	}

	public static int currentY() {
		return originY();
	}

	public static int randomY() {
		return originY();
	}

	public static int screenY() {
		return originY();
	}

	public static int rangeEnd() {
		return originY();
	}

	public static int currentFrame() {
		return originY();
	}

	/**
	 * Draws a value on the channel: a whole-unit multiple of 2880 from lo to hi, both ends
	 * included. nextRandom(channel) then gives it, as often as it is asked.
	 */
	public static void setRandomRange(int channel, long lo, long hi) {
		// Rounds lo up to a whole unit and hi down: lo 1000 and hi 10000 give first 1 and last 3.
		long first = Math.floorDiv(lo + 2879, 2880);
		long last = Math.floorDiv(hi, 2880);
		// nextDouble is below 1, so the step picked runs from 0 to last - first, and with the
		// numbers above the value is 2880, 5760 or 8640. When no multiple of 2880 lies between lo
		// and hi the count is 0, and the value is always 2880 * first.
		drawn[channel] = 2880 * (first + (long) (random.nextDouble() * (last - first + 1)));
	}

	/**
	 * This method and the three after it forward to setRandomRange unchanged.
	 */
	public static void randomize(int channel, long lo, long hi) {
		setRandomRange(channel, lo, hi);
	}

	public static void setRange(int channel, long lo, long hi) {
		setRandomRange(channel, lo, hi);
	}

	public static void prepareRandom(int channel, long lo, long hi) {
		setRandomRange(channel, lo, hi);
	}

	public static void randomRange(int channel, long lo, long hi) {
		setRandomRange(channel, lo, hi);
	}

	/** The value last drawn on the channel. */
	public static long nextRandom(int channel) {
		return drawn[channel];
	}

	/**
	 * This and the names after it up to lastRandom return the same stored value as nextRandom,
	 * without drawing again.
	 */
	public static long valueAt(int channel) {
		return nextRandom(channel);
	}

	public static long offsetOf(int channel) {
		return nextRandom(channel);
	}

	public static long next(int channel) {
		return nextRandom(channel);
	}

	public static long randomInRange(int channel) {
		return nextRandom(channel);
	}

	public static long random(int channel) {
		return nextRandom(channel);
	}

	public static long lastRandom(int channel) {
		return nextRandom(channel);
	}

	/**
	 * markStart and markEnd bracket the handling of a touch on the row; nothing is kept between
	 * them.
	 */
	public static void markStart(WorldMap world, int row) {
	}

	/**
	 * Empty like markStart, so the pair touches neither the world nor any stored value.
	 */
	public static void markEnd(WorldMap world, int row) {
	}
}

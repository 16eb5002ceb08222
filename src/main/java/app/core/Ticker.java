/*
 * Declares the single per-frame step that game parts implement.
 */
package app.core;

/**
 * A part of the game that is moved on once a frame by the time elapsed since the last frame.
 */
public interface Ticker {

	void tick(long delta);
}

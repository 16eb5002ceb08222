package app.core;

/**
 * A thing in the world of the current screen.
 */
public final class Cell {
}

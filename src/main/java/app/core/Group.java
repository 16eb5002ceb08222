package app.core;

/**
 * One of the groups GameData creates at start.
 */
public final class Group {
}

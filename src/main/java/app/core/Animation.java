package app.core;

/**
 * An animation of a cell. The game only holds a place for one (CupidGame.pendingAnimation) and
 * never plays it, so the class has no members.
 */
public final class Animation {
}

/*
 * Routes touch events from the platform to per-pointer WalkControllers and forwards each frame's
 * tick to them. The static touchEvents table says which cell kinds react to which touches, and
 * isLocked asks every controller whether it holds a given cell as its drag target. The world and
 * game references and the touch box are set once, in the constructor.
 */
package app.schedule;

import app.core.Bounds;
import app.core.Cell;
import app.core.Ticker;

import platforms.Android.PointerEvent;

/**
 * The touch input of the world. It owns one WalkController per supported pointer (pointer i is
 * tier i), hands each the presses, moves and releases of its pointer, and ticks them every frame.
 * Built once with the game.
 */
public final class Client implements Ticker {

    /**
     * Per cell kind from 12 on (index kind - 12): the low 16 bits are the touch events a cell of
     * that kind takes (1 press, 4 release, 8 drag pick), the high 16 bits those that need the
     * precise hit test. The kinds are the ones WalkController.applyEntityAction handles, with the
     * events it handles for each; the radio buttons 50 to 63 carry kind 34.
     */
    static final int[] touchEvents = new int[79];

    static {
        // Kinds 12, 21 and 59 take presses only, and no kind set here has any precise-hit bit in
        // the high half.
        touchEvents[12 - 12] = 1;
        touchEvents[21 - 12] = 1;
        touchEvents[59 - 12] = 1;
        int[] pressAndRelease = { 22, 23, 30, 34, 47, 48, 50, 51, 52, 53, 55, 63 };
        for (int i = 0; i < pressAndRelease.length; i++) {
            // OR-ing press and release gives 5 for these kinds.
            touchEvents[pressAndRelease[i] - 12] = 1 | 4;
        }
    }

    private static Client instance;

    /** The world whose cells the touches reach. */
    Registry scene;
    /** The game; its top screen tells whether a menu or dialog lies over the world. */
    CupidGame game;
    /** Half the width and height of the touch box around the finger, in world units (10 px). */
    int halfWidth = 10 * 2880;
    int halfHeight = 10 * 2880;
    /** The touch box, moved to the finger for the precise hit test. */
    Bounds viewBounds;
    WalkController[] touchPoints;

    public Client(CupidGame game, Registry world) {
        this.game = game;
        scene = world;
        // The box is 20 by 20 pixels in world units and sits at the origin until a touch moves it.
        viewBounds = new Bounds(0, 0, 2 * halfWidth, 2 * halfHeight);
        // Only one controller is built, so only pointer 0 is handled and handlePointer drops every
        // other pointer.
        touchPoints = new WalkController[] { new WalkController(this, 0) };
        // The static instance is the client built most recently.
        instance = this;
    }

    public static Client getInstance() {
        return instance;
    }

    /**
     * A cell is locked while a controller of the client holds it as its drag target.
     */
    static boolean isLocked(Client client, Cell cell) {
        for (int i = 0; i < client.touchPoints.length; i++) {
            // Returns on the first controller that holds the cell; if none holds it, the cell is
            // free.
            if (client.touchPoints[i].holds(cell)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands a touch to the controller of its pointer as a press (1), move (2) or release (4) at
     * its screen position. Touches of pointers without a controller are dropped.
     */
    public void handlePointer(PointerEvent event) {
        if (event.pointer < touchPoints.length) {
            // Any type other than pressed or dragged is passed on as a release.
            int action = event.type == PointerEvent.PRESSED ? 1 : event.type == PointerEvent.DRAGGED ? 2 : 4;
            touchPoints[event.pointer].onClick(event.x, event.y, action);
        }
    }

    /**
     * Empties every controller's queue without raising events; run when a state is entered.
     */
    public void reset() {
        for (int i = 0; i < touchPoints.length; i++) {
            touchPoints[i].reset();
        }
    }

    @Override
    public void tick(long elapsed) {
        for (int i = 0; i < touchPoints.length; i++) {
            touchPoints[i].tick(elapsed);
        }
    }
}

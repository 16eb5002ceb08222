/*
 * Holds the game's screen state between platform callbacks: a stack of Displayable screens over
 * the world surface, the tickers, frame counters and the frame clock. isReady gates every frame
 * and, on the first ready one, runs initControls and queues FIRST_STATE once. paint clears the
 * screen, draws the surface, then draws the stack from bottom to top. takePointer records releases
 * for pollAction and offers touches to the top screen only. Subclasses supply the states, pause,
 * resume and reset.
 */
package app.schedule;

import java.util.Vector;

import app.schedule.ui.Displayable;
import app.schedule.ui.MenuItem;
import platforms.Android.Display;
import platforms.Android.Graphics;
import platforms.Android.PointerEvent;
import platforms.Android.Renderer;
import platforms.Android.SolonGame;
import platforms.Android.Surface;

/**
 * The game's side of the screen: the stack of screens shown over the world (the top one takes
 * the touches), the parts ticked each frame, the frame's readiness, pause and resume, and leaving
 * the game.
 * <p>
 * The platform drives it, on the main thread: about every 16 ms, when isReady(), update() and
 * then tick(elapsed ms) on every entry of tickers, then a redraw, where paint(Graphics) draws the
 * surface (the world) and the stacked screens over it. Touches go to onPointerEvent.
 */
public abstract class GameCanvas {

	/** The state the game starts in: the logo screen, which moves on to the next by itself. */
	private static final int FIRST_STATE = 1;

	/** The screen's size in pixels, taken from the Display once it has one. */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int scrollX;
	public static int scrollY;

	/** The parts ticked each frame (app.core.Ticker): the world and the game's tickers. */
	public final Vector tickers = new Vector();
	/** The surface the world is drawn on, made on the first change of state. */
	public Surface surface;
	public Renderer renderer;
	/** Frames since the state began, and since its loading ended. */
	public int frameTick;
	/**
	 * Both counters rise only in isReady, once per ready frame, and nothing in this class resets
	 * them. A paused or unsized frame returns early and leaves them unchanged.
	 */
	public int idleFrames;
	/** When the last frame ran (System.currentTimeMillis()); the platform measures from it. */
	public long lastFrameTime;

	protected final Object lock = new Object();
	/** True while the game is paused (set by pause(), cleared by resume()). */
	protected boolean paused;
	/** Set by resume(): the next frame starts the frame clock anew. */
	protected boolean wakeFlag;

	/**
	 * The last element is the top screen, the one that receives touches and is painted last. show
	 * keeps each screen in it at most once.
	 */
	private final Vector stack = new Vector();
	private Display display;
	/**
	 * Set by the first ready frame and never cleared, so initControls and queueState(FIRST_STATE)
	 * run once per canvas, even across later attach calls.
	 */
	private boolean started;
	/** The input action since the last pollAction(): 256 when a touch was released, else 0. */
	private int action;

	protected GameCanvas(Display display) {
		attach(display);
	}

	public static void setScrollY(int y) {
		scrollY = y;
	}

	/** Shows the game on the given Display. */
	public void attach(Display display) {
		this.display = display;
		renderer = display.renderer;
	}

	/**
	 * True when a frame may run: the game is not paused and the Display has its size. The first
	 * such frame makes the controls and queues the first state.
	 */
	public boolean isReady() {
		// Width 0 means the Display has no size yet. Returning here also keeps the one-time start
		// from running before screenWidth and screenHeight hold the Display's values.
		if (paused || display.getWidth() == 0) {
			return false;
		}
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (!started) {
			started = true;
			initControls();
			queueState(FIRST_STATE);
		}
		// Checked only once the frame is known to run, so the clock restarts on the first frame
		// that actually runs after wakeFlag is set.
		if (wakeFlag) {
			wakeFlag = false;
			prepare();
		}
		frameTick++;
		idleFrames++;
		return true;
	}

	/** The game's step of a frame, before the tickers. */
	public abstract void update();

	/** Makes the menu items that live across states; called before the first state. */
	protected abstract void initControls();

	public abstract void queueState(int state);

	public abstract void onPointerEvent(PointerEvent event);

	public abstract void pause();

	public abstract void resume();

	public abstract void resetGame();

	/** Draws the world's surface, then every shown screen from the bottom of the stack up. */
	public void paint(Graphics g) {
		// The whole screen is filled black first, so any area the surface and screens leave
		// uncovered shows black.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (surface != null) {
			surface.paint(g);
		}
		for (int i = 0; i < stack.size(); i++) {
			// If the surface has also been put on the stack, this identity check keeps it from
			// being painted a second time over the screens below it.
			if (stack.elementAt(i) != surface) {
				((Displayable) stack.elementAt(i)).paint(g);
			}
		}
	}

	/** Puts the screen on top of the stack (taking it from lower down if it is there). */
	public void show(Displayable screen) {
		if (screen != null) {
			// Removing first moves a screen that is already shown to the top instead of adding a
			// second copy. A null screen is ignored.
			stack.removeElement(screen);
			stack.addElement(screen);
		}
	}

	/** Takes the top screen off the stack. */
	public void goBack() {
		if (!stack.isEmpty()) {
			stack.removeElementAt(stack.size() - 1);
		}
	}

	/** The top screen, or null when none is shown. */
	public Displayable currentDisplayable() {
		return stack.isEmpty() ? null : (Displayable) stack.lastElement();
	}

	public Displayable current() {
		return currentDisplayable();
	}

	/** Empties the stack, as a new state begins. */
	public void resetScreens() {
		stack.removeAllElements();
	}

	/**
	 * Hands a touch to the top screen and notes a release for pollAction(); true when the screen
	 * took it, so that it does not reach the world.
	 */
	protected boolean takePointer(PointerEvent event) {
		// Every release sets the action, even when no screen is shown or the top screen refuses
		// the event.
		if (event.type == PointerEvent.RELEASED) {
			action = MenuItem.ACTIVATE;
		}
		Displayable top = currentDisplayable();
		// With no screen shown, pointer is never called, and false lets the touch through to the
		// world.
		return top != null && top.pointer(event);
	}

	/** The input action since the last call (256 a touch released, 0 none), then forgets it. */
	public int pollAction() {
		// Read and clear: after one release, two calls in a row return 256 and then 0.
		int polled = action;
		action = 0;
		return polled;
	}

	/** Leaves the game, as the player confirmed. */
	public void confirmAction() {
		SolonGame.instance.finish();
	}

	/** Starts the frame clock anew, so that time spent loading or paused is not one frame's. */
	public void prepare() {
		lastFrameTime = System.currentTimeMillis();
	}

	/** Has the screen drawn anew as the game now stands (just paused or resumed). */
	public void updateState() {
		renderer.refresh();
	}

	/** Has the screen that was just built drawn. */
	public void flush() {
		renderer.refresh();
	}
}

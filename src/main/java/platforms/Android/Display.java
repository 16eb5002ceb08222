/*
 * Bridges the Android view to the game held in CupidGame.instance. onDraw wraps each frame's
 * canvas in a new Graphics, stored on the Renderer before the game paints. Touches become
 * PointerEvents fed to the game, and the menu and back keys switch between the game's menus. Touch
 * and key handling read CupidGame.instance with no null check, so the activity must create the
 * game first; only drawing copes with its absence.
 */
package platforms.Android;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.schedule.CupidGame;

/**
 * The game's screen, the view the activity shows: it draws the game, hands touches to it as
 * PointerEvents, and turns the menu key into the pause menu's soft button and the back key into
 * the back soft button.
 */
public class Display extends View {

	public final Renderer renderer = new Renderer(this);

	public Display(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (CupidGame.instance != null) {
			// The Graphics is stored on the renderer before paint runs, because Font and
			// Renderer.prepare reach the current frame through Renderer.graphics rather than
			// through this argument.
			CupidGame.instance.paint(renderer.graphics = new Graphics(canvas));
		}
	}

	/** Each finger that goes down, moves or goes up is one PointerEvent. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action index names the finger only for down and up actions. A move carries every
		// finger's position, so the MOVE case reports each pointer as a drag.
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			touch(PointerEvent.PRESSED, event, index);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				touch(PointerEvent.DRAGGED, event, i);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// A cancelled gesture ends as a release, so the game is never left holding a finger it
		// thinks is still down.
		case MotionEvent.ACTION_CANCEL:
			touch(PointerEvent.RELEASED, event, index);
			break;
		}
		return true;
	}

	private void touch(int type, MotionEvent event, int index) {
		// Coordinates are truncated to whole pixels. The pointer id, not the index, names the
		// finger, because the id stays the same across events while indexes shift.
		CupidGame.instance.onPointerEvent(new PointerEvent(type, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index)));
	}

	/**
	 * Menu opens the pause menu, or closes it when it is open. Back closes the pause menu or a
	 * dialog or panel over the game, and otherwise opens the pause menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CupidGame game = CupidGame.instance;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// With the main menu up, the menu key asks the game to quit; anywhere else it shows
			// the resume menu.
			if (game.isMainMenuShown()) {
				game.requestQuit();
			} else {
				game.showResumeMenu();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// && binds tighter than ||, so this reads: the main menu is shown, or a game screen
			// has something other than the world surface on top.
			if (game.isMainMenuShown() || game.isGameScreen() && game.currentDisplayable() != game.surface) {
				game.showMainMenu();
			} else {
				game.showResumeMenu();
			}
			return true;
		}
		// Other keys keep the view's default handling.
		return super.onKeyDown(keyCode, event);
	}
}

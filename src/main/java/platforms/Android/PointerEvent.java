/*
 * Carries one finger event from Display to the game as immutable values. type is one of the three
 * constants, and pointer is Android's pointer id, which stays the same for one finger through its
 * press, drags and release.
 */
package platforms.Android;

/**
 * One touch on the screen: whether the finger went down, moved or went up, where (screen pixels)
 * and which finger (0 for the first).
 */
public class PointerEvent {

	public static final int PRESSED = 0, DRAGGED = 1, RELEASED = 2;

	public final int type;
	public final int x;
	public final int y;
	public final int pointer;

	public PointerEvent(int type, int x, int y, int pointer) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.pointer = pointer;
	}
}

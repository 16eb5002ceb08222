/*
 * A menu calls onButtonPress with the soft button just pressed.
 */
package app.core;

/**
 * Told when a soft button is pressed.
 */
public interface ButtonListener {

	void onButtonPress(Button button);
}

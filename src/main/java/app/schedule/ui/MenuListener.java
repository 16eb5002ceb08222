/*
 * Callback a Menu or MenuItem makes with the item and the action id.
 */
package app.schedule.ui;

/**
 * Told when a menu item is pressed or a slider's value is changed; actionId 256 is a press.
 */
public interface MenuListener {

	void onMenuAction(MenuItem item, int actionId);
}

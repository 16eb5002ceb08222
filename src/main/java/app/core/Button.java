/*
 * Pairs a fixed label with one of the type codes BACK, EXIT or ITEM, and menus read both fields
 * directly.
 */
package app.core;

/**
 * A soft button: a label and a type (2 back, 7 exit, 8 item). A menu shows it in its button bar
 * and hands a press to its ButtonListener.
 */
public final class Button {

	public static final int BACK = 2;
	public static final int EXIT = 7;
	public static final int ITEM = 8;

	public final String label;
	public final int type;

	public Button(String label, int type) {
		this.label = label;
		this.type = type;
	}
}

/*
 * Holds items and soft buttons in one index space for focus and hit tests: 0 to items.size() - 1
 * are items, and the buttons come after them. layout must run after the items change and before
 * paint or pointer, since tops sizes both and items beyond it are neither drawn nor hit. pointer
 * pairs PRESSED and RELEASED through pressed, so an element is activated only when the finger goes
 * down and comes up on it; activate sends buttons to the owner and items to their listener or the
 * menu's.
 */
package app.schedule.ui;

import java.util.Vector;

import app.core.Button;
import app.core.ButtonListener;
import platforms.Android.Graphics;
import platforms.Android.PointerEvent;
import platforms.common.Font;

/**
 * A list of items, one under the other, in a box on the screen, and under them a bar of soft
 * buttons. A tap on an item focuses it while the finger is down and presses it when the finger
 * comes up on it; a tap on a soft button goes to the owner's onButtonPress.
 * <p>
 * Its three layout numbers: the space between rows (4 px a step), the padding inside the box (8
 * px a step) and the style bits: 1 a filled panel, 2 a frame, 4 centred texts. A menu with a panel
 * takes every touch while it is on top; one without takes only those on its items and buttons.
 */
public class Menu extends Displayable {

	private static final int STYLE_PANEL = 1;
	private static final int STYLE_FRAME = 2;
	private static final int STYLE_CENTRED = 4;

	private final int gap;
	private final int padding;
	private final int style;
	private final ButtonListener owner;
	private final Font font;
	private final Vector items = new Vector();
	private final Vector buttons = new Vector();
	private MenuListener listener;
	/** Focused element: an item index, then the buttons after the items; -1 for none. */
	private int focus = -1;
	/** Element under the finger since it went down, -1 for none. */
	private int pressed = -1;
	/** Top of each item's box, set by layout(), relative to the menu. */
	private int[] tops = new int[0];

	public Menu(int x, int y, int width, int height, int gap, int padding, int style, ButtonListener owner, Font font) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// gap 2 gives 8 px between rows; padding 1 gives 8 px of inner margin.
		this.gap = gap * 4;
		this.padding = padding * 8;
		this.style = style;
		this.owner = owner;
		this.font = font;
	}

	public void setListener(MenuListener listener) {
		this.listener = listener;
	}

	/** Drops the items; the soft buttons stay. */
	public void clear() {
		items.removeAllElements();
		// The old tops would no longer match the items, so they are dropped until the next layout.
		tops = new int[0];
		focus = -1;
	}

	public void add(MenuItem item) {
		items.addElement(item);
	}

	public void addButton(Button button) {
		buttons.addElement(button);
	}

	/** Places the items one under the other and makes the box as high as they need. */
	public void layout() {
		tops = new int[items.size()];
		int top = padding;
		for (int i = 0; i < items.size(); i++) {
			tops[i] = top;
			top += item(i).rows() * rowHeight();
		}
		// With padding 8, gap 8, a 20 px font and two one-line items: rows are 28 high, top ends
		// at 8 + 56 = 64, and the height is 64 + 8 + 28 + 8 = 108 with buttons, 72 without.
		height = top + padding + (buttons.isEmpty() ? 0 : barHeight() + gap);
	}

	public void setFocus(Button button) {
		focus = items.size() + buttons.indexOf(button);
	}

	/** Focuses the first item, or the first soft button when there is no item. */
	public void focusFirst() {
		// Index 0 is the first item, or the first button when there are no items.
		focus = items.size() + buttons.size() > 0 ? 0 : -1;
	}

	/** The menu never holds more than its box shows, so the first row is always at the top. */
	public void resetScroll() {
	}

	/** The focused item, or null when a soft button or nothing is focused. */
	public MenuItem selected() {
		return focus >= 0 && focus < items.size() ? item(focus) : null;
	}

	@Override
	public void paint(Graphics g) {
		if ((style & STYLE_PANEL) != 0) {
			g.setColor(32, 32, 80);
			g.fillRoundRect(x, y, width, height, 24, 24);
		}
		if ((style & STYLE_FRAME) != 0) {
			g.setColor(255, 255, 255);
			g.drawRoundRect(x, y, width, height, 24, 24);
		}
		int anchor = (style & STYLE_CENTRED) != 0 ? Font.HCENTER : 0;
		// The i < tops.length guard skips items added since the last layout.
		for (int i = 0; i < items.size() && i < tops.length; i++) {
			if (i == focus) {
				g.setColor(80, 80, 176);
				// The highlight reaches padding / 2 past the text on each side.
				g.fillRect(x + padding / 2, y + tops[i], width - padding, item(i).rows() * rowHeight());
			}
			item(i).paint(g, x + padding, y + tops[i], width - 2 * padding, rowHeight(), i == focus, anchor);
		}
		for (int i = 0; i < buttons.size(); i++) {
			int bx = buttonX(i);
			int by = barTop();
			if (items.size() + i == focus) {
				g.setColor(80, 80, 176);
			} else {
				g.setColor(48, 48, 48);
			}
			g.fillRoundRect(bx, by, buttonWidth(), barHeight(), 16, 16);
			g.setColor(255, 255, 255);
			g.drawRoundRect(bx, by, buttonWidth(), barHeight(), 16, 16);
			font.drawText(((Button) buttons.elementAt(i)).label, bx, by + (barHeight() - font.getHeight()) / 2, buttonWidth(), Font.HCENTER, false);
		}
	}

	@Override
	public boolean pointer(PointerEvent event) {
		int at = elementAt(event.x, event.y);
		// A press on nothing clears pressed but leaves the focus where it was.
		if (event.type == PointerEvent.PRESSED) {
			pressed = at;
			if (at >= 0) {
				focus = at;
			}
		} else if (event.type == PointerEvent.RELEASED) {
			int was = pressed;
			pressed = -1;
			// Sliding off an element before lifting the finger cancels the tap.
			if (at >= 0 && at == was) {
				activate(at, event.x);
			}
		}
		// A modal menu claims every touch, even outside its box; otherwise only a touch on an
		// element, including a move over one, is claimed.
		return isModal() || at >= 0;
	}

	@Override
	public boolean isModal() {
		return (style & STYLE_PANEL) != 0;
	}

	/** Presses the item (or the menu's listener hears of it when the item has none) or the button. */
	private void activate(int element, int px) {
		if (element >= items.size()) {
			// Buttons are numbered after the items, so the item count is taken off to find the
			// button.
			owner.onButtonPress((Button) buttons.elementAt(element - items.size()));
		} else if (item(element).listener == null && listener != null) {
			listener.onMenuAction(item(element), MenuItem.ACTIVATE);
		} else {
			item(element).tap(px, x + padding, width - 2 * padding);
		}
	}

	/**
	 * The item or button at the point, numbered as focus is; -1 for none. An item that no listener
	 * hears (a dialog's text) is not one to press.
	 */
	private int elementAt(int px, int py) {
		for (int i = 0; i < items.size() && i < tops.length; i++) {
			int top = y + tops[i];
			// An item counts as hit only when it has a listener or the menu has one.
			if ((item(i).listener != null || listener != null)
					&& px >= x && px < x + width && py >= top && py < top + item(i).rows() * rowHeight()) {
				return i;
			}
		}
		// The bar sits at the same top as the first item, and items are tested first, so where the
		// bar overlaps an item row the item takes the touch.
		int by = barTop();
		for (int i = 0; i < buttons.size(); i++) {
			if (px >= buttonX(i) && px < buttonX(i) + buttonWidth() && py >= by && py < by + barHeight()) {
				return items.size() + i;
			}
		}
		return -1;
	}

	private MenuItem item(int i) {
		return (MenuItem) items.elementAt(i);
	}

	private int rowHeight() {
		return font.getHeight() + gap;
	}

	private int barHeight() {
		return font.getHeight() + padding;
	}

	/**
	 * The soft buttons stand side by side in the menu's top right corner, each only as wide as the
	 * widest label needs, so that they hide as little as they can of the screen below and no text
	 * of its titles.
	 */
	private int barTop() {
		return y + padding;
	}

	private int buttonWidth() {
		float widest = 0;
		for (int i = 0; i < buttons.size(); i++) {
			widest = Math.max(widest, font.paint.measureText(((Button) buttons.elementAt(i)).label));
		}
		// Measured again on each call from the labels: the widest label plus padding / 2.
		return (int) widest + padding / 2;
	}

	private int buttonX(int i) {
		// Buttons are laid right to left from the menu's right edge: with x 0, width 200, padding
		// 8 and two buttons 54 wide, button 1 starts at 138 and button 0 at 80, each followed by a
		// 4 px gap.
		return x + width - padding / 2 - (buttons.size() - i) * (buttonWidth() + padding / 2);
	}
}

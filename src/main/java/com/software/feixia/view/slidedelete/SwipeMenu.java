package com.software.feixia.view.slidedelete;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a swiped row shows at its right end.
 */
public class SwipeMenu {
	/**
	 * Buttons show left to right in the order they were added.
	 */
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}

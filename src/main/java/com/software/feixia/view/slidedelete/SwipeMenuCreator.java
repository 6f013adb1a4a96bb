package com.software.feixia.view.slidedelete;

/**
 * Fills the swipe menu of a row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
	/**
	 * Called once per newly built row; a recycled row keeps its menu.
	 */
	void create(SwipeMenu menu);
}

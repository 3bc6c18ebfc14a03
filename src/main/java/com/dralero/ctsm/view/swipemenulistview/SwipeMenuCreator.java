package com.dralero.ctsm.view.swipemenulistview;

/**
 * Used to build item of menu
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Implementations add their menu items to the passed menu.
	 */
	void create(SwipeMenu menu);
}

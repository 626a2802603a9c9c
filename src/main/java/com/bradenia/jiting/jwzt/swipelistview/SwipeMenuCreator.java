/*
 * Callback interface whose single create method receives a SwipeMenu to set up.
 */
package com.bradenia.jiting.jwzt.swipelistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}

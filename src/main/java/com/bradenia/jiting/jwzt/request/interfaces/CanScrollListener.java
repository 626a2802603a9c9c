/*
 * Listener told through two no-argument methods whether scrolling is possible.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface CanScrollListener {
    void canScroll();

    void cantScroll();
}

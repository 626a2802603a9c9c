/*
 * Listener with three no-argument methods for the pull-up, pull-down and no-pull states.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface ScrollVerticalListener {
    void canPullUp();

    void cantPull();

    void canPullDown();
}

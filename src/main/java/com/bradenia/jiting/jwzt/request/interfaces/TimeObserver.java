/*
 * Observer receiving the current time as a whole number of seconds.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface TimeObserver {
    void onTimeChanged(int currentTimeInSeconds);
}

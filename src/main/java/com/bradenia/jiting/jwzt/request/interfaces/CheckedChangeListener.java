/*
 * Single-method listener receiving the int position of a checked-state change.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface CheckedChangeListener {
    void checkPosition(int position);
}

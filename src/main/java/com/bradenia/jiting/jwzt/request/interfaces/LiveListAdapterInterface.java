/*
 * Single-method callback switching animation on or off with a boolean flag.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface LiveListAdapterInterface {
    void setAnimotion(boolean isAnimotion);
}

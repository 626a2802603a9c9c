/*
 * Single-method callback receiving the int position passed to setHuifang.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface HuiFangAdapterInterface {
    void setHuifang(int position);
}

/*
 * Single-method listener receiving the network mode as an int code.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface NetWorkListenerInterface {
    void isNetWork(int netWorkMode);
}

/*
 * Single no-argument callback signalling that a download deletion happened.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface DownLoadDeleteInterface {
    void setDownLoadDelete();
}

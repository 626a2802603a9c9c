/*
 * Single-method listener receiving the current volume as an int.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface VolumeListener {
    void onCurrentVoice(int currentVolume);
}

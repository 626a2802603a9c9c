/*
 * Callbacks taking an int position, one of them also a visibility boolean for animation.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface NotifycationRefreshUiInterface {
    void setDemondPlayData(int position);
    void setAnimotion(boolean isVisibly,int position);
}

/*
 * Three dialog outcome callbacks, each receiving the activity id as a String.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface DialogInterface {
    void setConfirm(String activityId);
    void setCanncel(String activityId);
    void setAlwaysConfirm(String activityId);
}

/*
 * Single callback requesting a refresh, given an int position and a String cid.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface FollowInterface {
    void setRefresh(int position,String cid);
}

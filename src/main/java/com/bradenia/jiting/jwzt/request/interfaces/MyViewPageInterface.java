/*
 * Single-method callback reporting the clicked int position.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface MyViewPageInterface {
    void setClickPosition(int position);
}

/*
 * Listener receiving a PullableScrollView with its new and previous x and y scroll coordinates.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.view.PullableScrollView;

public interface PullableScrollViewListener {

    void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy);
}

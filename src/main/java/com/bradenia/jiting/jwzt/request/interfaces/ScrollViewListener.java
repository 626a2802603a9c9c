package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.view.QuickScrollView;

/**
 * Same signature as PullableScrollViewListener's, but typed for QuickScrollView, so the two cannot
 * be swapped.
 */
public interface ScrollViewListener {

    /**
     * 滑动变化的监听
     *
     * @param scrollView
     * @param x          当前ScrollView的X坐标
     * @param y          当前ScrollView的Y坐标
     * @param oldx       原来ScrollView的X坐标
     * @param oldy       原来ScrollView的Y坐标
     */
    void onScrollChanged(QuickScrollView scrollView, int x, int y, int oldx, int oldy);
}

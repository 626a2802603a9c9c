package com.bradenia.jiting.jwzt.datepicker.view.viewcity;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel starts scrolling, and
 * onScrollingFinished() method is called when the wheel has finished scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Wheel state scrolling started
     * 
     * @param wheel
     *            the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Wheel state scrolling is finished
     * 
     * @param wheel
     *            the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}

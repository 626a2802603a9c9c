/*
 * Single-method listener receiving the int position of a clicked popup item.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface OnAlarmSettingPopItemClickListener {
    void onItemClick(int position);
}

/*
 * Callback pair, each method handed the affected ActivityHuoDongBean, for add and cancel.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;

public interface ActivityCallBackInterface {
    void setAddActivity(ActivityHuoDongBean mBean);
    void setCanncelActivity(ActivityHuoDongBean mBean);
}

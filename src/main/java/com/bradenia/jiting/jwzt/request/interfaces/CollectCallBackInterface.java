/*
 * Callback pair receiving a FindDetailBean when a collect is added or cancelled.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.bean.FindDetailBean;

public interface CollectCallBackInterface {
    void setAddCollect(FindDetailBean mBean);
    void setCanncelCollect(FindDetailBean mBean);
}

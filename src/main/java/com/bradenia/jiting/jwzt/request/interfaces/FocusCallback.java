/*
 * Callbacks given a SearchBean for setAddGuanzhuCallBack and setCanncelGuanZhuCallBack, plus a
 * no-argument UI refresh.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.bean.SearchBean;

public interface FocusCallback {
    void setAddGuanzhuCallBack(SearchBean itemBean);
    void setCanncelGuanZhuCallBack(SearchBean itemBean);
    void setRefreshUICallback();
}

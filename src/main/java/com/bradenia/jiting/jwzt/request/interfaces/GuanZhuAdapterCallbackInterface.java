/*
 * Same shape as FocusCallback, except that the add and cancel methods receive a CommunityListBean
 * instead of a SearchBean.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.bean.CommunityListBean;

public interface GuanZhuAdapterCallbackInterface {
    void setAddGuanzhuCallBack(CommunityListBean beanc);
    void setCanncelGuanZhuCallBack(CommunityListBean beanc);
    void setRefreshUICallback();
}

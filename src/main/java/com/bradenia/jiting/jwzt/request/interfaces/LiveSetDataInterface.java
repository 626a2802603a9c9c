/*
 * Two callbacks, each handed a LiveChatBean, named for the look-watching and image-text live
 * screens.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.bean.LiveChatBean;

public interface LiveSetDataInterface {


    void setLookWatchingActivity(LiveChatBean mBean);
    void setImageTextLiveActivity(LiveChatBean mBean);
}

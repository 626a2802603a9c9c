/*
 * Single callback with no arguments and no result, so it carries no data to the implementer.
 */
package com.bradenia.jiting.jwzt.download;

//全部暂停或全部开始的回调
public interface DownLoadAllPauseStart {
	void setAllPauseStart();
}

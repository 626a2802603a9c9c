package com.bradenia.jiting.jwzt.request.interfaces;

/**
 * <p>加载缓存的数据</p>
 *
 * @param <ReturnDataType> 数据类型
 */
public interface OnCacheDataListener<ReturnDataType> {
    /**
     * 请求成功
     *
     * @param dataType 数据
     */
    void onFinish(ReturnDataType dataType);

}

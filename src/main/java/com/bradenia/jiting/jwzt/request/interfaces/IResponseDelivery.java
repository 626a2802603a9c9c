package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.config.DataType;

import java.util.Map;

/**
 * <p>将响应状态和数据返回给调用方的接口</p>
 *
 * @param <T> 数据类型
 */
public interface IResponseDelivery<T> {

    /**
     * 请求成功
     *
     * @param request   重新构造请求
     * @param headers   正常响应的Header信息
     * @param data      返回的数据
     * @param cacheData 是缓存数据还是网络数据
     */
    void deliveryResponse(Request<?> request, Map<String, String> headers, T data, DataType cacheData);
}

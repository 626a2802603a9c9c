package com.bradenia.jiting.jwzt.request.interfaces;

import com.bradenia.jiting.jwzt.request.base.Request;
import com.bradenia.jiting.jwzt.request.config.DataType;
import com.bradenia.jiting.jwzt.request.network.HttpException;
import com.bradenia.jiting.jwzt.request.response.NetworkResponse;

import java.io.File;
import java.util.Map;

/**
 * <p>请求回调接口</p>
 *
 * @param <ReturnDataType> 数据类型
 */
public interface OnRequestListener<ReturnDataType> {
    /**
     * Runs before the request is sent, so callers can prepare state such as a loading view.
     */
    void onRequestPrepare(Request<?> request);

    /**
     * 请求成功,缓存的数据
     *
     * @param request 重新构造请求
     * @param headers 正常响应的Header信息
     * @param data    返回的数据
     */
    void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, ReturnDataType data);

    /**
     * 请求成功,网络返回的数据
     *
     * @param request 重新构造请求
     * @param headers 正常响应的Header信息
     * @param data    返回的数据
     */
    void onRequestFinish(Request<?> request, Map<String, String> headers, ReturnDataType data);

    /**
     * 最终执行的回调,不论成功或者失败都有可能执行.
     * <p>成功的情况下,无论缓存数据或者网络数据,都有可能执行,此时在前面可以区分{@link #onCacheDataLoadFinish(Request, Map, Object)}
     * {@link #onRequestFinish(Request, Map, Object)},数据是否是缓存数据或者网络数据</p>
     * <p>失败的情况下,一定会执行,同时{@link #onRequestFailed(Request, HttpException)}也被执行</p>
     * @param request 请求
     * @param headers 正常响应的Header信息
     * @param data    返回的数据
     */
    void onDone(Request<?> request, Map<String, String> headers, ReturnDataType data, DataType dataType);

    /**
     * 请求下载时的进度
     *
     * @param request
     * @param current 已完成
     * @param total   总长度
     */
    void onRequestDownloadProgress(Request<?> request, long current, long total);

    /**
     * 请求上传时的进度
     *
     * @param request
     * @param current
     * @param total
     * @param index
     */
    void onRequestUploadProgress(Request<?> request, long current, long total, int index, File file);

    /**
     * 请求成功,已经解析好的数据
     *
     * @param request         重新构造请求
     * @param networkResponse 正常响应的结果(包括statusCode,headers,)
     * @param data            返回的数据
     */
    void onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, ReturnDataType data);

    /**
     * 请求失败
     *
     * @param request   重新构造请求
     * @param exception 错误信息
     */
    void onRequestFailed(Request<?> request, HttpException exception);

    /**
     * 重试之前的操作,可以做些什么别的...
     *
     * @param request
     * @param retryIndex
     * @param exception
     */
    void onRequestRetry(Request<?> request, int retryIndex, HttpException exception);

}

/*
 * Stand-in for xUtils (com.lidroid.xutils) ResponseInfo, which is not served by Maven Central.
 * Only the members this project calls.
 */
package com.lidroid.xutils.http;

/** The answer of a successful HttpUtils_2 request. */
public class ResponseInfo<T> {

    /** The body of the answer. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

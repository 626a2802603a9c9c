/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which is not served by Maven Central.
 * Only the members this project calls, plus pay(). It reaches no payment service: pay() answers
 * "not paid" (resultStatus 6001) unless a test has set the answer with setPayResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer of a payment that did not take place. */
    public static final String UNPAID_RESULT = "resultStatus={6001};memo={支付未完成};result={}";

    private static String payResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the result string pay() answers with; null restores the unpaid answer. */
    public static synchronized void setPayResult(String result) {
        payResult = result;
    }

    /** Version of this stand-in. */
    public String getVersion() {
        return "stand-in-1.0";
    }

    /**
     * Pays a signed order. Answers a result string "resultStatus={..};memo={..};result={..}";
     * 9000 would mean paid.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            return payResult != null ? payResult : UNPAID_RESULT;
        }
    }
}

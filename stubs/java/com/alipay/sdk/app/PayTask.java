/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which is not served by Maven Central.
 * Only the members this project calls (the version); it reaches no payment service.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Version of this stand-in. */
    public String getVersion() {
        return "stand-in-1.0";
    }
}

// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (no registry serves the SDK).
// A billing stand-in: no payment is made; every order answers as unpaid (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay stand-in: no payment was made");
        return result;
    }
}

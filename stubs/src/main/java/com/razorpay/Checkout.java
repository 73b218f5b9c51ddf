/*
 * Stand-in for the Razorpay checkout SDK. The payment service can't be reached from here, so every checkout
 * answers unpaid: open() reports a cancelled payment to the activity's PaymentResultWithDataListener.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private String keyId;

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(final Activity activity, JSONObject options) {
        final PaymentData data = new PaymentData(options.optString("order_id", null), null);
        if (activity instanceof PaymentResultWithDataListener) {
            final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled: the payment service is not available", data));
        }
    }
}

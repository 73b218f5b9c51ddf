/* Stand-in for the Razorpay checkout SDK (a payment service this machine can't reach): the result callbacks. */
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String description, PaymentData paymentData);
}

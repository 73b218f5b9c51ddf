/* Stand-in for the Razorpay checkout SDK: what a payment attempt hands back to the app. */
package com.razorpay;

public class PaymentData {
    private final String orderId;
    private final String paymentId;

    public PaymentData(String orderId, String paymentId) {
        this.orderId = orderId;
        this.paymentId = paymentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}

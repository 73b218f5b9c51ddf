/* Element type of the resend_otp_for_coupon reply; no field of it is read. */
package com.pelvemex.mba.tsoperator.pojo.resend_otp_coupon

class ResendOtpCoupon

/*
 * Inner body object of the mobile validation response, holding a message and an OTP key.
 */
package com.pelvemex.mba.tsoperator.pojo.validate_mobile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Body()
{
@SerializedName("message")
@Expose
var message: String? = null

@SerializedName("otp_key")
@Expose
var otpKey: String? = null

}

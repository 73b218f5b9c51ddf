/* Reply type of send_otp_to_transfer_smart_mile; no field of it is read. */
package com.pelvemex.mba.tsoperator.pojo.send_otp_to_transfer_smart_mile.response

class SendOTPToTransferSmartMileResponse

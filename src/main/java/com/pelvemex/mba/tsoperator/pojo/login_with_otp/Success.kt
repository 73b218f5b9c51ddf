/* Type of the unused LoginWithOtp.success object; no field of it is read. */
package com.pelvemex.mba.tsoperator.pojo.login_with_otp

class Success

package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.seats.Contacts
import com.pelvemex.mba.tsoperator.pojo.service_details.PopupDetails
import com.pelvemex.mba.tsoperator.pojo.validate_coupon.ValidateCouponModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.gson.GsonBuilder
import com.razorpay.Checkout
import com.razorpay.PaymentResultWithDataListener
import org.json.JSONObject
import retrofit2.Call

class PaymentDetailsActivity : AppCompatActivity(), OnItemClickListener,
    View.OnClickListener, ApiListener, AlertDialogListener,
    DialogInterface.OnClickListener, DialogButtonListener,
    DialogMultiButtonListener, PaymentResultWithDataListener {

    var dialog: AlertDialog? = null
    private var contactDetails: Contacts? = Contacts()
    private var responseFormat: String? = null
    private var couponCode: String? = null
    private var email: String? = null
    private var deviceId: String? = null
    private var key: String? = null
    private var couponUrl: String? = null
    private var couponOtpUrl: String? = null
    private var resendOtpUrl: String? = null
    private var dialogType: String? = null
    private val TAG = ""

    // method used to show the stored popup details dialog, falling back to the return trip popup or the booking confirmation
    private fun showPopUpDetailsDialog() {
        if (AppData.popUpEnabled ) {
            val popupDetails: PopupDetails? =
                GsonBuilder().create().fromJson(
                    ModelPreferencesManager.preferences.getString("popupDetails", null),
                    PopupDetails::class.java
                )

            if (popupDetails != null && popupDetails.id != null) {

                dialogType = getString(R.string.popupDetailsDialog)
                val dialogMessage =
                    "${popupDetails.message}"

                dialog = this.let {
                    DialogUtils.alertFunction(
                        context = it,
                        title = "${popupDetails.title}",
                        body = dialogMessage,
                        positiveTxt = getString(R.string.Continue),
                        negativeTxt = getString(R.string.cancel),
                        listener = this
                    )
                }
            }
            else {
                showPopUpDetailsOnReturnTrip()
            }

        }
        else {
            showDialog()
        }
    }

    // method used to show the stored popup details of the return trip, falling back to the booking confirmation
    private fun showPopUpDetailsOnReturnTrip() {
        if (AppData.popUpEnabled ) {
            val isRoundTripPopupDetails: PopupDetails? =
                GsonBuilder().create().fromJson(
                    ModelPreferencesManager.preferences.getString("isRoundTripPopupDetails", null),
                    PopupDetails::class.java
                )

            if (isRoundTripPopupDetails != null && isRoundTripPopupDetails.id != null) {

                dialogType = getString(R.string.popupDetailsReturnTripDialog)
                val dialogMessage =
                    "${isRoundTripPopupDetails.message}"

                dialog = this.let {
                    DialogUtils.alertFunction(
                        context = it,
                        title = "${isRoundTripPopupDetails.title}",
                        body = dialogMessage,
                        positiveTxt = getString(R.string.Continue),
                        negativeTxt = getString(R.string.cancel),
                        listener = this
                    )
                }
            }
            else {
               showDialog()
            }

        }
        else {
            showDialog()
        }
    }

    private fun razorPayPayment(
        razorPayKey: String,
        paymentTitle: String,
        paymentDescription: String,
        imgUrl: String,
        colorTheme: String,
        currency: String,
        orderId: String,
        amount: String,
        email: String,
        mobileNumber: String
    ) {
        val activity: Activity = this
        val co = Checkout()

        co.setKeyID(razorPayKey)

        try {
            val options = JSONObject()
            options.put("name", paymentTitle)
            options.put("description", paymentDescription)
            options.put("image", imgUrl)
            options.put("theme.color", colorTheme)
            options.put("currency", currency)
            options.put("order_id", orderId)
            options.put("amount", amount)

            val prefill = JSONObject()
            prefill.put("email", email)
            prefill.put("contact", mobileNumber)

            options.put("prefill", prefill)
            co.open(activity, options)
        } catch (e: Exception) {
            Log.d(TAG, "Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

    // method used to show the confirm booking dialog
    private fun showDialog() {
        val description1 = getString(R.string.paymentConfirmText)
        val description2 = description1.replace("{TIME}", "10 min")
        val description3 = description2.replace("{EMAILID}", "${contactDetails?.email ?: getString(R.string.empty)}")
        val description4 = description3.replace("{CONTACTNO}", "${contactDetails?.mobileNumber ?: getString(R.string.empty)}")
        dialogType = getString(R.string.CONFIRM_BOOKING)
        dialog = this.let {
            DialogUtils.alertFunction(
                context = it,
                title = getString(R.string.CONFIRMATION),
                body = "$description4",
                positiveTxt = getString(R.string.ok),
                negativeTxt = getString(R.string.cancel),
                listener = this
            )
        }

    }

    // method used to do validate coupon OTP API call
    private fun validateCouponOtpApi(otp: String) {
        val validateCouponOtpCall = APIClient.getClient()!!
            .create(ApiInterface::class.java)
            .validateCouponOtp(couponCode, otp, key, deviceId)

        couponOtpUrl = validateCouponOtpCall.request().toString()

        Log.d(TAG, "validateCouponOtpCall: couponOtpUrl $couponOtpUrl")

        ApiRepo.callRetrofit(
            apiCall = validateCouponOtpCall,
            apiListener = this,
            apiUrl = couponOtpUrl!!,
            context = this, progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
        )
    }

    // method used to do resend OTP coupon API call
    private fun resendOtpApi() {
        val resendOtpCall = APIClient.getClient()!!
            .create(ApiInterface::class.java)
            .resendOtpForCoupon(couponCode, email, deviceId)

        resendOtpUrl = resendOtpCall.request().toString()

        Log.d(TAG, "resendOtpCall: resendOtpUrl $resendOtpUrl")

        ApiRepo.callRetrofit(
            apiCall = resendOtpCall,
            apiListener = this,
            apiUrl = resendOtpUrl!!,
            context = this, progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
        )
    }

    // method used to validate coupon
    private fun validateCouponApi() {
        val validateCouponCall: Call<ValidateCouponModel>
        val apiClient = APIClient.getClient()!!.create(ApiInterface::class.java)
        if (AppData.allowCashCouponValidationWithPhoneNumber) {
            if (Patterns.PHONE.matcher(email).matches()) {
                validateCouponCall = apiClient.validateCoupon(couponCode, null, responseFormat, email)
            } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                validateCouponCall = apiClient.validateCoupon(couponCode, email, responseFormat, null)
            } else {
                toast(this, getString(R.string.pleaseEnterValidEmailOrMobileNumber))
                return
            }
            couponUrl = validateCouponCall.request().toString()

            Log.d(TAG, "validateCouponCall: couponUrl $couponUrl")

            ApiRepo.callRetrofit(
                apiCall = validateCouponCall,
                apiListener = this,
                apiUrl = couponUrl!!,
                context = this,
                progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
            )
        } else {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                validateCouponCall = apiClient.validateCoupon(couponCode, email, responseFormat, null)

                couponUrl = validateCouponCall.request().toString()

                Log.d(TAG, "validateCouponCall: couponUrl $couponUrl")

                ApiRepo.callRetrofit(
                    apiCall = validateCouponCall,
                    apiListener = this,
                    apiUrl = couponUrl!!,
                    context = this,
                    progressBar = findViewById<ProgressBar>(R.id.progress_bar), activity = this
                )
            } else {
                toast(this, getString(R.string.pleaseEnterValidEmail))
            }
        }

    }

}

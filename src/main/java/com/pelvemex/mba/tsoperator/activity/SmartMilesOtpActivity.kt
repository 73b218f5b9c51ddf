/*
 * Transfers one smart miles entry to another customer's mobile number: sends an OTP to the owner, then
 * transfers the points with the OTP and shows the result.
 */
package com.pelvemex.mba.tsoperator.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.send_otp_to_transfer_smart_mile.request.SendOTPToTransferSmartMileRequest
import com.pelvemex.mba.tsoperator.pojo.send_otp_to_transfer_smart_mile.response.SendOTPToTransferSmartMileResponse
import com.pelvemex.mba.tsoperator.pojo.verify_otp_and_transfer_points.request.VerifyOtpAndTransferPointsRequest
import com.pelvemex.mba.tsoperator.pojo.verify_otp_and_transfer_points.response.VerifyOTPAndTransferPointsResponse
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.isValidPhoneNumber
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible

/**
 * Two-step screen: sendOtp asks the server for an OTP and keeps the returned secret key, then
 * transfer sends the id, the OTP, that key and the mobile number; success tells the two answers
 * apart by their response type.
 */
class SmartMilesOtpActivity : AppCompatActivity(), ApiListener, AlertDialogListener {

    /**
     * Id of the entry to transfer, read from the "id" extra in onCreate; 0 only until then.
     */
    private var id = 0
    /**
     * Set only by a send-OTP answer with code 200; until then it stays null, and transfer sends it
     * as it is.
     */
    private var secretKey: String? = null
    private var authToken = ""
    private lateinit var etMobileNumber: EditText
    private lateinit var etOtp: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_miles_otp)
        // The cast throws when the "id" extra is missing or not an Int, so the screen fails to
        // open.
        id = intent.getSerializableExtra("id") as Int
        // Falls back to an empty string when no login response or token is stored; requests are
        // still sent with it.
        authToken = ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken ?: ""
        etMobileNumber = findViewById(R.id.etMobileNumber)
        etOtp = findViewById(R.id.etOtp)
        // The points extra is only displayed through toString, so a missing extra shows the text
        // "null".
        findViewById<TextView>(R.id.tvPoints).text =
            getString(R.string.pointsToTransfer, intent.getSerializableExtra("points").toString())
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btnSendOtp).setOnClickListener { sendOtp() }
        findViewById<View>(R.id.btnTransfer).setOnClickListener { transfer() }
    }

    /**
     * Returns the trimmed number only when isValidPhoneNumber accepts it, else null, which makes
     * both actions return early.
     */
    private fun mobileNumber(): String? =
        etMobileNumber.text.toString().trim().takeIf { it.isValidPhoneNumber(this) }

    private fun sendOtp() {
        val mobile = mobileNumber() ?: return
        val call = APIClient.getClient()!!.create(ApiInterface::class.java)
            .sendOTPToTransferSmartMileApi(authToken, SendOTPToTransferSmartMileRequest(id, mobile))
        // The request's toString is passed as the URL string that the listener receives; the
        // progress bar stays visible until the answer arrives.
        ApiRepo.callRetrofit(call, this, call.request().toString(), this, findViewById(R.id.progress_bar), this)
    }

    private fun transfer() {
        val mobile = mobileNumber() ?: return
        val otp = etOtp.text.toString().trim()
        // An empty OTP stops here with a toast, before any request is made.
        if (otp.isEmpty()) {
            toast(getString(R.string.pleaseEnterOtp))
            return
        }
        val call = APIClient.getClient()!!.create(ApiInterface::class.java)
            .verifyOTPAndTransferPointsApi(authToken, VerifyOtpAndTransferPointsRequest(id, otp, secretKey, mobile))
        ApiRepo.callRetrofit(call, this, call.request().toString(), this, findViewById(R.id.progress_bar), this)
    }

    override fun success(url: String, response: Any) {
        if (response is SendOTPToTransferSmartMileResponse) {
            toast(response.message)
            // The message is toasted either way, but only code 200 stores the secret key and
            // reveals the OTP field and the transfer button.
            if (response.code == 200) {
                secretKey = response.secretKey
                etOtp.visible()
                findViewById<View>(R.id.btnTransfer).visible()
            }
        } else if (response is VerifyOTPAndTransferPointsResponse) {
            // A transfer with code 200 shows a dialog whose OK, through okClick, closes this
            // screen; any other code only toasts the message.
            if (response.code == 200) {
                DialogUtils.smartMilesOTPDialog(this, getString(R.string.smartMiles), response.message.toString(), getString(R.string.ok), this)
            } else {
                toast(response.message)
            }
        }
    }

    /**
     * Non-2xx answers and transport errors are only toasted, and the entered values stay in place
     * for a retry.
     */
    override fun failure(message: String, url: String) {
        toast(message)
    }

    override fun error(error: String) {
        toast(error)
    }

    override fun okClick() {
        finish()
    }

    override fun cancelClick() {
    }
}

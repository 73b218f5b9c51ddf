/*
 * Lets a user ask for a password reset by email or by mobile number, and for the mobile route, set
 * a new password with an OTP. onClick checks the typed identifier and sets resetWithOtp.
 * forgotPasswordApi then sends the request through ApiRepo, and results come back to success,
 * error or failure of this ApiListener. success tells the two calls apart by comparing the url
 * argument with the stored request strings. On the mobile route it reveals the reset form. That
 * form then sends a reset request using emailOrMobile and otpKey, which were stored by the earlier
 * OTP step.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ForgotPasswordModel
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ResetPasswordModel
import com.pelvemex.mba.tsoperator.pojo.forgot_password.forgot_password_request.ForgotPasswordRequest
import com.pelvemex.mba.tsoperator.pojo.forgot_password.forgot_password_request.User
import com.pelvemex.mba.tsoperator.pojo.reset_password.reset_password_request.ResetPasswordRequest
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_forgot_password.*

import retrofit2.Call

/**
 * Forgot Password Activity
 */
class ForgotPasswordActivity : AppCompatActivity(), View.OnClickListener, ApiListener {

    private val TAG = ForgotPasswordActivity::class.java.simpleName
    /**
     * Holds the text form of the last forgot-password request, which success compares against to
     * recognise that call's response.
     */
    private lateinit var forgotPasswordUrl: String
    /**
     * Holds the text form of the last reset request, which success uses to route that call's
     * response.
     */
    private lateinit var resetPasswordUrl: String
    /**
     * Captured only when Generate OTP is pressed, then reused as the mobile number in the reset
     * request even if the field is edited afterwards.
     */
    private lateinit var emailOrMobile: String
    /**
     * True means the mobile/OTP route and false the email route. It is set from the typed text in
     * onClick and toggled by btnLoginWithOtp, and forgotPasswordApi and success read it.
     */
    private var resetWithOtp: Boolean = false
    /**
     * Key returned by a successful forgot-password response, sent back as the reset request's key;
     * empty until then.
     */
    private var otpKey = ""
    /**
     * These three fixed values are copied into every reset request.
     */
    private var action = "reset_password_with_mobile_number"
    private var controller = "api2"
    private var format = "json"

    //Apply color theme for forgot password screen
    fun setColorTheme() {
        // Runs only when a colour response has been saved; otherwise the views keep their layout
        // colours.
        ModelPreferencesManager.getAppColorResponse()?.let {
            val navBgColorCode = it.navBgColor
            changeColorCode(navBgColorCode, toolbar, 3, it.textTitleColor)

            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse.
            val filterColor = Color.parseColor(it.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN)


            val tvBackColor = it.textFieldPlaceholderColor
            changeColorCode(tvBackColor, tv_back, 0, it.textFieldPlaceholderColor)


            changeColorCode(it.iconsAndButtonsColor, tv_having_account, 0, it.textTitleColor)

            changeColorCode(it.iconsAndButtonsColor, text_signup, 0, it.textTitleColor)

            changeColorCode(it.iconsAndButtonsColor, btnLogin, 11, it.textTitleColor)

            // Title and icon colours are passed in the reverse order from the other buttons here.
            changeColorCode(it.textTitleColor, btnLoginWithOtp, 11, it.iconsAndButtonsColor)

            changeColorCode(it.iconsAndButtonsColor, btnGenerateOtp, 11, it.textTitleColor)

            changeColorCode(it.iconsAndButtonsColor, btnResetSubmit, 11, it.textTitleColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // setContentView must run first, since init and setColorTheme reach views through the
        // synthetic layout properties.
        init()
        setColorTheme()
    }

    /**
     * initialising views
     */
    private fun init() {
        tv_back.text = getString(R.string.forgotPassword_)
        clickListener()
        // Prefers the mobile login logo URL and falls back to bigLogo when that URL is null or
        // empty.
        if (!AppData.mobileLoginPageLogoURL.isNullOrEmpty()) {
            Glide.with(this).load(AppData.mobileLoginPageLogoURL).into(img_logo)

        } else {
            Glide.with(this).load(AppData.bigLogo).into(img_logo)
        }
    }

    /**
     * click listener for views
     */
    private fun clickListener() {
        // All six views share this activity's onClick, which dispatches on the view id.
        btn_back.setOnClickListener(this)
        btnGenerateOtp.setOnClickListener(this)
        btnResetSubmit.setOnClickListener(this)
        btnLoginWithOtp.setOnClickListener(this)
        tv_having_account.setOnClickListener(this)
        tvSignUp.setOnClickListener(this)
    }

    /**
     * on click event
     */
    override fun onClick(v: View?) {
        // A single-character class, so contains() below matches any ASCII letter anywhere in the
        // input.
        val pattern = "[a-zA-Z]"
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }

            R.id.btnGenerateOtp -> {
                emailOrMobile = etEmailMobile.text.toString()
                if (emailOrMobile.isEmpty()) {
                    toast(this, getString(R.string.pleaseEnterMobileEmail))
                } else {
                    if (!emailOrMobile.contains(pattern.toRegex())) {
                        // The mode is set before the length check, so even rejected input switches
                        // the route used by later calls.
                        resetWithOtp = true
                        // Only a lower bound is checked. With phoneNumCount 10, "987654321" (9
                        // digits) gets a toast and longer input passes.
                        if (emailOrMobile.length < AppData.phoneNumCount) {
                            toast(
                                this,
                                getString(R.string.pleaseEnter) + " " + AppData.phoneNumCount + " " + getString(
                                    R.string.digitMobileNumber
                                )
                            )
                        } else {
                            if (isNetworkAvailable(this)) {
                                forgotPasswordApi()
                            } else {
                                noNetworkToast(this)
                            }
                        }
                    } else {
                        resetWithOtp = false
                        if (!isEmailValid(emailOrMobile)) {
                            toast(this, getString(R.string.enterValidEmail))
                        } else {
                            if (isNetworkAvailable(this)) {
                                forgotPasswordApi()
                            } else {
                                noNetworkToast(this)
                            }
                        }
                    }
                }
            }
            R.id.btnResetSubmit -> {
                // Checks the identifier saved by Generate OTP, not the current field text.
                if (emailOrMobile.isEmpty()) {
                    otpKey = ""
                    toast(this, getString(R.string.pleaseEnterMobileEmail))
                } else if (etOtp.text!!.isEmpty()) {
                    toast(this, getString(R.string.pleaseEnterOtp))
                } else if (etPassword.text!!.isEmpty()) {
                    toast(this, getString(R.string.pleaseEnterNewPassword))
                } else if (etPassword.text.toString().length < 8) {
                    toast(this, getString(R.string.passwordLength8Characters))
                } else if (etConfirmPassword.text!!.isEmpty()) {
                    toast(this, getString(R.string.pleaseEnterConfirmPassword))
                } else {
                    val newPassword = etPassword.text.toString()
                    val confirmPassword = etConfirmPassword.text.toString()
                    // Plain case-sensitive string comparison of the two entries.
                    if (newPassword != confirmPassword) {
                        toast(this, getString(R.string.passwordConfirmMismatch))
                    } else {
                        val resetPasswordRequest = ResetPasswordRequest()
                        resetPasswordRequest.key = otpKey
                        resetPasswordRequest.newPassword = newPassword
                        resetPasswordRequest.confirmPassword = confirmPassword
                        resetPasswordRequest.newOtp = etOtp.text.toString()
                        resetPasswordRequest.mobileNumber = emailOrMobile
                        resetPasswordRequest.action = action
                        resetPasswordRequest.controller = controller
                        resetPasswordRequest.format = format
                        if (isNetworkAvailable(this)) {
                            resetPasswordApi(resetPasswordRequest)
                        } else {
                            noNetworkToast(this)
                        }
                    }
                }
            }

            R.id.btnLoginWithOtp -> {
                // Replaces the whole filter array, so any filters from the layout are dropped. The
                // new LengthFilter caps further input at the mode's maximum.
                etEmailMobile.filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(
                        if (resetWithOtp) {
                            var currentText = resources.getString(R.string.loginWithOtp)
                            btnLoginWithOtp.text = currentText
                            currentText = resources.getString(R.string.email_id)
                            txtInputMobile.hint = currentText
                            resetWithOtp = false
                            100
                        } else {
                            //To enter mobile number and get otp to reset password
                            var currentText = resources.getString(R.string.loginWithUsername)
                            btnLoginWithOtp.text = currentText
                            currentText = resources.getString(R.string.mobileNumber)
                            txtInputMobile.hint = currentText
                            resetWithOtp = true
                            AppData.phoneNumCount
                        }
                    )
                )
            }

            R.id.tv_having_account -> {
                // Assigns the activity's own intent property before starting MainActivity; finish
                // removes this screen from the back stack.
                intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
            R.id.tvSignUp -> {
                // Same pattern as above, leading to SignupActivity.
                intent = Intent(this, SignupActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Reset password api call
     */
    private fun resetPasswordApi(resetPasswordRequest: ResetPasswordRequest) {
        // A fresh service is built on each call from the shared client.
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call: Call<ResetPasswordModel> = apiInterface.resetPassword(resetPasswordRequest)
        // The request's string form, which includes method and URL, becomes the key that success
        // matches on.
        resetPasswordUrl = call.request().toString()
        Log.d(TAG, "resetPasswordCall: resetPasswordUrl $resetPasswordUrl")
        // The activity is passed as several arguments along with progress_bar. The outcome returns
        // through success, error or failure below.
        ApiRepo.callRetrofit(
            call,
            this,
            resetPasswordUrl,
            this,
            progress_bar,
            this
        )
    }

    /**
     * Forgot password api call
     */
    private fun forgotPasswordApi() {
        val movieService = APIClient.getClient()!!.create(ApiInterface::class.java)
        val forgotPasswordRequest = ForgotPasswordRequest()
        val userList = User()
        // Only one of the two fields is filled, chosen by resetWithOtp.
        if (resetWithOtp) userList.mobileNumber = emailOrMobile else userList.email = emailOrMobile
        forgotPasswordRequest.user = userList
        val call: Call<ForgotPasswordModel> = movieService.forgotPassword(forgotPasswordRequest)
        forgotPasswordUrl = call.request().toString()
        Log.d(TAG, "forgotPasswordCall: forgotPasswordUrl $forgotPasswordUrl")
        ApiRepo.callRetrofit(
            call,
            this,
            forgotPasswordUrl,
            this,
            progress_bar,
            this
        )
    }

    /**
     * success response from the server for api calls
     */
    override fun success(url: String, response: Any) {
        // The response is matched to its call by string equality. A url matching neither stored
        // string is ignored.
        if (url == forgotPasswordUrl) {
            val forgotPasswordResponse = response as ForgotPasswordModel
            // The status code is compared as the string "200", not as a number.
            if (forgotPasswordResponse.code == "200") {
                // A missing body or key leaves otpKey as "".
                otpKey = forgotPasswordResponse.body?.key ?: ""
                Log.d(TAG, "otp received")
                // The reset form replaces the request form only when a non-empty key arrived.
                // Otherwise the request form stays visible so the user can ask again.
                if (resetWithOtp) {
                    if (otpKey.isNotEmpty()) {
                        main_layout.gone()
                        layoutResetPassword.visible()
                        btnGenerateOtp.gone()
                    } else {
                        main_layout.visible()
                        layoutResetPassword.gone()
                        btnGenerateOtp.visible()
                    }
                } else {
                    // On the email route no form is shown. Instead a non-cancelable dialog must be
                    // confirmed, which opens MainActivity and finishes this screen.
                    val abd = AlertDialog.Builder(this)
                    abd.setTitle(resources.getString(R.string.success))
                    abd.setMessage(resources.getString(R.string.passwordResetInstructionSent))
                    abd.setPositiveButton(
                        resources.getString(R.string.ok),
                        DialogInterface.OnClickListener { arg0, arg1 ->
                            intent = Intent(this, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        })
                    val alertDialog = abd.create()
                    alertDialog.setCancelable(false)
                    alertDialog.show()
                }

            } else {
                // Both the top-level message and the body message are shown when present, then the
                // request form is restored.
                try {
                    forgotPasswordResponse.message?.let {
                        toast(this, it)
                    }
                    forgotPasswordResponse.body?.message?.let {
                        toast(this, it)
                    }
                    main_layout.visible()
                    layoutResetPassword.gone()
                    btnGenerateOtp.visible()
                } catch (exceptionMsg: Exception) {
                    Log.d(TAG, "exceptionMsg ${exceptionMsg.message}")
                }
            }
        } else if (url == resetPasswordUrl) {
            try {
                // The cast and field reads sit inside the try, so an unexpected response type is
                // only logged.
                val resetPasswordResponse = response as ResetPasswordModel
                val statusCode = resetPasswordResponse.code
                val message = resetPasswordResponse.message
                val body: String = resetPasswordResponse.body ?: ""
                Log.d(TAG, "statusCode $statusCode body $body")
                // Either a "200" code or a body reading exactly "Password Changed" counts as
                // success.
                if (statusCode == "200" || body == "Password Changed") {
                    toast(this, getString(R.string.passwordChangedSuccess))
                    intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                } else {
                    // Prefers the server message and falls back to the body text, which may be "".
                    toast(this, message ?: body)
                }
            } catch (exceptionMsg: Exception) {
                Log.d(TAG, "exceptionMsg ${exceptionMsg.message}")
            }
        }
    }

    /**
     * error message while error occurs
     */
    override fun error(error: String) {
        // Only shows the error text. The visible layout and stored state stay as they were.
        toast(this, error)
    }

    /**
     * failure response from the server for api calls
     */
    override fun failure(message: String, url: String) {
        // Shows the failure message. The url argument is not used, so both calls report failures
        // the same way.
        toast(this, message)
    }
}

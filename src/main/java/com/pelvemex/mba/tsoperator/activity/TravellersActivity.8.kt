package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.app.Dialog
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.AlertOTPDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ForgotPasswordModel
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.login.login_request.LoginRequest
import com.pelvemex.mba.tsoperator.pojo.login.login_request.User
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeResponse
import com.pelvemex.mba.tsoperator.pojo.sign_up.SignUpModel
import com.pelvemex.mba.tsoperator.pojo.state_list.State
import com.pelvemex.mba.tsoperator.pojo.state_list.StateListResponse
import com.pelvemex.mba.tsoperator.pojo.validate_mobile.ValidateMobileModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

class TravellersActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    DialogMultiButtonListener, ApiListener,
    AlertOTPDialogListener {

    private lateinit var alertBuilder: AlertDialog
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var confirmOtpUrl: String? = null
    private var dialog: Dialog? = null
    private var loginUrl: String? = null
    private var loginWithOtpUrl: String? = null
    private var signupUrl: String? = null
    private var validateMobileUrl: String? = null
    private var stateListUrl: String? = ""
    private var pinCodeApiUrl: String? = ""
    private val TAG: String = TravellersActivity::class.java.simpleName
    private var authToken: String? = null
    private var emailAddress: String? = null
    private var phoneNumber: String? = null
    private val platform: String = "android"
    private var otpKey: String? = null
    private var otpKeySignup: String? = null
    private var buttonType: String? = null
    private var stateList: MutableList<State> = mutableListOf()

    private fun loginApi() {
        val retrofit = APIClient.getClient()
        val ai = retrofit!!.create(ApiInterface::class.java)

        // Create login request object
        val loginRequest = LoginRequest()
        val user = User()
        user.email = emailAddress
        user.password = phoneNumber
        loginRequest.user = user

        // Build the login call
        val call = ai.login(
            platform,
            loginRequest
        )

        loginUrl = call.request().toString()

        Log.d(TAG, "loginCall: loginUrl $loginUrl")

        ApiRepo.callRetrofit(
            call,
            this,
            loginUrl!!,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    override fun success(url: String, response: Any) {
        Log.d(TAG, "url===> $url")
        if (url == loginWithOtpUrl) {
            response as ForgotPasswordModel
            val responseCode = response.code
            val responseMessage = response.message
            if (responseCode == "200") {
                toast(this, "OTP sent successfully")
                otpKey = response.body!!.key.toString()
                Log.d(TAG, "otp sent otpKey $otpKey")
                DialogUtils.otpValidationDialog(
                    this,
                    R.drawable.ic_check_circle,
                    getString(R.string.otpAuthentication),
                    "${getString(R.string.otpAuthenticationMessage)} $phoneNumber",
                    getString(R.string.login),
                    this
                )
            } else {
                toast(this, responseMessage!!)
            }
        } else if (url == confirmOtpUrl) {
            response as LoginModel
            val responseCode = response.code
            val message = response.body!!
            val messageOne = message.message
            when (responseCode) {
                200 -> {
                    val responseMessage = response.body!!
                    responseMessage.message
                    authToken = response.body?.customer!!.authenticationToken!!
                    ModelPreferencesManager.putLoginResponse(response)
                    updateFirebase("login", "loginWithOtpSuccess", this)
                    alertBuilder.cancel()
                    savePassengerData()
                }

                401 -> {
                    response.message?.let { toast(this, it) }
                    updateFirebase("login", "loginWithOtpFailure", this)
                }

                422 -> {
                    if (messageOne != null) toast(this, messageOne)
                    updateFirebase("login", "loginWithOtpFailure", this)
                }

                else -> {
                    if (messageOne != null) toast(this, messageOne)
                    updateFirebase("login", "loginWithOtpFailure", this)
                }

            }
        } else if (url == validateMobileUrl) {
            response as ValidateMobileModel
            val responseCode = response.code
            val responseMessage = response.body

            when (responseCode) {
                200 -> {
                    otpKeySignup = response.body?.otpKey!!
                    Log.d(TAG, "otpKeySignup==> $otpKeySignup")
                    DialogUtils.otpValidationDialog(
                        this,
                        R.drawable.ic_check_circle,
                        getString(R.string.otpAuthentication),
                        "${getString(R.string.otpAuthenticationMessage)} $phoneNumber",
                        getString(R.string.login),
                        this
                    )
                }

                else -> {
                    responseMessage?.message?.let { toast(this, it) }
                }

            }
        } else if (url == signupUrl) {
            response as SignUpModel
            val responseCode = response.code
            val message = response.body?.message
            when (responseCode) {
                200 -> {
                    Log.d(TAG, "message=======> $message")
                    if (isNetworkAvailable(this))
                        loginApi()
                    else
                        noNetworkToast(this)
                }

                else -> {
                    if (message != null) {
                        toast(this, message)
                    }
                }

            }
        } else if (url == stateListUrl) {
            try {
                response as StateListResponse
                Log.d(TAG, "stateListCall: stateListResponse " + Gson().toJson(response))
                when (response.code) {
                    200 -> {
                        stateList.clear()
                        stateList = response.states as MutableList<State>
                    }

                    else -> {
                        toast(this, response.message.toString())
                    }
                }

            } catch (e: Exception) {
                Log.d(TAG, "error in stateListCall: " + e.message)
                toast(this, getString(R.string.server_error))
            }
            Log.d(TAG, "url===> IN  State List")
        } else if (url == pinCodeApiUrl) {
            try {
                response as PinCodeResponse
                Log.d(TAG, "stateListCall: stateListResponse " + Gson().toJson(response))
                when (response.code) {
                    200 -> {
                        setPinCodeData(response)
                    }

                    else -> {
                        toast(this, response.message!!.toString())
                    }
                }

            } catch (e: Exception) {
                Log.d(TAG, "error in stateListCall: " + e.message)
                toast(this, getString(R.string.server_error))
            }
            Log.d(TAG, "url===> IN  State List")
        }


        if (url == loginUrl) {
            response as LoginModel
            Log.d(TAG, "loginCall code " + response.code)
            Log.d(TAG, "loginCall success " + response.success)
            Log.d(TAG, "loginCall body " + response.body)
            val responseCode = response.code
            val data = response.body!!
            val message = data.message
            when (responseCode) {
                200 -> {
                    authToken = response.body?.customer?.authenticationToken!!
                    ModelPreferencesManager.putLoginResponse(response)
                    updateFirebase("login", "loginSuccess", this)
                    alertBuilder.cancel()
                    savePassengerData()
                }

                401 -> {
                    response.message?.let { toast(this, it) }
                    updateFirebase("login", "loginFailure", this)
                }

                422 -> {
                    if (message != null)
                        toast(this, message)
                    updateFirebase("login", "loginFailure", this)
                }

                else -> {
                    if (message != null)
                        toast(this, message)
                    updateFirebase("login", "loginFailure", this)
                }

            }
        }

    }

    private fun setPinCodeData(pinCodeResponse: PinCodeResponse) {
        findViewById<TextInputEditText>(R.id.etStateList).setText(pinCodeResponse.result?.state)
        setSelectedState(pinCodeResponse.result?.state)
        if (pinCodeResponse.result?.city != "")
            findViewById<TextInputEditText>(R.id.etCity).setText(pinCodeResponse.result?.city?:null)
    }

    private fun setSelectedState(name: String?) {
        for (stateData in stateList) {
            stateData.selected = stateData.name == name
        }
    }

    override fun error(error: String) {
        Log.d(TAG, "error $error")
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message $message")
        toast(this, message)
    }

    override fun onLoginClick(str: String, builder: AlertDialog) {
        alertBuilder = builder
        if (str.isEmpty()) {
            toast(this, "Please Enter OTP")
        } else if (isNetworkAvailable(this)) {
            if (buttonType == "Login") {
                confirmOtpApi(str)
            } else if (buttonType == "Signup") {
                signupApi(str)
            }
        } else {
            noNetworkToast(this)
        }
    }

    override fun onResendClick() {
        if (isNetworkAvailable(this)) {
            loginWithOtpApi()
        } else {
            noNetworkToast(this)
        }
    }

    override fun onCloseClick(builder: AlertDialog) {
        alertBuilder = builder
        alertBuilder.cancel()
    }

    private fun showGstInfoDialog() {
        bottomSheetDialog =
            this.let { BottomSheetDialog(this, R.style.BottomSheetDialog) }
        bottomSheetDialog!!.setContentView(R.layout.dialog_gst_info)
        bottomSheetDialog!!.setCancelable(false)
        bottomSheetDialog!!.findViewById<AppCompatTextView>(R.id.closeIV)!!
            .setOnClickListener {
                bottomSheetDialog!!.dismiss()
            }
        bottomSheetDialog!!.show()
    }

}

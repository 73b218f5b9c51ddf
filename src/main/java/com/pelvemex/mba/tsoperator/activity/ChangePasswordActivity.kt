/*
 * Lets a logged-in customer change their password. onCreate calls updateFirebase with
 * "changePassword", then init reads the stored authentication token and wires both buttons, and
 * setColorTheme applies the stored colors. A click on the change button checks the three fields,
 * copies them into the activity's fields and, if a network is available, sends a
 * ChangePasswordRequest through ApiRepo with this activity as the listener. success branches on
 * the code in the returned LoginModel and closes the screen only on 200. Every other outcome shows
 * a toast and reports "changePasswordFailure" to updateFirebase.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.change_password.ChangePasswordRequest
import com.pelvemex.mba.tsoperator.pojo.change_password.User
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import kotlinx.android.synthetic.main.activity_change_password.*

import retrofit2.Call

class ChangePasswordActivity : AppCompatActivity(), View.OnClickListener, ApiListener {
    private val TAG: String = ChangePasswordActivity::class.java.simpleName
    private var changePasswordUrl: String? = null

    private var oldPassword: String = ""
    private var password: String = ""
    private var confirmPassword: String = ""

    /**
     * Written only by getPrefData; if no token is stored it keeps its initial value, and that
     * value is still sent with the request.
     */
    private var authToken: String = ""
    private var deviceId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        updateFirebase("changepassword", "changePassword", this)

        init()
        setColorTheme()
    }

    fun setColorTheme() {
        val appColors = ModelPreferencesManager.getAppColorResponse()
        appColors?.let {
            changeColorCode(
                it.iconsAndButtonsColor,
                btnChangePassword,
                11,
                it.textTitleColor
            )
            changeColorCode(
                it.navBgColor,
                findViewById<Toolbar>(R.id.toolbar),
                3,
                it.textTitleColor
            )
            changeColorCode(
                it.textFieldPlaceholderColor,
                tv_back,
                0,
                it.textFieldPlaceholderColor
            )
            val color = Color.parseColor(it.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        }
    }

    private fun init() {
        tv_back.text = getString(R.string.changePassword)

        getPrefData()
        clickListener()
    }

    /**
     * The token is copied only when every step of the stored login response, from body to customer
     * to token, is non-null.
     */
    private fun getPrefData() {
        if (ModelPreferencesManager.getLoginResponse() != null) {
            val response: LoginModel? = ModelPreferencesManager.getLoginResponse()
            if (response?.body?.customer?.authenticationToken != null) {
                authToken = response?.body?.customer?.authenticationToken!!
            }
        }
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        btnChangePassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()

            // The checks run in this order and stop at the first one that fails, so only one toast
            // appears; for example, a 6-character new password with an empty confirmation gets the
            // 8-character message, not the confirmation message.
            R.id.btnChangePassword -> {
                if (etOldPassword.length() == 0) {
                    toast(this, getString(R.string.pleaseEnterOldPassword))
                } else if (etPassword.length() == 0) {
                    toast(this, getString(R.string.pleaseEnterPassword))
                } else if (etPassword.length() < 8) {
                    toast(this, getString(R.string.passwordMinimum8Characters))
                } else if (etConfirmPassword.length() == 0) {
                    toast(this, getString(R.string.pleaseEnterConfirmPassword))
                } else if (etPassword.text.toString() != etConfirmPassword.text.toString()) {
                    toast(this, getString(R.string.passwordMismatch))
                } else {
                    // changePasswordApi builds its request from these fields, so it has to run
                    // after they are set here.
                    oldPassword = etOldPassword.text.toString()
                    password = etPassword.text.toString()
                    confirmPassword = etConfirmPassword.text.toString()

                    if (isNetworkAvailable(this)) {

                        changePasswordApi()
                    } else {
                        noNetworkToast(this)
                    }
                }
            }
        }
    }

    /**
     * The three field values go into a User wrapped in a ChangePasswordRequest. deviceId and
     * authToken are passed alongside that request. The request's string form is stored and logged
     * before ApiRepo runs the call.
     */
    private fun changePasswordApi() {
        val changePasswordRequest = ChangePasswordRequest()
        val user = User()
        user.oldPassword = oldPassword
        user.password = password
        user.passwordConfirmation = confirmPassword
        changePasswordRequest.user = user
        val call: Call<LoginModel> = APIClient.client!!.create(ApiInterface::class.java)
            .changePassword(deviceId, authToken, changePasswordRequest)

        changePasswordUrl = call.request().toString()
        Log.d(TAG, "changePasswordCall: changePasswordUrl $changePasswordUrl")
        ApiRepo.callRetrofit(call, this, changePasswordUrl!!, this, progress_bar, this)
    }

    override fun success(url: String, response: Any) {
        // Branches on the code field inside the LoginModel; the cast assumes the changePassword
        // call's declared type.
        when ((response as LoginModel).code) {
            200 -> {
                // A 200 response is assumed to carry a body, because the !! throws if the body is
                // null.
                response.body!!.message?.let { toast(this, it) }
                // finish only schedules the activity to close, so the updateFirebase call below
                // still runs.
                finish()
                updateFirebase("changepassword", "changePasswordSuccess", this)
            }
            // A 422 response shows the body's message when there is a body and falls back to the
            // top-level message otherwise; both paths report a failure.
            422 -> {
                if (response.body != null) {
                    response.body!!.message?.let { toast(this, it) }
                    updateFirebase("changepassword", "changePasswordFailure", this)

                } else {
                    response.message?.let { toast(this, it) }
                    updateFirebase("changepassword", "changePasswordFailure", this)
                }
            }
            else -> {
                response.message?.let { toast(this, it) }
                updateFirebase("changepassword", "changePasswordFailure", this)
            }
        }
    }

    /**
     * Both error and failure show the text they are given and report the same failure event as an
     * unsuccessful response.
     */
    override fun error(error: String) {
        toast(this, error)
        updateFirebase("changepassword", "changePasswordFailure", this)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
        updateFirebase("changepassword", "changePasswordFailure", this)
    }
}

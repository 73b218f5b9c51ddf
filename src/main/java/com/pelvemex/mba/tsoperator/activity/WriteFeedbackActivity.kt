/*
 * Collects a user's name, email, mobile number, feedback text and a feedback type, checks them,
 * and posts them as a FeedbackRequest. The feedback types come from AppData.feedbackTypesHash, and
 * the spinner lists their names. The spinner's listener keeps depId set to the chosen type's id.
 * Pressing submit copies the fields into the activity's properties, which feedbackApi then reads,
 * so validation always runs before the request is built. ApiRepo.callRetrofit gets this activity
 * as its listener, and a successful reply opens a dialog whose OK button, handled in
 * onOkButtonClick, empties the form.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.FeedbackType
import com.pelvemex.mba.tsoperator.pojo.feedback.FeedbackModel
import com.pelvemex.mba.tsoperator.pojo.feedback.feedback_request.FeedbackRequest
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import kotlinx.android.synthetic.main.activity_write_feedback.*

import retrofit2.Call

class WriteFeedbackActivity : AppCompatActivity(), View.OnClickListener, ApiListener,
    DialogButtonListener {

    private val TAG = WriteFeedbackActivity::class.java.simpleName
    private var userName = ""
    private var email = ""
    private var mobile = ""
    private var depId = ""
    private var feedback = ""
    /**
     * Assigned only in feedbackApi, from the request's text form, and handed to callRetrofit as
     * the url along with the call.
     */
    private lateinit var feedbackUrl: String
    /**
     * Assigned only when AppData holds at least one type, and left uninitialized otherwise; its
     * positions match the spinner's entries one for one.
     */
    private lateinit var feedbackType: List<FeedbackType>
    /**
     * The names the spinner shows, in the same order as feedbackType, so a spinner position
     * indexes both lists.
     */
    private val feedbackOn = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_feedback)
        init()
        setColorTheme()
    }

    fun setColorTheme() {

        // With no stored color response the let block is skipped and the layout's own colors stay.
        // Color.parseColor throws IllegalArgumentException if textFieldPlaceholderColor is not a
        // color string it accepts.
        ModelPreferencesManager.getAppColorResponse()?.let {
            changeColorCode(
                it.iconsAndButtonsColor, findViewById<Button>(R.id.btnSubmit),
                11, it.textTitleColor
            )
            changeColorCode(
                it.navBgColor, findViewById<Toolbar>(R.id.toolbar),
                3, it.textTitleColor
            )
            changeColorCode(
                it.textFieldPlaceholderColor, findViewById<TextView>(R.id.tv_back),
                0, it.textFieldPlaceholderColor
            )
            findViewById<ImageView>(R.id.toolbar_image_back).setColorFilter(
                Color.parseColor(it.textFieldPlaceholderColor),
                PorterDuff.Mode.SRC_IN
            )
        }


    }

    private fun init() {
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.writeFeedback)
        // With an empty type list the spinner gets no adapter or listener, and depId stays empty.
        if (AppData.feedbackTypesHash.isNotEmpty()) {
            feedbackType = AppData.feedbackTypesHash
            feedbackOnSpinner()
        }
        clickListener()

    }

    private fun feedbackOnSpinner() {
        for (i in feedbackType.indices) {
            // The !! throws if any type has a null name.
            feedbackOn.add(feedbackType[i].name!!)
        }
        ArrayAdapter(this, R.layout.spinner_layout, feedbackOn).also { adapter ->
            findViewById<Spinner>(R.id.spinnerFeedbackOn).adapter = adapter
        }

        findViewById<Spinner>(R.id.spinnerFeedbackOn).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View?, selectedItemPosition: Int,
                id: Long
            ) {

                Log.d(TAG, "depId" + " " + feedbackType[selectedItemPosition].id.toString())
                // The spinner also reports its starting selection, so depId normally holds the
                // first type's id before the user picks one.
                depId = feedbackType[selectedItemPosition].id.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.btnSubmit -> {

                userName = etUsername.text.toString()
                email = etEmailAddress.text.toString()
                mobile = etMobileNumber.text.toString()
                feedback = etFeedback.text.toString()

                // The checks run top to bottom, and only the first one that fails shows a toast,
                // so a form with several gaps reports only the earliest.
                when {
                    userName.isEmpty() -> {
                        toast(this, "Please enter a username")
                    }
                    email.isEmpty() || !etEmailAddress.text.toString().isEmailValid() -> {
                        toast(this, "Please enter a valid email id")
                    }
                    mobile.isEmpty() -> {
                        toast(this, "Please enter mobile number")
                    }
                    // A number that reaches this branch is non-empty, so only its length counts: 9
                    // characters stop here, and 10 or more move on.
                    mobile.isEmpty() || mobile.length < 10 -> {
                        toast(this, "Please enter valid mobile number")
                    }
                    etFeedback.text!!.isEmpty() -> {
                        toast(this, "Please enter your comments")
                    }
                    else -> {
                        // This runs before the network check, so it happens even when the request
                        // is never sent.
                        updateFirebase("feedback", "feedback", this)
                        if (this.isNetworkAvailable()) {
                            feedbackApi()
                        } else {
                            this.noNetworkToast()
                        }
                    }
                }
            }
        }
    }

    private fun feedbackApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val mRequest = FeedbackRequest()
        mRequest.apply {
            mobileNumber = mobile
            name = userName
            // Inside apply, a bare email names the request's property, so the activity's field
            // needs the qualified form. All these values come from the latest submit click.
            email = this@WriteFeedbackActivity.email
            deptId = this@WriteFeedbackActivity.depId
            message = this@WriteFeedbackActivity.feedback

        }
        val feedbackCall: Call<FeedbackModel> = apiInterface.writeFeedback(mRequest)
        feedbackUrl = feedbackCall.request().toString()
        Log.d(TAG, "feedbackCall: feedbackUrl " + feedbackUrl)
        // Passing this as the listener routes the outcome to success, error or failure below, and
        // progress_bar goes along for the call to use.
        ApiRepo.callRetrofit(
            feedbackCall, this, feedbackUrl, this,
            progress_bar, this
        )
    }

    override fun success(url: String, response: Any) {

        val model = response as FeedbackModel
        Log.d(TAG, "message " + model.message + " " + model.success)
        // A response whose success flag is false or null shows nothing.
        if (model.success == true) {
            thankYouDialog()
        }

    }

    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }


    private fun thankYouDialog() {
        DialogUtils.customSingleButtonDialog(
            this, getString(R.string.feedbackMessage),
            getString(R.string.okay), R.drawable.ic_right, this
        )
    }

    override fun onOkButtonClick() {
        etUsername.setText("")
        etEmailAddress.setText("")
        etMobileNumber.setText("")
        etFeedback.setText("")
        // depId is not cleared here. It follows the spinner's listener, which fires when moving
        // back to position 0 changes the selection.
        spinnerFeedbackOn.setSelection(0)
        etUsername.requestFocus()
        userName = ""
        email = ""
        mobile = ""
        feedback = ""
    }
}

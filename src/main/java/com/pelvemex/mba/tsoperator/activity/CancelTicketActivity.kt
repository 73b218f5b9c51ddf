/*
 * Collects a PNR, email and journey date, fetches that ticket's details from the server and, when
 * the ticket matches the entered date and email and is not already cancelled, opens
 * CancelTicketDetailsActivity with the ticket. onClick validates the inputs and calls
 * ticketDetailsApi, which reformats the date and hands the Retrofit call to ApiRepo.callRetrofit.
 * The outcome comes back through the ApiListener methods success, error or failure. The journey
 * date is chosen in CalendarActivity and written into tvJourneyDate by onActivityResult. pnr,
 * email and journeyDate are re-read from the views on every tap of the main button.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.getTodayDate
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_modify_ticket_common.*
import kotlinx.android.synthetic.main.dialog_feedback.view.*
import retrofit2.Call
import java.text.SimpleDateFormat

class CancelTicketActivity : AppCompatActivity(), View.OnClickListener, ApiListener {

    /**
     * Holds the displayed date text until ticketDetailsApi overwrites it with the server-formatted
     * form used in the request.
     */
    private var journeyDate = ""
    private var pnr = ""
    private var email = ""
    private val TAG = CancelTicketActivity::class.java.simpleName
    /**
     * Assigned only in ticketDetailsApi just before callRetrofit, so reading it before the first
     * request would throw.
     */
    private lateinit var ticketDetailUrl: String
    /**
     * Does nothing when no colour response is stored, leaving the layout's own colours;
     * Color.parseColor below throws on a colour string it cannot parse, and nothing here catches
     * it.
     */
    fun setColorTheme() {
        val appColorResponse = ModelPreferencesManager.getAppColorResponse()
        if (appColorResponse != null) {
            changeColorCode(
                appColorResponse.iconsAndButtonsColor, btnModifyTicketCommon, 11,
                appColorResponse.textTitleColor
            )
            changeColorCode(
                appColorResponse.navBgColor, toolbar, 3,
                appColorResponse.textTitleColor
            )
            changeColorCode(
                appColorResponse.textFieldPlaceholderColor,
                tv_back,
                0,
                appColorResponse.textFieldPlaceholderColor
            )

            val color: Int =
                Color.parseColor(appColorResponse.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come first because init and setColorTheme reach the views through
        // synthetic properties of this layout.
        setContentView(R.layout.activity_modify_ticket_common)
        init()
        setColorTheme()
    }

    private fun init() {
        // The header and the action button share the same title string.
        tv_back.text = getString(R.string.cancelTicket)
        btnModifyTicketCommon.text = getString(R.string.cancelTicket)
        clickListener()
    }

    private fun setTodayDate() {
        tvJourneyDate.text = getTodayDate()
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        btnModifyTicketCommon.setOnClickListener(this)
        tvJourneyDate.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            // Checks run in a fixed order (PNR, email, date, email format), and only the first
            // failing one shows a toast; the request is sent only when all pass and a network is
            // available.
            R.id.btnModifyTicketCommon -> {
                journeyDate = tvJourneyDate.text.toString()
                pnr = etPnrNumber.text.toString()
                email = etEmail.text.toString()

                //firebase logs
                updateFirebase("cancelticket", "cancelTicket", this)

                if (pnr.isEmpty()) {
                    toast(this, "Please enter PNR Number")
                } else if (email.isEmpty()) {
                    toast(this, "Please enter email address")
                } else if (journeyDate.isEmpty()) {
                    toast(this, "Please enter journey date")
                } else if (!isEmailValid(email)) {
                    toast(this, "Please enter valid email address")
                } else {
                    if (isNetworkAvailable(this)) {
                        ticketDetailsApi()
                    } else {
                        noNetworkToast(this)
                    }
                }
            }
            R.id.tvJourneyDate -> {
                val intent = Intent(this, CalendarActivity::class.java)
                intent.putExtra(getString(R.string.MODIFY_TICKETS), getString(R.string.MODIFY_TICKETS))
                // The result arrives in onActivityResult, which does not look at this request
                // code.
                startActivityForResult(intent, 1005)
            }
        }
    }

    /**
     * Parses the displayed date with the pattern getServerDateFormat returns for that text, then
     * formats it with the stored server pattern. Any exception, including a parse failure, is only
     * logged, so no request is sent and the user sees no message.
     */
    private fun ticketDetailsApi() {
        try {
            val serverDateFormat = ModelPreferencesManager.getServerDateFormat()
            Log.d(TAG, "dateFormat=> $serverDateFormat journeyDate $journeyDate")
            journeyDate =
                SimpleDateFormat(serverDateFormat).format(
                    SimpleDateFormat(
                        getServerDateFormat(
                            journeyDate
                        )
                    ).parse(journeyDate)
                )

            val ticketDetailRequest: Call<TicketDetailsModel> =
                APIClient.getClient()!!.create(ApiInterface::class.java)
                    .ticketDetails(
                        pnr, email, journeyDate
                    )

            // The string form of the built OkHttp request is logged and also passed on as the URL
            // argument to callRetrofit.
            ticketDetailUrl = ticketDetailRequest.request().toString()
            Log.d(TAG, "ticketCall: ticketDetailUrl ${ticketDetailUrl}")

            // The activity is passed in several roles alongside progress_bar; because it
            // implements ApiListener, its success, error and failure methods receive the result.
            ApiRepo.callRetrofit(
                ticketDetailRequest,
                this,
                ticketDetailUrl,
                this,
                progress_bar,
                this
            )
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")
        }
    }

    /**
     * A missing or empty ticketNumber means the lookup was rejected: the server's message is shown
     * if present, and otherwise the case is only logged.
     */
    override fun success(url: String, response: Any) {
        val responseBody: TicketDetailsModel = response as TicketDetailsModel
        if (responseBody.ticketNumber.isNullOrEmpty()) {
            if (responseBody.message != null) {
                val message = responseBody.message!!
                toast(this, message)
            } else {
                Log.d(TAG, "Response error 03")
            }
        } else {

            Log.d(TAG, "ticketNumber " + responseBody!!.ticketNumber)

            // Both dates are reformatted with the same stored server pattern, so two differently
            // formatted strings for the same day still compare equal below.
            var travelDate = ""
            var userSelectedTravelDate = ""
            try {
                val serverDateFormat = ModelPreferencesManager.getServerDateFormat()
                travelDate = SimpleDateFormat(
                    serverDateFormat
                ).format(SimpleDateFormat(getServerDateFormat(responseBody!!.travelDate!!)).parse(responseBody!!.travelDate))
                try {
                    userSelectedTravelDate = SimpleDateFormat(
                        serverDateFormat
                    ).format(SimpleDateFormat(getServerDateFormat(tvJourneyDate.text.toString())).parse(
                        tvJourneyDate.text.toString()
                    ))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            if (travelDate == userSelectedTravelDate) {
                // Only the first passenger's email is compared, ignoring case, with the email
                // currently in the field.
                if (responseBody!!.passengerDetails!![0].email.equals(etEmail.text.toString(), true)) {
                    val passengerStatus = responseBody.ticketStatus
                    // The status is compared with "Cancelled" ignoring case, and an
                    // already-cancelled ticket only produces a toast.
                    if (passengerStatus.equals("Cancelled", true)) {
                        val msg = getString(R.string.alreadyCancelled)
                        toast(this, msg)
                    } else {
                        val intent = Intent(this, CancelTicketDetailsActivity::class.java)
                        // The whole response is passed on as a Gson JSON string under the "DATA"
                        // key, so the details screen gets every field without a second request.
                        intent.putExtra("DATA", Gson().toJson(responseBody))
                        startActivity(intent)
                    }
                } else {
                    toast(this, "Check the date and Email ")
                }
            } else {
                toast(this, "Check the date and Email ")
            }
        }
    }

    /**
     * Both error and failure show their text as a toast and leave the screen as it is.
     */
    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply tagged with CalendarActivity.TAG updates the date field; any
        // other result or tag is ignored.
        when (resultCode) {
            RESULT_OK -> {
                if (data?.getStringExtra(getString(R.string.SCREEN_TAG)) != null) {
                    when (data.getStringExtra(getString(R.string.SCREEN_TAG))!!) {
                        CalendarActivity.TAG -> {
                            val selectedDate =
                                data.getStringExtra(getString(R.string.CALENDER_DATE)).toString()
                            tvJourneyDate.text = selectedDate
                        }
                    }
                }
            }
        }
    }

    private fun cancelDialog() {
        val dialogBuilder = AlertDialog.Builder(this).create()
        val inflater: LayoutInflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_feedback, null)
        // The dialog cannot be dismissed with back or an outside touch, so the okay button is the
        // only way out, and it also finishes the activity.
        dialogBuilder.setCancelable(false)
        dialogView.tvContent.text = getString(R.string.VIEW_TICKET_CONTENT)
        dialogView.btn_okay.setOnClickListener { dialogBuilder.cancel();finish() }
        dialogBuilder.setView(dialogView)
        dialogBuilder.show()
    }
}

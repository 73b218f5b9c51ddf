/*
 * Looks up a ticket by PNR, email and journey date so the user can prepone or postpone it.
 * onCreate sets the layout, labels and click listeners, then applies the saved app colors. The
 * submit button validates the inputs and calls the ticket details API through ApiRepo, passing
 * this activity as the listener for the success, error and failure callbacks. success compares the
 * returned travel date and first passenger's email with what was entered; when both match and the
 * ticket is not cancelled, it opens PrePostponeTicketDetail with the ticket as JSON. The journey
 * date field is filled from CalendarActivity through onActivityResult.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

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

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_modify_ticket_common.*
import kotlinx.android.synthetic.main.dialog_feedback.view.*

class PrePostponeTicketActivity : AppCompatActivity(), View.OnClickListener, ApiListener {
    private val TAG: String = PrePostponeTicketActivity::class.java.simpleName
    // These three fields hold the form values read on each submit tap, and pnr is later passed on
    // to the detail screen.
    private var journeyDate = ""
    private var pnr = ""
    private var email = ""
    // Set in ticketDetailsApi before the request goes out, so reading it before the first API call
    // throws.
    private lateinit var ticketDetailUrl: String

    // Colors are applied only when a saved color response exists; otherwise the layout's own
    // colors stay.
    fun setColorTheme() {
        val appColorResponse = ModelPreferencesManager.getAppColorResponse()
        if (appColorResponse != null) {

            val buttonColor = appColorResponse.iconsAndButtonsColor
            changeColorCode(buttonColor, findViewById(R.id.btnModifyTicketCommon), 11, appColorResponse.textTitleColor)

            val toolbarColor = appColorResponse.navBgColor
            changeColorCode(toolbarColor, findViewById(R.id.toolbar), 3,appColorResponse.textTitleColor)

            changeColorCode(appColorResponse.textFieldPlaceholderColor, findViewById(R.id.tv_back), 0,appColorResponse.textFieldPlaceholderColor)
            val iconColor: String? = appColorResponse.textFieldPlaceholderColor
            // Color.parseColor throws IllegalArgumentException if the placeholder color is null or
            // not a parsable color string.
            val color = Color.parseColor(iconColor)
            findViewById<ImageView>(R.id.toolbar_image_back).setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_ticket_common)
        init()
        // Runs after init because both need the views inflated by setContentView.
        setColorTheme()
    }

    private fun init() {
        tv_back.text = getString(R.string.preponePostpone)
        btnModifyTicketCommon.text = getString(R.string.preponePostpone)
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
            R.id.btnModifyTicketCommon -> {
                // Values are read at tap time, so any edits made before the tap are picked up.
                journeyDate = tvJourneyDate.text.toString()
                pnr = etPnrNumber.text.toString()
                email = etEmail.text.toString()
                // The event is logged on every tap, before any validation.
                updateFirebase("prepostponeticket", "prepostPoneTicket", this)
                // Only the first failing check shows a toast, and the network is checked last, so
                // the API is called only with a PNR, a well-formed email and a date.
                if (pnr.isEmpty()) {
                    toast(this, "Please enter PNR Number")
                } else if (email.isEmpty()) {
                    toast(this, "Please enter email address")
                } else if (!isEmailValid(email)) {
                    toast(this, "Please enter valid email address")
                } else if (journeyDate.isEmpty()) {
                    toast(this, "Please enter journey date")
                } else if (isNetworkAvailable(this)) {
                    ticketDetailsApi()
                } else {
                    noNetworkToast(this)
                }
            }
            R.id.tvJourneyDate -> {
                val calendarIntent = Intent(this, CalendarActivity::class.java)
                calendarIntent.putExtra(getString(R.string.MODIFY_TICKETS), getString(R.string.MODIFY_TICKETS))
                // onActivityResult identifies the reply by its screen tag extra, not by this
                // request code.
                startActivityForResult(calendarIntent, 1005)
            }
        }
    }

    private fun ticketDetailsApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.checkPrePostPoneTicket(pnr, "")
        // The request URL is logged and handed to callRetrofit with the call.
        ticketDetailUrl = call.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")
        ApiRepo.callRetrofit(call, this, ticketDetailUrl, this, progress_bar,this)
    }

    override fun success(url: String, response: Any) {
        // The cast assumes ApiRepo delivers a TicketDetailsModel for this call.
        val responseFormat = response as TicketDetailsModel
        if (responseFormat.ticketNumber!=null && responseFormat.ticketNumber.isNotEmpty()) {
            Log.d(TAG, "ticketNumber ${responseFormat.ticketNumber}")
            val serverDateFormat = ModelPreferencesManager.getServerDateFormat()
            // Both dates are parsed with a pattern chosen for the string itself and then
            // re-formatted with the saved server pattern, so the same day written in two formats
            // compares equal as strings; an unparsable date throws ParseException.
            val ticketDate  = SimpleDateFormat(serverDateFormat).format(SimpleDateFormat(getServerDateFormat(responseFormat.travelDate!!)).parse(responseFormat.travelDate!!))
            val journeyDate = SimpleDateFormat(serverDateFormat).format(SimpleDateFormat(getServerDateFormat(tvJourneyDate.text.toString())).parse(tvJourneyDate.text.toString()))

            // Only the first passenger's email is checked, case-insensitively; a null or empty
            // passenger list throws here.
            if (ticketDate == journeyDate && responseFormat.passengerDetails!![0].email.equals(etEmail.text.toString(), true)) {
                // The status comparison ignores case, so "cancelled" also blocks the change.
                if (responseFormat.ticketStatus.equals("Cancelled", ignoreCase = true)) {
                    toast(this, getString(R.string.alreadyCancelled))
                } else {
                    val intent = Intent(this, PrePostponeTicketDetail::class.java)
                    // The whole response goes to the detail screen as a JSON string under DATA,
                    // with the PNR sent separately.
                    intent.putExtra("DATA", Gson().toJson(responseFormat))
                    intent.putExtra("PNR", pnr)
                    startActivity(intent)
                }
            } else if(ticketDate != journeyDate){
                    showDialog("Failed", "Please check the date")
            }else if(!responseFormat.passengerDetails!![0].email.equals(etEmail.text.toString(), true)){
                showDialog("Failed", "Please check the email Id ")
            }
        } else if (responseFormat.message!=null) {
            toast(this, responseFormat.message!!)
        } else {
            Log.d(TAG, "Response error 03")
        }
    }

    // Errors and failures are both shown as a plain toast with no retry.
    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled calendar screen leaves the current date unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val screenTag = data?.getStringExtra(getString(R.string.SCREEN_TAG))
            if(CalendarActivity.TAG == screenTag){
                // If the date extra is missing, toString on null puts the text "null" into the
                // field.
                val date = data?.getStringExtra(getString(R.string.CALENDER_DATE)).toString()
                tvJourneyDate.text = date
            }
        }
    }

    private fun cancelDialog() {
        val dialog: AlertDialog = AlertDialog.Builder(this).create()
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_feedback, null)

        dialog.setCancelable(false)
        dialogView.tvContent.text = getString(R.string.VIEW_TICKET_CONTENT)
        dialogView.btn_okay.setOnClickListener {
            dialog.cancel()
            finish()
        }
        dialog.setView(dialogView)
        dialog.show()
    }

    // The dialog can be dismissed with back or by tapping outside, as well as with its single OK
    // button.
    private fun showDialog(title: String, message: String) {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle(title)
        alertBuilder.setMessage(message)
        alertBuilder.setCancelable(true)

        // The button only dismisses the dialog
        alertBuilder.setPositiveButton(
            "OK"
        ) { _, _ ->
        }
        val alertDialog = alertBuilder.create()
        alertDialog.show()
    }
}

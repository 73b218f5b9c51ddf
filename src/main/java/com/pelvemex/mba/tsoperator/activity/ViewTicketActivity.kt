/*
 * Lets a user look up a booking by PNR, e-mail and journey date and opens its details when the
 * data match. The date is picked in CalendarActivity and written back into tvJourneyDate by
 * onActivityResult. The submit button validates the inputs, copies them into the journeyDate, pnr
 * and email fields, and builds a Retrofit call from them. ApiRepo runs the call, and the outcome
 * arrives in success, error or failure. success checks the returned travel date and first
 * passenger e-mail against the screen before starting BookingDetailsActivity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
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
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_modify_ticket_common.*
import retrofit2.Call

class ViewTicketActivity : AppCompatActivity(), View.OnClickListener, ApiListener
{
	private val TAG = ViewTicketActivity::class.java.simpleName
	private lateinit var ticketDetailUrl: String

	private var journeyDate = ""
	private var pnr = ""
	private var email = ""

	// Applies the stored app colours to the button, toolbar, title and back arrow, and does
	// nothing when no colours are stored. It must run after setContentView, since it finds every
	// view by id.
	fun setColorTheme()
	{
		val appColorCodes = ModelPreferencesManager.getAppColorResponse()
		if (appColorCodes != null)
		{
			val colorCode = appColorCodes.iconsAndButtonsColor
			var view = findViewById<View>(R.id.btnModifyTicketCommon)
			changeColorCode(colorCode, view, 11, appColorCodes.textTitleColor)

			view = findViewById(R.id.toolbar)
			changeColorCode(appColorCodes.navBgColor, view, 3, appColorCodes.textTitleColor)

			val titleLine1 = appColorCodes.textFieldPlaceholderColor
			view = findViewById(R.id.tv_back)
			changeColorCode(titleLine1, view, 0, appColorCodes.textFieldPlaceholderColor)

			// Color.parseColor throws IllegalArgumentException if the stored colour string is not
			// in a form it accepts.
			val cancelTicketTint = Color.parseColor(appColorCodes.textFieldPlaceholderColor)
			val toolbarArrow = findViewById<View>(R.id.toolbar_image_back) as ImageView
			toolbarArrow.setColorFilter(cancelTicketTint, PorterDuff.Mode.SRC_IN)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_modify_ticket_common)
		init()
		setColorTheme()
	}

	private fun init()
	{
		val title = findViewById<TextView>(R.id.tv_back)
		title.text = getString(R.string.viewTicket)

		val viewTicket = findViewById<Button>(R.id.btnModifyTicketCommon)
		viewTicket.text = getString(R.string.viewTicket)

		clickListener()
	}

	private fun setTodayDate()
	{
		tvJourneyDate.text = getTodayDate()
	}

	private fun clickListener()
	{
		btn_back.setOnClickListener(this)
		btnModifyTicketCommon.setOnClickListener(this)
		tvJourneyDate.setOnClickListener(this)
	}

	override fun onClick(view: View?)
	{
		when (view?.id)
		{
			R.id.btn_back ->
			{
				onBackPressed()
			}

			R.id.btnModifyTicketCommon ->
			{
				// These fields are read by ticketDetailsApi when it builds the request, so they
				// must be set before that call.
				journeyDate = tvJourneyDate.text.toString()
				pnr = etPnrNumber.text.toString()
				email = etEmail.text.toString()
				// Only the first failing check shows a toast: with an empty PNR and a malformed
				// e-mail, only enterPNR appears.
				if (pnr.isEmpty())
					toast(this, getString(R.string.enterPNR))
				else if (email.isEmpty())
					toast(this, getString(R.string.enterEmail))
				else if (!isEmailValid(email))
					toast(this, getString(R.string.enterValidEmail))
				else if (journeyDate.isEmpty())
					toast(this, getString(R.string.enterJourneyDate))
				else
				{
					// The analytics event is logged before the network check, so it is recorded
					// even when the device is offline.
					updateFirebase("viewticket", "viewTicket", this)
					if (isNetworkAvailable(this@ViewTicketActivity))
					{
						ticketDetailsApi()
					} else
					{
						noNetworkToast(this@ViewTicketActivity)
					}
				}
			}

			R.id.tvJourneyDate ->
			{
				val calendarIntent = Intent(this@ViewTicketActivity, CalendarActivity::class.java)
				calendarIntent.putExtra(getString(R.string.viewTicket), getString(R.string.viewTicket))
				// The request code is not checked when the result comes back; onActivityResult
				// recognises the calendar reply by its SCREEN_TAG extra instead.
				startActivityForResult(calendarIntent, 1004)
			}
		}
	}

	private fun ticketDetailsApi()
	{
		// The call is built but not executed here; call.request() only exposes the prepared
		// request, whose text is logged and passed on.
		val call: Call<TicketDetailsModel> = APIClient.getClient()!!.create(ApiInterface::class.java).ticketDetails(pnr, email, journeyDate)
		ticketDetailUrl = call.request().toString()
		Log.d(TAG, "ticketCall: ticketDetailUrl " + ticketDetailUrl)
		// The activity itself is handed in and implements the ApiListener callbacks below, which
		// handle the outcome.
		ApiRepo.callRetrofit(call, this, ticketDetailUrl, this, progress_bar, this)
	}

	override fun success(url: String, response: Any)
	{
		// An empty or missing ticketNumber counts as a failed lookup and goes to the else branch
		// at the end.
		val ticketDetailsResponse = response as TicketDetailsModel
		if (!ticketDetailsResponse.ticketNumber.isNullOrEmpty())
		{
			Log.d(TAG, "ticketNumber " + ticketDetailsResponse.ticketNumber)
			// Each date is parsed with a pattern that getServerDateFormat derives from the string
			// itself, then formatted into the stored server format. Two dates written in different
			// patterns can therefore compare equal as strings.
			val outputFormat24 = SimpleDateFormat(ModelPreferencesManager.getServerDateFormat())
			// travelDate!! throws if the response has a ticket number but no travel date.
			val inputFormat24: SimpleDateFormat? = SimpleDateFormat(getServerDateFormat(ticketDetailsResponse.travelDate!!))
			val outputTextDate24: String = outputFormat24.format(inputFormat24?.parse(ticketDetailsResponse.travelDate!!))

			val outputFormat1 = SimpleDateFormat(ModelPreferencesManager.getServerDateFormat())
			val inputFormat1 = SimpleDateFormat(getServerDateFormat(tvJourneyDate.text.toString()))
			val outputTextDate1 = outputFormat1.format(inputFormat1.parse(tvJourneyDate.text.toString()))

			// The booking is opened only when both the journey date and the e-mail match the ticket
			if (outputTextDate24 == outputTextDate1 && (ticketDetailsResponse.passengerDetails!![0].email.equals(etEmail.text.toString(), true)))
			{
				// The match ignores case, so "CANCELLED" is treated the same as "Cancelled".
				if (ticketDetailsResponse.ticketStatus.equals("Cancelled", true))
				{
					toast(this, getString(R.string.alreadyCancelled))
					updateFirebase("viewticket", "viewTicketFailure", this)
				} else
				{
					updateFirebase("viewticket", "viewTicketSuccess", this)
					// setIntent replaces this activity's own intent, so the following intent
					// reference is the new BookingDetailsActivity intent that carries the PNR
					// extra.
					setIntent(Intent(this, BookingDetailsActivity::class.java))
					intent.putExtra(getString(R.string.PNR_NUMBER), etPnrNumber.text.toString())
					startActivity(intent)
				}

			} else
			{
				// A date mismatch is reported first; the e-mail message appears only when the
				// dates agree.
				if (outputTextDate24 != outputTextDate1)
				{
					showDialog("Failed", "Please check the date")
				} else if (!ticketDetailsResponse.passengerDetails!![0].email.equals(etEmail.text.toString(), true))
				{
					showDialog("Failed", "Please check the email Id ")
				}
			}
		} else
		{
			updateFirebase("viewticket", "viewTicketFailure", this)
			// With no message from the server, the user sees nothing and only a log line is
			// written.
			if (ticketDetailsResponse.message != null)
			{
				toast(this@ViewTicketActivity, ticketDetailsResponse.message!!)
			} else
			{
				Log.d(TAG, "Response error 03")
			}
		}
	}

	// Shows the error text and records a failure event, the same as failure does.
	override fun error(error: String)
	{
		toast(this@ViewTicketActivity, error!!)
		updateFirebase("viewticket", "viewTicketFailure", this)
	}

	override fun failure(message: String, url: String)
	{
		toast(this@ViewTicketActivity, message!!)
		updateFirebase("viewticket", "viewTicketFailure", this)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == RESULT_OK)
		{
			// A result counts only when it is OK and its SCREEN_TAG extra equals
			// CalendarActivity.TAG; anything else leaves the date unchanged.
			when (data?.getStringExtra(getString(R.string.SCREEN_TAG)))
			{
				CalendarActivity.TAG ->
				{
					val selectedDate: String? = data?.getStringExtra(this.getString(R.string.CALENDER_DATE)).toString()
					tvJourneyDate.text = selectedDate
				}
			}
		}
	}

	// Shows a titled message with an OK button that only dismisses it; back or an outside tap also
	// closes it.
	private fun showDialog(title: String?, message: String?)
	{
		val dialog = AlertDialog.Builder(this)
		dialog.setTitle(title)
		dialog.setMessage(message)
		dialog.setCancelable(true)
		dialog.setPositiveButton(
				getString(R.string.ok)
		) { _, _ -> }
		dialog.show()
	}
}

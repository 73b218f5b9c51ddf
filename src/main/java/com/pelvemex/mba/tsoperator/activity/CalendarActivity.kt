/*
 * Shows a date picker whose selectable range and opening day depend on which string extra the
 * launching Intent carries, and returns the tapped day as an activity result. onCreate first
 * applies the stored colour theme, then copies the extras into fields, then lets the first
 * non-null field in a fixed order choose the bounds. The tap listener puts the clicked day,
 * formatted by getDateFormatFromCalendar, into the result Intent together with TAG and closes the
 * screen.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import com.applandeo.materialcalendarview.EventDay
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getDateFormatFromCalendar
import com.pelvemex.mba.tsoperator.R

import java.util.Calendar
import java.util.Date

class CalendarActivity : AppCompatActivity() {

    /**
     * Each of these is filled in onCreate from an extra keyed by a string resource, and stays null
     * when that extra is absent.
     */
    private var modifyTickets: String? = null
    private var onwardsDate: String? = null
    private var tripType: String? = null
    private var dob: String? = null
    private var journeyDate: String? = null
    private var viewTicket: String? = null
    private var passportIssueExpiryDate: String? = null

    companion object {
        /**
         * Serves both as the log tag and as the SCREEN_TAG value in the returned Intent, so a
         * caller can tell which screen answered.
         */
        var TAG: String = CalendarActivity::class.java.simpleName
    }

    /**
     * Applies the saved AppColorCodes to the toolbar, calendar header, title text and back icon,
     * and does nothing when none are saved. It must run after setContentView because every lookup
     * uses findViewById. Any exception from a lookup, or from Color.parseColor on a malformed or
     * missing colour string, is logged and swallowed, so a theming failure does not stop onCreate.
     */
    fun setColorTheme(){
        try {
            val appColorResponse: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()
            if(appColorResponse != null){
                val linear_toolbar = findViewById<Toolbar>(com.mba.garudtravel.R.id.toolbar)
                appColorResponse?.navBgColor.changeColorCode(
                    linear_toolbar,
                    3,
                    appColorResponse?.textTitleColor
                )
                findViewById<CalendarView>(R.id.calendarView).setHeaderColor(Color.parseColor(appColorResponse?.navBgColor))
                // Parsed once and reused as the back icon's tint in SRC_IN mode, which keeps the
                // icon's shape and replaces its colour.
                val color = Color.parseColor(appColorResponse?.textFieldPlaceholderColor)
                appColorResponse?.textFieldPlaceholderColor.changeColorCode(findViewById<TextView>(R.id.tv_back), 0, appColorResponse?.textFieldPlaceholderColor)
                findViewById<ImageView>(R.id.btn_back).setColorFilter(color,android.graphics.PorterDuff.Mode.SRC_IN)
            }

        }catch (e: Exception){
            Log.d(TAG, "exceptionMsg ${e.message}")
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        setColorTheme()

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }

        val minDate = Calendar.getInstance()
        val maxDate = Calendar.getInstance()
        val defaultDate = Calendar.getInstance()

        intent = getIntent()

        if (intent.hasExtra(getString(R.string.SIGNUP))) {
            dob = intent.getStringExtra(getString(R.string.SIGNUP))
        }
        if (intent.hasExtra(getString(R.string.PASSPORT))) {
            passportIssueExpiryDate = intent.getStringExtra(getString(R.string.PASSPORT))
        }
        if (intent.hasExtra(getString(R.string.MODIFY_TICKETS))) {
            modifyTickets = intent.getStringExtra(getString(R.string.MODIFY_TICKETS))
        }
        if (intent.hasExtra(getString(R.string.viewTicket))) {
            viewTicket = intent.getStringExtra(getString(R.string.viewTicket))
        }
        if (intent.hasExtra(getString(R.string.ONWARDS_DATE))) {
            onwardsDate = intent.getStringExtra(getString(R.string.ONWARDS_DATE))
        }
        if (intent.hasExtra(getString(R.string.JOURNEY_DATE))) {
            journeyDate = intent.getStringExtra(getString(R.string.JOURNEY_DATE))
        }

        if (intent.hasExtra(getString(R.string.TRIP_TYPE))) {
            tripType = intent.getStringExtra(getString(R.string.TRIP_TYPE))
        }

        val tripTypeText: TextView = findViewById<TextView>(R.id.tv_back)
        // The match is exact and case-sensitive, so any other value, or no value, gives an empty
        // title.
        if (tripType != null && tripType.equals("Single")) {
            tripTypeText.setText(getString(R.string.selectOnwardDate))
        } else if (tripType != null && tripType.equals("Round")) {
            tripTypeText.setText(getString(R.string.selectReturnDateLower))
        } else {
            tripTypeText.setText(getString(R.string.empty))
        }

        // These branches are checked in this order, and only the first whose extra is present sets
        // the range. minDate, maxDate and defaultDate all start at the current moment.
        if (dob != null) {
            // Kotlin turns this into Calendar.set(year, month, day) with a zero-based month, so
            // minDate becomes 1 September 1950 and maxDate below becomes 15 June 2015. The second
            // setDate replaces the first, so the view opens on 15 June 2015 and only the maximum
            // is applied.
            minDate[1950, 8] = 1
            findViewById<CalendarView>(R.id.calendarView).setDate(minDate)
            maxDate[2015, 5] = 15
            findViewById<CalendarView>(R.id.calendarView).setDate(maxDate)
            findViewById<CalendarView>(R.id.calendarView).setMaximumDate(maxDate)

        } else if (passportIssueExpiryDate != null) {
            findViewById<CalendarView>(R.id.calendarView).setDate(Date()) // Default selected Date is Today on Passport Details

            // For the issue date the range runs from ten years ago up to today. Any other value,
            // such as an expiry date, runs from today up to ten years ahead.
            if (passportIssueExpiryDate.equals(getString(R.string.PASSPORT_ISSUE_DATE))) {
                minDate.add(Calendar.YEAR, -10)
                findViewById<CalendarView>(R.id.calendarView).setMinimumDate(minDate)
                findViewById<CalendarView>(R.id.calendarView).setMaximumDate(maxDate)
            } else {
                maxDate.add(Calendar.YEAR, 10)
                findViewById<CalendarView>(R.id.calendarView).setMinimumDate(minDate)
                findViewById<CalendarView>(R.id.calendarView).setMaximumDate(maxDate)

            }

        } else if (modifyTickets != null) {
            // The range runs from today to two years ahead, and the view opens on today.
            maxDate.add(Calendar.YEAR, 2)
            findViewById<CalendarView>(R.id.calendarView).setDate(minDate)
            findViewById<CalendarView>(R.id.calendarView).setMinimumDate(minDate)
            findViewById<CalendarView>(R.id.calendarView).setMaximumDate(maxDate)

        } else if (viewTicket != null) {
            // The range spans two years on either side of today, and the view opens on today.
            minDate.add(Calendar.YEAR, -2)
            maxDate.add(Calendar.YEAR, 2)
            findViewById<CalendarView>(R.id.calendarView).setDate(defaultDate)
            findViewById<CalendarView>(R.id.calendarView).setMinimumDate(minDate)
            findViewById<CalendarView>(R.id.calendarView).setMaximumDate(maxDate)


        } else if (onwardsDate != null && onwardsDate!!.length > 0) {
            val day: Int?
            val month: Int?
            val year: Int?

            try {

                // Expects day-month-year, so "05-03-2024" gives day 5, month 2 (March, zero-based)
                // and year 2024. A missing part or a non-number throws, is caught below, and
                // leaves the calendar without this branch's date or bounds.
                day = onwardsDate?.split("-")?.get(0)?.toInt()
                month = onwardsDate?.split("-")?.get(1)?.toInt()!! - 1
                year = onwardsDate?.split("-")?.get(2)?.toInt()
                if (year != null && month != null && day != null){
                    minDate.set(year, month, day)
                }

                findViewById<CalendarView>(R.id.calendarView).setDate(minDate)
                findViewById<CalendarView>(R.id.calendarView).setMinimumDate(minDate)
                // The maximum counts AppData.advanceBookingDays from today, not from the onward
                // date.
                maxDate.add(Calendar.DATE, AppData.advanceBookingDays)
                findViewById<CalendarView>(R.id.calendarView).setMaximumDate(maxDate)
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg ${e.message}")
            }
        } else if (journeyDate != null && journeyDate!!.length > 0) {
            val day: Int?
            val month: Int?
            val year: Int?
            try {
                Log.d(TAG, "journeyDate=> ${journeyDate}")
                // Here the order is year-month-day, so "2024-03-05" gives the same 5 March as
                // above. Only a minimum is set, so every later day stays open.
                day = journeyDate?.split("-")?.get(2)?.toInt()
                month = journeyDate?.split("-")?.get(1)?.toInt()!! - 1
                year = journeyDate?.split("-")?.get(0)?.toInt()
                if (year != null && month != null && day != null){
                    minDate.set(year, month, day)
                }
                findViewById<CalendarView>(R.id.calendarView).setDate(minDate)
                findViewById<CalendarView>(R.id.calendarView).setMinimumDate(minDate)
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg ${e.message}")
            }
        }else {
            // With no recognised extra, the range runs from today up to AppData.advanceBookingDays
            // ahead, and the view opens on today.
            findViewById<CalendarView>(R.id.calendarView).setMinimumDate(minDate)
            maxDate.add(Calendar.DATE, AppData.advanceBookingDays)
            findViewById<CalendarView>(R.id.calendarView).setMaximumDate(maxDate)
            findViewById<CalendarView>(R.id.calendarView).setDate(minDate)
        }

        findViewById<CalendarView>(R.id.calendarView).setOnDayClickListener(object : OnDayClickListener { override fun onDayClick(eventDay: EventDay) {

            val clickedDayCalendar: Calendar = eventDay.calendar
            if (!eventDay.isEnabled) { // applandeo 1.9.2 sets isEnabled on a day that can't be picked
                // setResult must come before finish so the caller receives RESULT_OK with the
                // SCREEN_TAG and CALENDER_DATE extras.
                val intent = Intent()
                intent.putExtra(getString(R.string.SCREEN_TAG), TAG)
                intent.putExtra(
                    getString(R.string.CALENDER_DATE),
                    getDateFormatFromCalendar(clickedDayCalendar)
                )
                setResult(RESULT_OK, intent)
                finish()
            }

        }})
    }


}

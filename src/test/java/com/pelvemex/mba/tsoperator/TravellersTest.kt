/* Travellers: passenger and contact details on to payment, business-travel GST details, saved travellers of a
   logged-in customer, and the sign-in by OTP that the config's loginType asks of a guest at checkout. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.activity.CalendarActivity
import com.pelvemex.mba.tsoperator.activity.ExistingCustomerActivity
import com.pelvemex.mba.tsoperator.activity.PaymentDetailsActivity
import com.pelvemex.mba.tsoperator.activity.TravellersActivity
import com.pelvemex.mba.tsoperator.pojo.pincodeDetails.PinCodeDetailsResponse
import com.pelvemex.mba.tsoperator.pojo.seats.SeatDetails
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Robolectric runs each test's activities on the JVM. The tests here all reach the one
 * TestServer.server, and restore puts it and the system property back after each test.
 */
@RunWith(RobolectricTestRunner::class)
class TravellersTest {

    /**
     * JUnit calls this after every test, passed or failed. settle(300) runs before the server
     * reset and before the property is cleared.
     */
    @After
    fun restore() {
        settle(300)
        // Only idCardWhenMandatoryAndPassportDatesFromTheCalendar sets this property. System
        // properties last for the whole JVM run, so without this clear every later test would keep
        // the real spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        TestServer.server.reset()
    }

    /**
     * This is a getter, so each use shadows the current application afresh. The tests read
     * startActivity calls from its nextStartedActivity queue.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Home → results Hyderabad → Bengaluru → HB-2130 (lower seats [seats]) → first stops → the travellers screen. */
    private fun travellers(vararg seats: String = arrayOf("L1", "L2")): TravellersActivity {
        // Picks the HB-2130 bus from the Hyderabad to Bengaluru results with the given seats, then
        // follows the activity that this starts.
        leg(resultsHydBlr(), "HB-2130", seats.toList())
        // The checks only begin once the screen's progress bar is no longer shown.
        return follow<TravellersActivity>().also { t -> waitFor("the state list") { !t.findViewById<View>(R.id.progress_bar).isShown } }
    }

    /** The form of passenger [i]. */
    private fun pax(t: TravellersActivity, i: Int): View = t.findViewById<RecyclerView>(R.id.rvTravellers).getChildAt(i)
    /**
     * getChildAt counts the rows that are laid out, so index i finds passenger i only while that
     * row is attached. With one or two passengers, every row is attached.
     */
    private fun field(t: TravellersActivity, i: Int, id: Int) = pax(t, i).findViewById<EditText>(id)

    private fun fill(t: TravellersActivity, i: Int, name: String? = null, age: String? = null, female: Boolean? = null) {
        name?.let { field(t, i, R.id.etFirstName).setText(it) }
        age?.let { field(t, i, R.id.etAge).setText(it) }
        female?.let { pax(t, i).findViewById<RadioButton>(if (it) R.id.rb_female else R.id.rb_male).performClick() }
    }

    private fun contact(t: TravellersActivity, email: String, mobile: String, pincode: String = "500016") {
        t.findViewById<EditText>(R.id.etEmail).setText(email)
        t.findViewById<EditText>(R.id.etMobileNumber).setText(mobile)
        t.findViewById<EditText>(R.id.etPincode).setText(pincode)
    }

    /**
     * Tapping proceed runs the screen's checks. The tests read the outcome as a toast, a field
     * error, or a started activity.
     */
    private fun proceed(t: TravellersActivity) = t.findViewById<View>(R.id.proceed).performClick()

    /** The payment screen's entry, which the travellers screen started last. */
    private fun payment(): Intent = app.nextStartedActivity.also { assertEquals(PaymentDetailsActivity::class.java.name, it?.component?.className) }
    /**
     * The SeatDetails travels as a Serializable extra keyed by the SEAT_DETAILS string resource.
     * The cast throws if that extra is absent.
     */
    private fun seats(t: Activity, i: Intent) = i.getSerializableExtra(t.getString(R.string.SEAT_DETAILS)) as SeatDetails

    /** Taps [day] on its month page of the open calendar. */
    private fun pickDay(calendar: Activity, day: LocalDate) {
        // Collects every GridView in the calendar's window, one for each month page.
        val grids = ArrayList<GridView>()
        // A depth-first walk. A GridView is collected and not searched further; any other
        // ViewGroup has its children walked in order.
        fun walk(v: View) { if (v is GridView) grids.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(calendar.window.decorView)
        // Grid items are java.util.Date values, and this turns one into a LocalDate in the system
        // time zone.
        fun of(d: Any?) = (d as Date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        // The item at position 15 decides each page's month. The first page whose item 15 falls in
        // day's month is the one searched.
        val grid = grids.first { g -> of(g.getItemAtPosition(15)).month == day.month }
        val pos = (0 until grid.count).first { of(grid.getItemAtPosition(it)) == day }
        // getChildAt takes a visible index, so the adapter position is shifted. For example, pos
        // 20 with firstVisiblePosition 7 gives child 13. If no child is laid out there, the grid
        // itself is passed as the clicked view.
        grid.performItemClick(grid.getChildAt(pos - grid.firstVisiblePosition) ?: grid, pos, pos.toLong())
    }

    /** Taps the passport date [id] of passenger 0, picks [day] in the calendar it opens and hands it back. */
    private fun passportDate(t: TravellersActivity, id: Int, day: LocalDate): String {
        pax(t, 0).findViewById<View>(id).performClick()
        // Robolectric records the request instead of launching it. The request carries the intent
        // that the calendar gets built from.
        val asked = shadowOf(t).nextStartedActivityForResult
        val cal = Robolectric.buildActivity(CalendarActivity::class.java, asked.intent).setup().get()
        pickDay(cal, day)
        // Picking a day must finish the calendar by itself. Otherwise the result read next would
        // not be set.
        assertTrue(cal.isFinishing)
        // Hands the calendar's result code and intent back to the travellers screen, as if the
        // calendar had returned.
        shadowOf(t).receiveResult(asked.intent, shadowOf(cal).resultCode, shadowOf(cal).resultIntent)
        return asked.intent.getStringExtra(t.getString(R.string.PASSPORT))!!
    }

    private fun click(d: android.app.Dialog, id: Int) = d.findViewById<View>(id).performClick()

    @Test
    fun twoPassengersAndContactGoOnToPayment() {
        TestServer.fresh()
        val t = travellers()
        // Reads both rows' label and seat in order. The first form is the primary passenger with
        // L1, and the second is the co-passenger with L2.
        assertEquals(listOf("Primary Passenger", "L1", "Co-Passenger", "L2"),
            (0..1).flatMap { i -> listOf(R.id.tvPassengerNumber, R.id.tvSeatNo).map { pax(t, i).findViewById<TextView>(it).text.toString() } })
        fill(t, 0, "Kiran Rao", "34", female = false)
        fill(t, 1, "Meena Rao", "31", female = true)
        contact(t, "kiran@example.com", "9988776655")
        t.findViewById<View>(R.id.switchWakeup).performClick()
        proceed(t)

        val next = payment()
        val details = seats(t, next)
        assertEquals(listOf("L1", "L2"), details.seats!!.map { it.seatNumber })
        // The trim lets the check ignore spaces around the stored name.
        assertEquals(listOf("Kiran Rao", "Meena Rao"), details.seats!!.map { it.name!!.trim() })
        assertEquals(listOf("34", "31"), details.seats!!.map { it.age })
        // A male passenger is sent as "Mr" and a female one as "Ms".
        assertEquals(listOf("Mr", "Ms"), details.seats!!.map { it.sex })
        assertEquals("9988776655" to "kiran@example.com", details.contacts!!.mobileNumber to details.contacts!!.email)
        assertEquals("Hyderabad" to "Bengaluru", next.getStringExtra(t.getString(R.string.SOURCE)) to next.getStringExtra(t.getString(R.string.DESTINATION)))
        assertTrue(next.getBooleanExtra(t.getString(R.string.IS_WAKEUP_ON), false))
        // The default here is true, so this only passes if the extra is present and false. An
        // absent extra would fail.
        assertFalse(next.getBooleanExtra(t.getString(R.string.IS_WHATSAPP_ENABLED), true))
        // gst_id is sent only when business travel details are filled in.
        assertFalse(next.hasExtra("gst_id"))
    }

    @Test
    fun contactAndPassengerChecksShowTheirMessageAndStay() {
        TestServer.fresh()
        val t = travellers()
        // With an empty form, the email is the first thing checked and it is reported as a toast.
        // A bare domain (kiran@example) is refused the same way. Next, a 9-digit mobile fails the
        // 10-digit check.
        proceed(t)
        assertEquals("Please enter a valid email id", toast())
        contact(t, "kiran@example", "9988776655")
        proceed(t)
        assertEquals("Please enter a valid email id", toast())
        contact(t, "kiran@example.com", "998877665")
        proceed(t)
        assertEquals("Please enter 10 digit mobile number", toast())
        contact(t, "kiran@example.com", "9988776655")

        // Passenger 0 stays empty and passenger 1 has no gender. A single proceed sets both
        // errors, the name on row 0 and the gender on row 1, so every row is checked in one pass.
        fill(t, 1, "Meena Rao", "31")
        proceed(t)
        assertEquals("Please enter name", field(t, 0, R.id.etFirstName).error?.toString())
        assertEquals("Please select gender", pax(t, 1).findViewById<TextView>(R.id.text_gender).error?.toString())
        fill(t, 0, "Kiran Rao", "34", female = false)
        fill(t, 1, age = "", female = true)
        proceed(t)
        assertEquals("Please enter age", field(t, 1, R.id.etAge).error?.toString())
        // No activity is started while any check fails.
        assertNull(app.nextStartedActivity)
        fill(t, 1, age = "31")
        proceed(t)
        payment()
    }

    @Test
    fun idCardWhenMandatoryAndPassportDatesFromTheCalendar() {
        // The config is changed before travellers() opens the screen, which reads it when it
        // builds the forms.
        TestServer.fresh().store.config.apply {
            getAsJsonObject("passenger_details_config").apply { addProperty("id_type", "Mandatory"); addProperty("id_no", "Mandatory") }
            addProperty("is_passport_detail_enabled", true)
        }
        val t = travellers("L1")
        fill(t, 0, "Kiran Rao", "34", female = false)
        contact(t, "kiran@example.com", "9988776655")
        proceed(t)
        // A missing card type is reported as a toast. The missing card number comes later, as an
        // error on its field.
        assertEquals("Please select card type", toast())

        val cards = pax(t, 0).findViewById<Spinner>(R.id.spinnerCardType)
        // Position 0 is the "Select Card" placeholder, so Passport sits at index 3.
        assertEquals(listOf("Select Card", "Aadhar Card", "Pan Card", "Passport"), (0 until cards.count).map { cards.getItemAtPosition(it) })
        assertFalse(pax(t, 0).findViewById<View>(R.id.layoutPassportInfo).isShown)
        System.setProperty("robolectric.useRealSpinnerSelection", "true") // picks as the widget does, with its row view
        cards.setSelection(3)
        settle(200)
        assertTrue(pax(t, 0).findViewById<View>(R.id.layoutPassportInfo).isShown)
        proceed(t)
        assertEquals("Please enter card number", field(t, 0, R.id.etCardNumber).error?.toString())
        assertNull(app.nextStartedActivity)

        field(t, 0, R.id.etCardNumber).setText("P1234567")
        // The dates are relative to today: issued yesterday, expiring tomorrow.
        val issued = LocalDate.now().minusDays(1); val expires = LocalDate.now().plusDays(1)
        assertEquals(t.getString(R.string.PASSPORT_ISSUE_DATE), passportDate(t, R.id.tvIssueDate, issued))
        assertEquals(t.getString(R.string.PASSPORT_EXPIRY_DATE), passportDate(t, R.id.tvExpiryDate, expires))
        val dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy")
        // The form shows both picked dates in dd-MM-yyyy.
        assertEquals(issued.format(dmy) to expires.format(dmy), pax(t, 0).let {
            it.findViewById<TextView>(R.id.tvIssueDate).text.toString() to it.findViewById<TextView>(R.id.tvExpiryDate).text.toString() })
        field(t, 0, R.id.etPlace).setText("Hyderabad")
        proceed(t)
        val seat = seats(t, payment()).seats!!.single()
        // idCardType carries the spinner position "3", not the label "Passport".
        assertEquals("3" to "P1234567", seat.idCardType to seat.idCardNumber)
        assertEquals(listOf(issued.format(dmy), expires.format(dmy), "Hyderabad"), listOf(seat.passportIssueDate, seat.passportExpiryDate, seat.placeOfIssue))
    }

    @Test
    fun businessTravelGstinFillsStateAndCity() {
        TestServer.fresh()
        val t = travellers("L1")
        fill(t, 0, "Kiran Rao", "34", female = false)
        // A Karnataka pincode, so the later pin_code_info can be compared with the state and city
        // that the GSTIN fills in.
        contact(t, "kiran@example.com", "9988776655", "560068")
        // The GST block stays hidden until the business travel checkbox is ticked.
        assertFalse(t.findViewById<View>(R.id.layout_gst).isShown)
        t.findViewById<View>(R.id.chkBusinessTravel).performClick()
        assertTrue(t.findViewById<View>(R.id.layout_gst).isShown)
        t.findViewById<EditText>(R.id.etGst).setText("29AABCP1234M1Z5")
        // The state arrives after typing the GSTIN, so the test waits until the state field is no
        // longer empty.
        waitFor("the GSTIN's state") { t.findViewById<EditText>(R.id.etStateList).text.isNotEmpty() }
        assertEquals("Karnataka" to "Bengaluru", t.findViewById<EditText>(R.id.etStateList).text.toString() to t.findViewById<EditText>(R.id.etCity).text.toString())
        t.findViewById<EditText>(R.id.etResistrationName).setText("Rao Traders")
        proceed(t)

        val next = payment()
        // The GST details go to payment under the literal keys gst_id and gst_name, not resource
        // strings.
        assertEquals("29AABCP1234M1Z5" to "Rao Traders", next.getStringExtra("gst_id") to next.getStringExtra("gst_name"))
        // pin_code_info is a JSON string that parses as a PinCodeDetailsResponse.
        val pin = Gson().fromJson(next.getStringExtra("pin_code_info"), PinCodeDetailsResponse::class.java)
        assertEquals(listOf("560068", "Karnataka", "Bengaluru"), listOf(pin.pinCode, pin.state, pin.city))
    }

    @Test
    fun gstChecksStateListAndPincodeLookup() {
        TestServer.fresh()
        val t = travellers("L1")
        fill(t, 0, "Kiran Rao", "34", female = false)
        contact(t, "kiran@example.com", "9988776655")
        val pincode = t.findViewById<EditText>(R.id.etPincode)
        // An unknown pincode is answered with a toast, and state and city stay unfilled.
        pincode.setText("999999")
        waitFor("the pincode answer") { toast() == "Pincode not found" }
        // A known pincode fills both the city and the state.
        pincode.setText("600107")
        waitFor("the pincode's city") { t.findViewById<EditText>(R.id.etCity).text.toString() == "Chennai" }
        assertEquals("Tamil Nadu", t.findViewById<EditText>(R.id.etStateList).text.toString())
        t.findViewById<View>(R.id.etStateList).performClick()
        // Tapping the state field opens a dialog listing the states.
        val states = ShadowDialog.getLatestDialog()
        val list = rowsOf(states.findViewById(R.id.stateRV))
        // Each row's first visible text is its state name, and they are compared in the order
        // shown.
        assertEquals(listOf("Telangana", "Karnataka", "Andhra Pradesh", "Tamil Nadu", "Maharashtra"), list.map { visibleTexts(it)[0] })
        // Tapping a row sets that state in the field and closes the dialog.
        list[4].performClick()
        assertFalse(states.isShowing)
        assertEquals("Maharashtra", t.findViewById<EditText>(R.id.etStateList).text.toString())

        t.findViewById<View>(R.id.chkBusinessTravel).performClick()
        proceed(t)
        // The GST checks run in order: an empty number, then a malformed one (an 11-character
        // GSTIN), then a missing registration name. Each is reported as a toast.
        assertEquals("Please enter GST number", toast())
        t.findViewById<EditText>(R.id.etGst).setText("29AABCP1234")
        proceed(t)
        assertEquals("Please enter valid GST ID", toast())
        t.findViewById<EditText>(R.id.etGst).setText("36AAACT9999Q1Z2")
        // Proceeds only after the GSTIN lookup's progress bar is hidden.
        waitFor("the GSTIN lookup") { !t.findViewById<View>(R.id.progress_bar).isShown }
        proceed(t)
        assertEquals("Please enter Registration Name", toast())
        t.findViewById<EditText>(R.id.etResistrationName).setText("Rao Traders")
        // Clearing the pincode leaves it as the only failing check.
        pincode.setText("")
        proceed(t)
        assertEquals("Please enter valid pincode", toast())     // the operator's config makes the pincode mandatory
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun savedTravellersFillThePassengers() {
        TestServer.fresh()
        // Logs in from the home screen before the travellers screen opens, so the form starts with
        // the customer's contact details.
        startHome()
        logIn()
        // Empties the queue of started activities left by logging in, so that payment() later sees
        // only what the travellers screen starts.
        app.clearNextStartedActivities()
        val t = travellers("L1")
        assertEquals("asha@example.com" to "9876543210", t.findViewById<EditText>(R.id.etEmail).text.toString() to t.findViewById<EditText>(R.id.etMobileNumber).text.toString())
        t.findViewById<View>(R.id.tvExistingCustomer).performClick()
        val asked = shadowOf(t).nextStartedActivityForResult
        // With one seat, MAX_SELECTION is 1.
        assertEquals(1, asked.intent.getIntExtra(t.getString(R.string.MAX_SELECTION), 0))
        // Robolectric does not launch the requested activity, so it is built from the request's
        // intent.
        val saved = Robolectric.buildActivity(ExistingCustomerActivity::class.java, asked.intent).setup().get()
        val rv = saved.findViewById<RecyclerView>(R.id.rvTravellersList)
        waitFor("the saved travellers") { (rv.adapter?.itemCount ?: 0) > 0 }
        val list = rowsOf(rv)
        assertEquals(listOf(listOf("Ms. Asha Rao", "asha@example.com", "Female"), listOf("Mr. Kiran Rao", "asha@example.com", "Male")),
            list.map { visibleTexts(it) })
        // Selecting both rows exceeds MAX_SELECTION. Add is refused with a toast, and the picker
        // stays open.
        list.forEach { it.performClick() }
        saved.findViewById<View>(R.id.btnAdd).performClick()
        assertEquals("You can't select more than 1 passenger", toast())
        assertFalse(saved.isFinishing)
        // Tapping the first row again deselects Asha, which leaves only Kiran selected.
        list[0].performClick()
        saved.findViewById<View>(R.id.btnAdd).performClick()
        assertTrue(saved.isFinishing)
        shadowOf(t).receiveResult(asked.intent, shadowOf(saved).resultCode, parcelled(shadowOf(saved).resultIntent))

        // The saved traveller fills in the name, age and gender.
        assertEquals("Kiran Rao" to "35", field(t, 0, R.id.etFirstName).text.toString() to field(t, 0, R.id.etAge).text.toString())
        assertTrue(pax(t, 0).findViewById<RadioButton>(R.id.rb_male).isChecked)
        // The pincode is set before proceeding so that the mandatory pincode check passes.
        t.findViewById<EditText>(R.id.etPincode).setText("500016")
        proceed(t)
        val seat = seats(t, payment()).seats!!.single()
        assertEquals(listOf("Kiran Rao", "35", "Mr"), listOf(seat.name!!.trim(), seat.age, seat.sex))
    }

    /** A guest's filled form on the travellers screen, proceeded to the sign-in dialog that [loginType] asks for. */
    private fun guestAtSignIn(loginType: String, mobile: String): Pair<TravellersActivity, AlertDialog> {
        // login_type is set before travellers() opens the screen.
        TestServer.fresh().store.config.addProperty("login_type", loginType)
        val t = travellers("L1")
        fill(t, 0, "Kiran Rao", "34", female = false)
        contact(t, "kiran@example.com", mobile)
        proceed(t)
        // For a guest, proceed shows the sign-in dialog instead of starting payment.
        assertNull(app.nextStartedActivity)
        return t to latestDialog().also { assertTrue(it.isShowing) }
    }

    /** Types [otp] in the OTP dialog and taps its button. */
    private fun enterOtp(otp: String) {
        val d = latestDialog()
        d.findViewById<EditText>(R.id.etOtp).setText(otp)
        click(d, R.id.btn_right)
        // settle(300) runs after the tap, before the test checks what followed.
        settle(300)
    }

    @Test
    fun forcedLoginAsksAGuestForAnOtpAndAWrongOneStays() {
        val (t, signIn) = guestAtSignIn("Forced", "9876543210")
        // With Forced, the left button of the sign-in dialog is not shown.
        assertFalse(signIn.findViewById<View>(R.id.btn_left).isShown)
        assertEquals(listOf("Kiran Rao", "9876543210", "kiran@example.com"),
            listOf(R.id.tvName, R.id.tvPhone, R.id.tvEmail).map { signIn.findViewById<TextView>(it).text.toString() })
        click(signIn, R.id.btn_center)
        // The OTP dialog counts as open once the latest dialog is no longer the sign-in dialog.
        waitFor("the OTP dialog") { latestDialog() !== signIn }
        assertFalse(signIn.isShowing)
        // Reads the OTP that the server issued for this mobile number.
        val otp = TestServer.server.latestOtp("9876543210")!!

        enterOtp("")
        assertEquals("Please Enter OTP", toast())
        // The wrong OTP must differ from the real one: it is 000000, or 111111 when the real OTP
        // is 000000.
        enterOtp(if (otp == "000000") "111111" else "000000")
        waitFor("the refusal") { toast() == "Invalid OTP" }
        assertTrue(latestDialog().isShowing)
        assertNull(app.nextStartedActivity)
        // A refused OTP leaves no login saved.
        assertNull(ModelPreferencesManager.getLoginResponse())

        enterOtp(otp)
        waitFor("payment") { app.peekNextStartedActivity() != null }
        // The mobile number 9876543210 signs in as the existing customer Asha.
        assertEquals("Asha", ModelPreferencesManager.getLoginResponse()!!.body!!.customer!!.firstName)
        assertEquals("9876543210", seats(t, payment()).contacts!!.mobileNumber)
    }

    @Test
    fun autoSignupMakesANewGuestsAccountByOtp() {
        val (t, signIn) = guestAtSignIn("Auto", "9988776655")
        // With Auto, the left button is shown.
        assertTrue(signIn.findViewById<View>(R.id.btn_left).isShown)
        click(signIn, R.id.btn_right)
        waitFor("the OTP dialog") { latestDialog() !== signIn }
        // Resend: a new signup OTP comes, and it is the one that signs up
        val first = TestServer.server.latestOtp("9988776655")!!
        val otpDialog = latestDialog()
        click(otpDialog, R.id.tvResendOtp)
        // Waits both for an OTP different from the first and for a new dialog.
        waitFor("the resent OTP") { TestServer.server.latestOtp("9988776655") != first && latestDialog() !== otpDialog }
        enterOtp(TestServer.server.latestOtp("9988776655")!!)
        waitFor("payment") { app.peekNextStartedActivity() != null }

        // single throws unless exactly one customer has this mobile number, so signup must not
        // create duplicates.
        val made = store.customers.single { it.mobile == "9988776655" }
        assertEquals("kiran@example.com" to "Kiran Rao", made.email to made.name)
        // the account's password is not the mobile number anyone may know
        assertNotEquals("9988776655", made.password)
        assertEquals("kiran@example.com", ModelPreferencesManager.getLoginResponse()!!.body!!.customer!!.email)
        assertEquals("Kiran Rao", seats(t, payment()).seats!!.single().name!!.trim())
    }
}

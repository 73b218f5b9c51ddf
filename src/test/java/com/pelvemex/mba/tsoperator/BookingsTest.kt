/* My bookings and ticket management against the stand-in: the booking tabs, a ticket's details, share, map,
   tracker, tax invoice, phone-booking payment, cancel, boarding change, prepone/open ticket, rating, and the
   PNR look-up screens of the More tab. */
package com.pelvemex.mba.tsoperator

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.pelvemex.mba.tsoperator.activity.BookingDetailsActivity
import com.pelvemex.mba.tsoperator.activity.CancelTicketDetailsActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.LocateMapActivity
import com.pelvemex.mba.tsoperator.activity.PhoneBookingActivity
import com.pelvemex.mba.tsoperator.activity.PrePostponeTicketDetail
import com.pelvemex.mba.tsoperator.activity.RateServiceActivity
import com.pelvemex.mba.tsoperator.activity.RefundStatusDetailActivity
import com.pelvemex.mba.tsoperator.activity.UpdateTicketDataActivity
import com.pelvemex.mba.tsoperator.fragments.CancelledFragment
import com.pelvemex.mba.tsoperator.fragments.FutureFragment
import com.pelvemex.mba.tsoperator.fragments.PreviousFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import com.razorpay.PaymentData
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class BookingsTest {

    /**
     * Tests change the store directly, for example a ticket's status or a stage's time, so the
     * reset keeps those changes out of the next test.
     */
    @After
    fun restore() { TestServer.server.reset() }

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    // ---- helpers ----

    private fun dialogText(d: AlertDialog) = (shadowOf(d).message?.toString() ?: "") + visibleTexts(d.window!!.decorView)

    /** Waits for the shown dialog that says [text] (Home's own dialogs may come up meanwhile). */
    private fun dialog(text: String): AlertDialog {
        // getShownDialogs also holds dialogs that were dismissed, so isShowing is checked;
        // lastOrNull prefers the most recent match.
        fun find() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && dialogText(it).contains(text) }
        waitFor("a dialog saying $text") { find() != null }
        // Searches again after the wait and returns the matching dialog that is showing at that
        // moment.
        return find()!!
    }

    /** Logs Asha in through MainActivity and opens the My booking tab of the Home screen it leads to. */
    private fun myBookings(): HomeActivity {
        // The store is made fresh before Home starts, so the screens load the initial trips.
        TestServer.fresh()
        startHome()
        // Returns the HomeActivity reached after login; also opens the bookings tab on it without
        // changing the value returned.
        return logInHome().also { openBookingTab(it) }
    }

    private fun openBookingTab(home: HomeActivity) {
        // Setting selectedItemId goes through the same selection listener that a tap on the tab
        // does.
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_my_booking
        // The safe call covers the ViewPager not being inflated yet; the wait ends once the
        // ViewPager has an adapter.
        waitFor("the bookings to load") { home.findViewById<ViewPager>(R.id.viewpager_booking)?.adapter != null }
        settle(300)
    }

    /**
     * Depth-first: each fragment comes before the fragments of its child manager, so page
     * fragments nested inside a host fragment are found.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The bookings list of tab [tab] (0 Upcoming, 1 Completed, 2 Cancelled), chosen as a user does. */
    private fun bookingList(home: HomeActivity, tab: Int): RecyclerView {
        // getTabAt returns null for an index past the last tab, and !! then throws.
        home.findViewById<TabLayout>(R.id.tabs_booking).getTabAt(tab)!!.select()
        settle(300)
        val cls = listOf(FutureFragment::class.java, PreviousFragment::class.java, CancelledFragment::class.java)[tab]
        // last takes the latest matching fragment in depth-first order; it throws
        // NoSuchElementException when none is attached.
        val page = fragments(home.supportFragmentManager).last { cls.isInstance(it) }
        // All three page fragments keep their list under the same rvFutureBooking id.
        return page.requireView().findViewById(R.id.rvFutureBooking)
    }

    private fun row(list: RecyclerView, i: Int): View {
        // A holder exists only for a position that has been laid out; when there is none, the list
        // is measured and laid out at 1080×1920 so that it binds the rows that fit.
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        // A position that still has no holder after the layout fails here on !!.
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Each row becomes its list of visible texts, in adapter order; rows(...).first() is therefore
     * a row's leading text.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { visibleTexts(row(list, it)) }

    /** Opens row [i] of tab [tab] and waits for the ticket it shows. */
    private fun openTicket(home: HomeActivity, tab: Int, i: Int = 0): BookingDetailsActivity {
        row(bookingList(home, tab), i).performClick()
        return ticketShown(followStartedActivity())
    }

    private fun ticketShown(details: BookingDetailsActivity): BookingDetailsActivity {
        // tvBusNo stays empty until the ticket's data has been bound, so its text marks the ticket
        // as shown.
        waitFor("the ticket") { details.findViewById<TextView>(R.id.tvBusNo).text.isNotEmpty() }
        settle(200)
        return details
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so each started intent can
     * be read once.
     */
    private fun startedIntent(): Intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("nothing was started")

    /** Opens a More-tab entry; when [loggedIn] Asha logs in first. */
    private fun <T : Activity> fromMore(entry: Int, loggedIn: Boolean = false): T {
        TestServer.fresh()
        val home = startHome().get()
        // When loggedIn is false, the Home from startHome is passed on as it is, so the entry
        // opens for a guest.
        return fromMore(entry, if (loggedIn) logInHome() else home)
    }

    /** Fills the PNR look-up form (More-tab entries) and submits it. */
    private fun lookUp(a: Activity, pnr: String, email: String, date: String) {
        a.findViewById<EditText>(R.id.etPnrNumber).setText(pnr)
        a.findViewById<EditText>(R.id.etEmail).setText(email)
        // The date is written straight into the field, so the app's date picker is not used.
        a.findViewById<TextView>(R.id.tvJourneyDate).text = date
        click(a, R.id.btnModifyTicketCommon)
    }

    // ---- list my bookings ----

    @Test
    fun myBookingTabListsUpcomingCompletedAndCancelledTrips() {
        val home = myBookings()
        val labels = (0..2).map { home.findViewById<TabLayout>(R.id.tabs_booking).getTabAt(it)!!.text.toString() }
        assertEquals(listOf("Upcoming", "Completed", "Cancelled"), labels)
        // Today plus d days in the list's format; a negative d gives a past day, as -10 does for
        // the completed trip.
        val day = { d: Long -> LocalDate.now().plusDays(d).format(DateTimeFormatter.ofPattern("EEE, dd-MM-yyyy")) }
        // single() fails if the tab lists more than one trip; take(2) compares only the route and
        // the date.
        assertEquals(listOf("Hyderabad - Bengaluru", day(3)), rows(bookingList(home, 0)).single().take(2))
        assertEquals(listOf("Hyderabad - Bengaluru", day(-10)), rows(bookingList(home, 1)).single().take(2))
        assertEquals(listOf("Hyderabad - Vijayawada", day(5)), rows(bookingList(home, 2)).single().take(2))
        // the tabs keep their trips when the system makes the screen again
        val again = recreated(home)
        // The recreated activity loads its own adapter, so the wait is repeated on it.
        waitFor("the bookings to load") { again.findViewById<ViewPager>(R.id.viewpager_booking)?.adapter != null }
        assertEquals(listOf("Hyderabad - Bengaluru", day(3)), rows(bookingList(again, 0)).single().take(2))
        assertEquals(listOf("Hyderabad - Vijayawada", day(5)), rows(bookingList(again, 2)).single().take(2))
    }

    // ---- a ticket's details ----

    @Test
    fun upcomingTicketShowsItsJourneyPassengersAndActions() {
        val details = openTicket(myBookings(), 0)
        val texts = visibleTexts(details.window.decorView)
        // containsAll ignores order and layout; the failure message lists every visible text.
        assertTrue(texts.toString(), texts.containsAll(listOf("Hyderabad - Bengaluru", "Ameerpet", "Majestic", "HB-2130",
            "Asha Rao", "Seat L4", "Kiran Rao", "Seat L5", "asha@example.com", "9876543210", "Track bus", "Cancel booking", "Update booking")))
        // btnGoBack2 is the pay button of a phone booking, so it is hidden on a confirmed ticket.
        assertFalse(details.findViewById<View>(R.id.btnGoBack2).isShown)
        // The rating entry is absent on an upcoming trip; it is reached from the Completed tab
        // instead.
        assertFalse(details.findViewById<View>(R.id.tvRateService).isShown)
    }

    // ---- share ----

    @Test
    fun shareSendsTheTicketNumber() {
        val details = openTicket(myBookings(), 0)
        click(details, R.id.tvShareDetails)
        val chooser = startedIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra is deprecated from API 33 on, hence the suppression.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Ticket Number : TS1002", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    // ---- boarding and dropping point ----

    @Test
    fun boardingPointOpensOnTheMapWithDirections() {
        val details = openTicket(myBookings(), 0)
        click(details, R.id.tvLocateOrigin)
        val map = followStartedActivity<LocateMapActivity>()
        assertTrue(visibleTexts(map.window.decorView).containsAll(listOf("Ameerpet", "Opp. Metro Station")))
        click(map, R.id.btnDirections)
        // The directions intent carries the boarding point's latitude and longitude in a
        // navigation URI.
        assertEquals("google.navigation:q=17.4375,78.4483", startedIntent().data.toString())

        // Clicks the details activity again; the drop point opens the same map activity with other
        // data.
        click(details, R.id.tvLocateDesination)
        val drop = followStartedActivity<LocateMapActivity>()
        assertTrue(visibleTexts(drop.window.decorView).containsAll(listOf("Majestic", "Kempegowda Bus Station")))
    }

    // ---- track the bus ----

    @Test
    fun trackBusOffersTheTrackerSite() {
        val details = openTicket(myBookings(), 0)
        click(details, R.id.tvTrackBus)
        // The tracker dialog is found by its text, since Home's own dialogs may be showing as
        // well.
        dialog("Track your bus").findViewById<Button>(R.id.btn_open_browser).performClick()
        val open = startedIntent()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("http://www.bus-locator.example/", open.data.toString())
    }

    // ---- tax invoice ----

    @Test
    fun taxInvoiceIsDownloaded() {
        val details = openTicket(myBookings(), 0)
        // The permission is granted before the click, so the click can lead to a download request
        // without a permission prompt coming first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(details, R.id.tvTaxInvoice)
        val dm = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        waitFor("the download") { dm.requestCount > 0 }
        // Looks up request ids 0 to 9 and takes the first that exists; throws
        // NoSuchElementException if none does.
        val request = (0L..9L).firstNotNullOf { dm.getRequest(it) }
        assertTrue(shadowOf(request).uri.toString().endsWith("/invoice/TS1002.pdf"))
    }

    // ---- pay for a phone booking ----

    /** Makes Asha's upcoming ticket a phone booking held for payment and opens its payment screen from the ticket. */
    private fun payPhoneBooking(): PhoneBookingActivity {
        val home = myBookings()
        // Changed in the store after the list loaded; the details screen then shows the ticket as
        // a phone booking, with its pay button.
        store.tickets.getValue("TS1002").status = "Phone Booking"
        val details = openTicket(home, 0)
        assertTrue(details.findViewById<View>(R.id.btnGoBack2).isShown)
        click(details, R.id.btnGoBack2)
        return followStartedActivity()
    }

    @Test
    fun phoneBookingIsPaidByRazorpayAndThenShowsAsPaid() {
        val pay = payPhoneBooking()
        // A click before any method is chosen yields only the toast.
        click(pay, R.id.btnModifyTicketCommon)
        assertEquals("Please select payment method", toast())
        val methods = pay.findViewById<RecyclerView>(R.id.confirm_payment_method)
        assertEquals(listOf("Book Online", "Pay From Wallet"), rows(methods).map { it.first() })
        // Picking the first method shows its payment options in the second list.
        row(methods, 0).findViewById<View>(R.id.radioPayOptions).performClick()
        val options = pay.findViewById<RecyclerView>(R.id.confirm_payment_options)
        // indexOfFirst gives -1 when Razorpay is not listed, and row then fails.
        row(options, rows(options).indexOfFirst { it.first() == "Razorpay" }).findViewById<View>(R.id.radioPayOptions).performClick()
        click(pay, R.id.btnModifyTicketCommon)
        // the checkout stand-in answers unpaid: the booking stays held
        dialog("Payment failed").findViewById<Button>(R.id.btn_okay).performClick()
        settle(300)
        assertEquals("Phone Booking", store.tickets.getValue("TS1002").status)
        // the checkout was asked for the total the screen shows
        val shown = pay.findViewById<TextView>(R.id.tvTotalPayableConfirmPhoneBooking).text.toString().removePrefix("INR ").toDouble()
        assertEquals(shown, store.tickets.getValue("TS1002").total, 0.005)
        // the payment service's success, as only a test may give it
        val order = store.tickets.getValue("TS1002").orderId
        // Calls the activity's payment callback directly with the order id that the store recorded
        // for the ticket.
        pay.onPaymentSuccess("pay_test1", PaymentData(order, "pay_test1"))
        waitFor("the ticket to be paid") { store.tickets.getValue("TS1002").status == "Confirmed" }
        // The confirmation dialog is matched by the app's own string, and its OK leads to the paid
        // ticket.
        dialog(app.getString(R.string.viewTicketMessagePhoneBooking)).findViewById<Button>(R.id.btn_okay).performClick()
        val paid = ticketShown(followStartedActivity())
        assertFalse(paid.findViewById<View>(R.id.btnGoBack2).isShown)
        assertTrue(visibleTexts(paid.window.decorView).containsAll(listOf("Seat L4", "Seat L5")))
    }

    @Test
    fun phoneBookingFromAShortWalletIsRefused() {
        val pay = payPhoneBooking()
        // Position 1 is "Pay From Wallet", the second method the list shows.
        row(pay.findViewById(R.id.confirm_payment_method), 1).findViewById<View>(R.id.radioPayOptions).performClick()
        click(pay, R.id.btnModifyTicketCommon)
        waitFor("the refusal") { toast()?.startsWith("Your wallet balance") == true }
        assertEquals("Phone Booking", store.tickets.getValue("TS1002").status)
        // After the refusal the payment screen stays open, so another method can still be chosen.
        assertFalse(pay.isFinishing)
    }

    // ---- cancel a ticket and see the refund ----

    /** From the upcoming ticket: Cancel, tick the first seat left, refund as cash credit, confirm; the charges and refund screen. */
    private fun cancelFirstSeat(home: HomeActivity): Pair<String, RefundStatusDetailActivity> {
        val details = openTicket(home, 0)
        click(details, R.id.btnCancelBooking)
        // peekNextStartedActivity leaves the intent in the queue, so followStartedActivity can
        // still take it.
        waitFor("the cancel screen") { shadowOf(app).peekNextStartedActivity() != null }
        val cancel = followStartedActivity<CancelTicketDetailsActivity>()
        val list = cancel.findViewById<RecyclerView>(R.id.passengerlist)
        row(list, 0).findViewById<CheckBox>(R.id.cb_status).performClick()
        click(cancel, R.id.radio_credit)
        click(cancel, R.id.button_cancel)
        val dialog = dialog("Refund Amount")
        // Read before the positive button dismisses the dialog.
        val charges = shadowOf(dialog).message.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the refund") { cancel.isFinishing }
        return charges to followStartedActivity()
    }

    @Test
    fun cancellingOneSeatThenTheOtherRefundsEachAndMovesTheTicketToCancelled() {
        val home = myBookings()
        val (charges, refund) = cancelFirstSeat(home)
        // The expected refund is the store's own value for seat L4, so the screen and the dialog
        // are checked against the server's figure.
        val l4 = store.tickets.getValue("TS1002").pax.first { it.seat == "L4" }
        assertTrue(charges, charges.contains("Refund Amount : INR ${l4.refund}"))
        val shown = rows(refund.findViewById(R.id.ticket_detail_list))
        assertTrue(shown.toString(), shown.containsAll(listOf(listOf("Ticket Number", "TS1002"), listOf("Seat Number", "L4"),
            listOf("Refund Amount", "INR ${l4.refund}"))))
        val run = store.run(store.tickets.getValue("TS1002").resId)!!
        // After the first cancel, only L5 of the two seats is still taken on the run.
        assertEquals(setOf("L5"), run.taken().filter { it in setOf("L4", "L5") }.toSet())

        // Back from the refund screen starts Home, which is followed and then given its bookings
        // tab.
        refund.onBackPressed()
        val home2 = followStartedActivity<HomeActivity>().also { openBookingTab(it) }
        // The first seat left on the ticket is now L5, since L4 has left the passenger list.
        val (_, refund2) = cancelFirstSeat(home2)
        assertTrue(rows(refund2.findViewById(R.id.ticket_detail_list)).contains(listOf("Seat Number", "L5")))
        // Once both seats are cancelled, the ticket itself counts as cancelled.
        assertEquals("Cancelled", store.tickets.getValue("TS1002").status)
        assertTrue(run.taken().none { it == "L4" || it == "L5" })
        refund2.onBackPressed()
        val home3 = followStartedActivity<HomeActivity>().also { openBookingTab(it) }
        // An empty tab may have no adapter, which counts as no rows.
        assertEquals(0, bookingList(home3, 0).adapter?.itemCount ?: 0)
        val cancelled = bookingList(home3, 2)
        // Sorted, so the order of the rows in the list does not matter.
        assertEquals(listOf("Hyderabad - Bengaluru", "Hyderabad - Vijayawada"), rows(cancelled).map { it.first() }.sorted())
        row(cancelled, rows(cancelled).indexOfFirst { it.first() == "Hyderabad - Bengaluru" }).performClick()
        val gone = ticketShown(followStartedActivity())
        click(gone, R.id.btnCancelBooking)
        // Opening cancel on a cancelled ticket gives only the alreadyCancelled toast.
        waitFor("the refusal") { toast() == app.getString(R.string.alreadyCancelled) }
    }

    @Test
    fun cancelScreenNeedsAModeOfRefundAndASeat() {
        val details = openTicket(myBookings(), 0)
        click(details, R.id.btnCancelBooking)
        waitFor("the cancel screen") { shadowOf(app).peekNextStartedActivity() != null }
        val cancel = followStartedActivity<CancelTicketDetailsActivity>()
        // Mode of refund is checked before the seats, so with neither chosen only its toast
        // appears.
        click(cancel, R.id.button_cancel)
        assertEquals("Please select mode of refund", toast())
        click(cancel, R.id.radio_coupon)
        click(cancel, R.id.button_cancel)
        assertEquals("Please select Seat to cancel", toast())
        // the 09:30 PM bus arrives the next morning
        val arrival = rows(cancel.findViewById(R.id.ticket_detail_list)).first { it.first() == "Arrival On" }
        // The 09:30 PM trip three days ahead arrives on day 4; only the date at the start of the
        // value is compared.
        assertTrue(arrival.toString(), arrival[1].startsWith(day(4, "EEE, dd-MM-yyyy")))
    }

    @Test
    fun cancelTicketFromMoreChecksItsFieldsAndFindsTheTicket() {
        val entry = fromMore<Activity>(R.id.tvCancelTicket)
        lookUp(entry, "", "asha@example.com", day(3))
        assertEquals("Please enter PNR Number", toast())
        lookUp(entry, "TS1002", "", day(3))
        assertEquals("Please enter email address", toast())
        lookUp(entry, "TS1002", "asha@example.com", "")
        assertEquals("Please enter journey date", toast())
        // This look-up checks an empty date before the e-mail's format; the update look-up below
        // checks the format first.
        lookUp(entry, "TS1002", "asha.example.com", day(3))
        assertEquals("Please enter valid email address", toast())
        // Right PNR and e-mail with a wrong date finds no ticket.
        lookUp(entry, "TS1002", "asha@example.com", day(4))
        waitFor("the refusal") { toast() == "No ticket found for these details" }
        // TS1003 is the cancelled Vijayawada trip, five days ahead.
        lookUp(entry, "TS1003", "asha@example.com", day(5))
        waitFor("the cancelled ticket") { toast() == app.getString(R.string.alreadyCancelled) }
        lookUp(entry, "TS1002", "asha@example.com", day(3))
        waitFor("the cancel screen") { shadowOf(app).peekNextStartedActivity() != null }
        val cancel = followStartedActivity<CancelTicketDetailsActivity>()
        // Every passenger row carries seat L4 or L5.
        assertTrue(rows(cancel.findViewById(R.id.passengerlist)).map { it.contains("L4") || it.contains("L5") }.all { it })
    }

    // ---- change the boarding point ----

    @Test
    fun boardingPointIsChangedFromTheTicket() {
        val details = openTicket(myBookings(), 0)
        // 165 minutes after the 09:30 PM departure is 12:15 AM; the stage is changed before the
        // update screen opens, so that screen loads the new time.
        store.cities.getValue(1).stages.single { it.name == "Kukatpally" }.min = 165     // 12:15 AM on the 09:30 PM bus
        click(details, R.id.btnUpdateBooking)
        waitFor("the update screen") { shadowOf(app).peekNextStartedActivity() != null }
        val update = followStartedActivity<UpdateTicketDataActivity>()
        val stages = update.findViewById<Spinner>(R.id.spinner_boarding_point)
        waitFor("the stages") { stages.adapter != null && stages.adapter.count > 1 }
        // Items hold the stage name, then two spaces and more; the part before the spaces is the
        // name.
        assertEquals("Ameerpet", stages.selectedItem.toString().substringBefore("  ").trim())
        update.findViewById<EditText>(R.id.etphNumber).setText("")
        click(update, R.id.btnModifyTicketCommon)
        assertEquals("Check the Data", toast())
        update.findViewById<EditText>(R.id.etphNumber).setText("9876543210")
        // first throws if no Kukatpally item is listed; false selects without animation.
        stages.setSelection((0 until stages.adapter.count).first { stages.adapter.getItem(it).toString().startsWith("Kukatpally") }, false)
        settle(200)
        click(update, R.id.btnModifyTicketCommon)
        waitFor("the update") { update.isFinishing }
        // 102 is the boarding stage the store expects after the choice of Kukatpally.
        assertEquals(102, store.tickets.getValue("TS1002").boarding)
        val after = ticketShown(followStartedActivity())
        // The success dialog comes up over the reopened ticket.
        dialog("Updated successfully")
        assertTrue(visibleTexts(after.window.decorView).contains("Kukatpally"))
    }

    @Test
    fun updateTicketFromMoreChecksItsFieldsAndChangesTheContactPhone() {
        val entry = fromMore<Activity>(R.id.tvUpdateTicket)
        lookUp(entry, "", "asha@example.com", day(3))
        assertEquals("Please enter PNR Number", toast())
        lookUp(entry, "TS1002", "", day(3))
        assertEquals("Please enter email address", toast())
        lookUp(entry, "TS1002", "asha@example", day(3))
        assertEquals("Please enter valid email address", toast())
        lookUp(entry, "TS1002", "asha@example.com", "")
        assertEquals("Please enter journey date", toast())
        lookUp(entry, "TS1002", "asha@example.com", day(3))
        waitFor("the update screen") { shadowOf(app).peekNextStartedActivity() != null }
        val update = followStartedActivity<UpdateTicketDataActivity>()
        // Elvis binds tighter than >, so this reads (count ?: 0) > 1 and a missing adapter counts
        // as 0.
        waitFor("the stages") { update.findViewById<Spinner>(R.id.spinner_boarding_point).adapter?.count ?: 0 > 1 }
        settle(200)
        update.findViewById<EditText>(R.id.etphNumber).setText("9000000001")
        click(update, R.id.btnModifyTicketCommon)
        waitFor("the update") { update.isFinishing }
        assertEquals("9000000001", store.tickets.getValue("TS1002").mobile)
        // The boarding stage stays 101, as only the phone changed.
        assertEquals(101, store.tickets.getValue("TS1002").boarding)
        val after = ticketShown(followStartedActivity())
        assertEquals("9000000001", after.findViewById<TextView>(R.id.tvMobile).text.toString())
    }

    // ---- prepone/postpone or open ticket ----

    @Test
    fun prePostponeFromMoreTurnsTheTicketIntoCredit() {
        // Logged in, because the credit is booked to customer 1's prepone/postpone balance.
        val entry = fromMore<Activity>(R.id.tvPrePostpone, loggedIn = true)
        lookUp(entry, "", "asha@example.com", day(3))
        assertEquals("Please enter PNR Number", toast())
        lookUp(entry, "TS1002", "asha@example.com", "")
        assertEquals("Please enter journey date", toast())
        lookUp(entry, "TS1002", "asha@example.com", day(3))
        waitFor("the options") { shadowOf(app).peekNextStartedActivity() != null }
        val detail = followStartedActivity<PrePostponeTicketDetail>()
        assertTrue(visibleTexts(detail.window.decorView).toString().contains("Prepone or postpone at least 24 hours"))
        click(detail, R.id.btnModifyTicketCommon)
        waitFor("the summary") { detail.findViewById<View>(R.id.layout_refund_detail).isShown }
        // The credit expected is the sum of both passengers' net fares, within 0.01.
        val net = store.tickets.getValue("TS1002").pax.sumOf { it.net }
        val shown = rows(detail.findViewById(R.id.ticket_detail_list))
        assertTrue(shown.toString(), shown.containsAll(listOf(listOf("Ticket Number", "TS1002"), listOf("Seat Numbers", "L4,L5"))))
        assertEquals(net, store.customer(1)!!.prePostBalance, 0.01)
    }

    // ---- rate a completed trip ----

    @Test
    fun completedTripIsRated() {
        val home = myBookings()
        // The rate button sits on the completed trip's row of the Completed tab.
        row(bookingList(home, 1), 0).findViewById<View>(R.id.btnRateUs).performClick()
        val rate = followStartedActivity<RateServiceActivity>()
        val questions = rate.findViewById<RecyclerView>(R.id.rvRateList)
        waitFor("the questions") { questions.adapter != null }
        assertEquals(listOf("Punctuality", "Cleanliness", "Staff behaviour", "Comfort"), rows(questions).map { it.first() })
        row(questions, 0).findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        click(rate, R.id.btnSubmit)
        waitFor("the thanks") { rate.isFinishing }
        assertEquals("Thank you for rating your trip", toast())
        // TS1001 is the completed trip; its feedback flag is set by the submission.
        assertTrue(store.tickets.getValue("TS1001").feedback)
        // After the thanks, Home is started again.
        assertEquals(HomeActivity::class.java.name, startedIntent().component!!.className)
    }

    // ---- find a ticket as a guest ----

    @Test
    fun guestFindsATicketByPnrEmailAndDate() {
        val entry = fromMore<Activity>(R.id.tvViewTicket)
        lookUp(entry, "", "asha@example.com", day(3))
        assertEquals(app.getString(R.string.enterPNR), toast())
        lookUp(entry, "TS1002", "", day(3))
        assertEquals(app.getString(R.string.enterEmail), toast())
        // A wrong e-mail finds nothing, and no activity is started.
        lookUp(entry, "TS1002", "ravi@example.com", day(3))
        waitFor("the refusal") { toast() == "No ticket found for these details" }
        assertTrue(shadowOf(app).peekNextStartedActivity() == null)
        lookUp(entry, "TS1002", "asha@example.com", day(3))
        waitFor("the ticket") { shadowOf(app).peekNextStartedActivity() != null }
        val details = ticketShown(followStartedActivity())
        assertTrue(visibleTexts(details.window.decorView).containsAll(listOf("Hyderabad - Bengaluru", "Seat L4")))
        // the e-mail typed in another letter case finds the ticket too
        val before = ShadowAlertDialog.getLatestAlertDialog()
        lookUp(entry, "TS1002", "Asha@example.com", day(3))
        waitFor("the ticket or a refusal") { shadowOf(app).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() !== before }
        // null when no new dialog came up; otherwise the failure shows that dialog's message.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog().takeIf { it !== before }?.let { shadowOf(it).message.toString() })
        // The first look-up's intent was taken by followStartedActivity, so this reads the one
        // from the mixed-case look-up.
        assertEquals(BookingDetailsActivity::class.java.name, startedIntent().component!!.className)
    }
}

/* Payment and booking jobs against the stand-in: fare breakup and discounts, cancellation protection, booking terms,
   paying through the gateway page, Razorpay, phone booking, the wallet and a virtual bank account, and the ticket. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvemex.mba.tsoperator.activity.AvailableRoutesActivity
import com.pelvemex.mba.tsoperator.activity.BookingDetailsActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.PaymentDetailsActivity
import com.pelvemex.mba.tsoperator.activity.TermsAndConditionActivity
import com.pelvemex.mba.tsoperator.activity.TravellersActivity
import com.pelvemex.mba.tsoperator.activity.VoucherActivity
import com.pelvemex.mba.tsoperator.activity.WalletInfoActivity
import com.pelvemex.mba.tsoperator.util.common.setPayGateWay
import com.razorpay.PaymentData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import com.google.gson.JsonParser
import stubs.server.Pax
import stubs.server.Ticket
import stubs.server.money
import stubs.server.r2
import java.time.LocalDate

/**
 * Each test walks the app from Home to PaymentDetailsActivity through payment(), then pays or
 * applies offers and checks both the screen and the tickets and balances in store.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    @After
    fun restore() {
        // settle(500) lets work still queued on the main thread finish before the store is reset
        // under it.
        settle(500)
        TestServer.server.reset()
    }

    /**
     * Unlike InfoTest, app here is the application's shadow, so nextStartedService can be read
     * from it directly.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Logs in through MainActivity (when [email] is given) and answers the Home screen it leads to. */
    private fun home(email: String?, password: String = ""): HomeActivity {
        // With no email the visitor stays logged out; otherwise logInHome logs in and its Home
        // screen is returned.
        val home = startHome().get()
        return if (email == null) home else logInHome(email, password)
    }

    /** Home → results Hyderabad → Bengaluru today (and back on [returnDate]) → HB-2130 (and BH-2200) with [seats] →
     *  first stops → travellers filled in → the payment screen with its fare breakup. */
    private fun payment(email: String? = null, password: String = "", seats: List<String> = listOf("L1"),
                        returnDate: LocalDate? = null): PaymentDetailsActivity {
        // A return date adds a second leg, BH-2200, on the next AvailableRoutesActivity, with the
        // same seat list as the onward leg.
        leg(resultsHydBlr(home(email, password), returnDate = returnDate), "HB-2130", seats)
        if (returnDate != null) leg(follow<AvailableRoutesActivity>(), "BH-2200", seats)
        // settle(300) lets the traveller rows bind before they are filled in.
        val trav = follow<TravellersActivity>().also { settle(300) }
        // takeIf returns null when there is no return date, and listOfNotNull then drops the
        // return list.
        for (list in listOfNotNull(R.id.rvTravellers, R.id.rvTravellersReturn.takeIf { returnDate != null }))
            // Row i gets the name "Traveller i+1" and age 30+i, so the first traveller is
            // "Traveller 1", aged 30.
            rowsOf(trav, list).forEachIndexed { i, row ->
                row.findViewById<EditText>(R.id.etFirstName).setText("Traveller ${i + 1}")
                row.findViewById<EditText>(R.id.etAge).setText("${30 + i}")
                row.findViewById<RadioButton>(R.id.rb_male).performClick()
            }
        trav.findViewById<EditText>(R.id.etMobileNumber).setText("9876543210")
        trav.findViewById<EditText>(R.id.etEmail).setText("asha@example.com")
        trav.findViewById<EditText>(R.id.etPincode).setText("500016")
        trav.findViewById<View>(R.id.proceed).performClick()
        val pay = follow<PaymentDetailsActivity>()
        // The fare breakup is loaded after the screen opens, so the test waits until the total is
        // filled in.
        waitFor("the fare breakup") { pay.findViewById<TextView>(R.id.total_payable).text.isNotEmpty() }
        return pay
    }

    private fun rowsOf(a: Activity, id: Int) = rowsOf(a.findViewById<RecyclerView>(id))

    /** Picks the row showing [name] in the list [id] (payment methods, payment options, offer types). */
    private fun pick(a: Activity, id: Int, name: String) {
        // Payment rows carry radioPayOptions and offer rows carry radioOffer; the elvis operator
        // clicks whichever one the row has.
        rowsOf(a, id).first { name in visibleTexts(it) }.let { it.findViewById<View>(R.id.radioPayOptions) ?: it.findViewById(R.id.radioOffer) }.performClick()
        settle(300)
    }

    private fun total(pay: PaymentDetailsActivity) = pay.text(R.id.tvTotalFare)

    /** Proceed to pay and OK on the confirmation; answers the dialog that follows the booking. */
    private fun book(pay: PaymentDetailsActivity): AlertDialog {
        // Continue opens a confirmation dialog, and its positive button starts the booking, whose
        // answer is the dialog returned.
        val confirm = dialogAfter { pay.findViewById<View>(R.id.btnContinue).performClick() }
        return dialogAfter { confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    /**
     * Some dialogs use a custom layout with tvContent and others a plain message; the custom text
     * is preferred when it exists.
     */
    private fun content(d: AlertDialog) = d.findViewById<TextView>(R.id.tvContent)?.text?.toString() ?: shadowOf(d).message.toString()
    /**
     * The last value in store.tickets is taken as the booking just made.
     */
    private fun newest() = store.tickets.values.last()

    /** Books on the gateway page the app opens: submits the app's form, then pays or cancels on the stand-in's page,
     *  and tells the app's WebViewClient each URL the WebView then visits. */
    private fun gatewayPage(pay: PaymentDetailsActivity, choice: String) {
        // gatewayPage(choice) returns a function, and the trailing () runs it once the
        // confirmation has started the booking.
        val confirm = dialogAfter { pay.findViewById<View>(R.id.btnContinue).performClick() }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        gatewayPage(choice)()
    }

    /** Keeps only the gateways named (the operator's payment types). */
    private fun gateways(vararg names: String) = store.data.getAsJsonArray("gateways").let { a ->
        a.toList().filter { it.asJsonObject["name"].asString !in names }.forEach { a.remove(it) }
    }


    /** The fare breakup lines (title, value) once the user opens the details. */
    private fun breakup(pay: PaymentDetailsActivity): List<String> {
        // The details header toggles the list, so it is clicked only when the list is hidden; a
        // second click would hide it again.
        if (!pay.findViewById<View>(R.id.rvFareBreakup).isShown) pay.findViewById<View>(R.id.layout_payment_view_details).performClick()
        return rowsOf(pay, R.id.rvFareBreakup).flatMap { visibleTexts(it) }
    }

    private fun offerType(pay: PaymentDetailsActivity, name: String) {
        // The offers header works the same way, so it is also clicked only when the list is
        // hidden.
        if (!pay.findViewById<View>(R.id.rvOffers).isShown) pay.findViewById<View>(R.id.layout_offers).performClick()
        pick(pay, R.id.rvOffers, name)
    }

    /**
     * windowed(2) compares adjacent pairs, so the title must be followed directly by its value,
     * e.g. "Offer Discount" then "INR 100.0".
     */
    private fun waitForLine(pay: PaymentDetailsActivity, title: String, value: String) =
        waitFor("$title $value in the fare") { breakup(pay).windowed(2).any { it == listOf(title, value) } }

    // ---- apply a discount ----

    @Test
    fun fareBreakupAndACashCoupon() {
        TestServer.fresh()
        val pay = payment()
        // 970.0 − 19.4 + 47.53 + 48.5 = 1046.63, where 19.4 is 2% of 970, 47.53 is 5% of 950.6 and
        // 48.5 is 5% of 970.
        assertEquals("INR 1046.63", total(pay))
        pay.findViewById<View>(R.id.layout_payment_view_details).performClick()
        assertEquals(listOf("Base Fare", "INR 970.0", "Discount", "INR 19.4", "Bus Operator GST", "INR 47.53", "Cancel protect",
            "INR 48.5", "Total Fare", "INR 1046.63"), rowsOf(pay, R.id.rvFareBreakup).flatMap { visibleTexts(it) })

        pay.findViewById<CheckBox>(R.id.chkCoupon).performClick()
        val code = pay.findViewById<EditText>(R.id.etCouponCode); val email = pay.findViewById<EditText>(R.id.etEmail)
        val apply = pay.findViewById<View>(R.id.btnValidateCoupon)
        // The coupon checks run in order: an empty code, then the email, and only then the
        // server's refusal of an unknown code.
        apply.performClick()
        assertEquals("Please enter coupon code", toast())
        code.setText("CASH999")
        apply.performClick()
        assertEquals("Please enter a valid email", toast())
        email.setText("ravi@example.com")
        apply.performClick()
        waitFor("the refusal") { toast() == "Invalid coupon code CASH999" }
        code.setText("CASH200")
        apply.performClick()
        // The cash coupon takes a flat 200 off: 1046.63 − 200 = 846.63.
        waitFor("the fare with the coupon") { total(pay) == "INR 846.63" }
        assertEquals(listOf("CASH200", "INR 200.0"), rowsOf(pay, R.id.rvCashCoupon).flatMap { visibleTexts(it) })
        pay.findViewById<View>(R.id.layout_add_more_coupon).performClick()
        code.setText("CASH200")
        apply.performClick()
        // The repeat is asserted without waiting, since the app refuses a code it has already
        // applied.
        assertEquals("Coupon already applied", toast())
        rowsOf(pay, R.id.rvCashCoupon)[0].findViewById<View>(R.id.btnRemoveCoupon).performClick()
        waitFor("the fare without the coupon") { total(pay) == "INR 1046.63" }
        // Ticking the box again and applying reuses CASH200, which is still in the code field.
        pay.findViewById<CheckBox>(R.id.chkCoupon).performClick()
        apply.performClick()
        waitFor("the coupon taken again") { total(pay) == "INR 846.63" }
        offerType(pay, "Have Privilege Card")
        pay.findViewById<View>(R.id.btnCancel).performClick()
        gatewayPage(pay, "paid")
        // The ticket's saved total still includes the coupon after the offer type is switched and
        // then cancelled.
        assertEquals("INR 846.63", "INR ${newest().total}")
    }

    @Test
    fun cashCouponValidatedWithAnOtp() {
        // With is_coupon_validate_with_otp on, validating opens an OTP dialog instead of applying
        // the coupon at once.
        TestServer.fresh().store.config.addProperty("is_coupon_validate_with_otp", true)
        val pay = payment()
        pay.findViewById<CheckBox>(R.id.chkCoupon).performClick()
        pay.findViewById<EditText>(R.id.etCouponCode).setText("CASH200")
        pay.findViewById<EditText>(R.id.etEmail).setText("ravi@example.com")
        val otp = dialogAfter { pay.findViewById<View>(R.id.btnValidateCoupon).performClick() }
        // The message shows only the last four digits of the number the OTP was sent to.
        assertTrue(content(otp).endsWith("******6780"))
        otp.findViewById<View>(R.id.btn_right).performClick()
        assertEquals("Please enter OTP", toast())
        val right = TestServer.server.latestOtp("9123456780")!!
        // Adding 1 modulo 1000000 and padding to six digits always gives a different six-digit
        // code; 999999 becomes 000000.
        otp.findViewById<EditText>(R.id.etOtp).setText("%06d".format((right.toInt() + 1) % 1000000))
        otp.findViewById<View>(R.id.btn_right).performClick()
        waitFor("the refusal") { toast() == "Invalid OTP" }
        // btn_center asks for a new OTP, so the wait lasts until the latest code differs from the
        // first one.
        otp.findViewById<View>(R.id.btn_center).performClick()
        waitFor("a new OTP") { TestServer.server.latestOtp("9123456780") != right }
        otp.findViewById<EditText>(R.id.etOtp).setText(TestServer.server.latestOtp("9123456780"))
        otp.findViewById<View>(R.id.btn_right).performClick()
        waitFor("the fare with the coupon") { total(pay) == "INR 846.63" }
        assertFalse(otp.isShowing)
    }

    @Test
    fun promotionAndOfferCouponsLowerTheFare() {
        TestServer.fresh()
        // Two seats are booked here, so the coupons apply to a two-seat fare.
        val pay = payment(seats = listOf("L1", "L2"))
        offerType(pay, "Promotion Coupons")
        val promos = pay.findViewById<View>(R.id.promotionalCouponsNew).findViewById<RecyclerView>(R.id.rvPromotionCouponsNew)
        assertEquals(listOf("FIRST50", "SAVE10"), rowsOf(promos).map { visibleTexts(it)[0] })
        rowsOf(promos)[1].findViewById<View>(R.id.radioPromotionCoupon).performClick()
        waitForLine(pay, "Offer Discount", "INR 100.0")
        assertEquals("INR 2029.0", total(pay))

        // The applied promotion is cleared before an offer coupon is picked.
        pay.findViewById<View>(R.id.offer_clear).performClick()
        offerType(pay, "Offer Coupons")
        val offers = pay.findViewById<View>(R.id.offerCouponsNew).findViewById<RecyclerView>(R.id.rvPromotionCouponsNew)
        rowsOf(offers)[0].findViewById<View>(R.id.radioPromotionCoupon).performClick()
        waitForLine(pay, "Offer Discount", "INR 100.0")
        assertEquals("OFFER100", pay.text(R.id.tvPromotionCouponCode))
        // Whatever total the screen shows must be exactly what the booked ticket stores.
        val shown = total(pay)
        gatewayPage(pay, "paid")
        assertEquals(shown, "INR ${newest().total}")
    }

    @Test
    fun previousPnrPrivilegeCardAndSmartMilesLowerTheFare() {
        TestServer.fresh()
        val pay = payment("asha@example.com", "asha12345")
        // A previous PNR needs a logged-in user, which is why this payment() call passes the
        // credentials.
        offerType(pay, "Quote your previous PNR")
        pay.findViewById<CheckBox>(R.id.chkPnr).performClick()
        val pnr = pay.findViewById<EditText>(R.id.etPnrNumber); val mobile = pay.findViewById<EditText>(R.id.etMobileNumber)
        val applyPnr = pay.findViewById<View>(R.id.btnPreviousPnr)
        // The checks run in order: an empty PNR, then a mobile number shorter than ten digits,
        // then the server's refusal of a journey that is not completed.
        pnr.setText(""); applyPnr.performClick()
        assertEquals("Please enter the pnr number", toast())
        pnr.setText("TS1002"); mobile.setText("98765"); applyPnr.performClick()
        assertEquals("Please enter 10 digit mobile number", toast())
        mobile.setText("9876543210"); applyPnr.performClick()
        waitFor("the refusal") { toast() == "PNR TS1002 is not a completed journey of this mobile number" }
        pnr.setText("TS1001"); applyPnr.performClick()
        // The expected discount is 5% of TS1001's stored total, rounded with r2 in the same way as
        // the line on screen.
        val discount = r2(store.tickets.getValue("TS1001").total * 0.05)
        waitForLine(pay, "Prev PNR Discount", "INR $discount")
        assertEquals("INR $discount", pay.text(R.id.tvPnrDiscount))

        offerType(pay, "Have Privilege Card")
        val card = pay.findViewById<EditText>(R.id.etCardNumber); val applyCard = pay.findViewById<View>(R.id.btnValidateCard)
        applyCard.performClick()
        assertEquals("Please enter card number", toast())
        card.setText("PC9999"); applyCard.performClick()
        waitFor("the refusal") { toast() == "Invalid privilege card number" }
        card.setText("PC1001"); applyCard.performClick()
        // 97.0 is 10% of the 970.0 base fare.
        waitForLine(pay, "Privilege Card Discount", "INR 97.0")

        offerType(pay, "Redeem Smart Miles points")
        rowsOf(pay, R.id.rvOfferCoupons)[0].findViewById<View>(R.id.radioOffer).performClick()
        // The expected discount is half of user 1's points, rounded with r2.
        waitForLine(pay, "Smart Miles Discount", "INR ${r2(store.points(1) * 0.5)}")
    }

    // ---- cancellation protection ----

    @Test
    fun cancellationProtectionIsAddedUnlessUnticked() {
        TestServer.fresh()
        val pay = payment()
        val protect = pay.findViewById<CheckBox>(R.id.chkCancelProtect)
        assertTrue(protect.isChecked && protect.isEnabled)
        assertTrue(breakup(pay).containsAll(listOf("Cancel protect", "INR 48.5")))
        protect.performClick()
        // Unticking removes the 48.5 protection charge: 1046.63 − 48.5 = 998.13.
        waitFor("the fare without protection") { total(pay) == "INR 998.13" }
        assertTrue("Cancel protect" !in breakup(pay))
    }

    @Test
    fun mandatoryCancellationProtectionCantBeUnticked() {
        TestServer.fresh().store.config.addProperty("is_cancel_protect_mandatory", true)
        val protect = payment().findViewById<CheckBox>(R.id.chkCancelProtect)
        assertTrue(protect.isChecked)
        // When protection is mandatory, the box stays ticked and is disabled.
        assertFalse(protect.isEnabled)
    }

    // ---- booking terms ----

    @Test
    fun termsOpenInAWebView() {
        TestServer.fresh()
        payment().findViewById<View>(R.id.tvTermsAndCondition).performClick()
        val terms = follow<TermsAndConditionActivity>()
        // The loaded URL is compared exactly, including the trailing "?".
        assertEquals("http://terms.example/mobile_terms?", shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(texts(terms).contains(terms.getString(R.string.termsAndCondition)))
    }

    // ---- the gateway page ----

    @Test
    fun gatewayPagePaidConfirmsTheBooking() {
        TestServer.fresh()
        val pay = payment()
        gatewayPage(pay, "paid")
        val done = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(pay.getString(R.string.viewTicketMessage), content(done))
        // After the gateway page is paid, the stored ticket is confirmed; OK then leads to the
        // ticket screen with its PNR.
        assertEquals("Confirmed", newest().status)
        okay(done)
        val details = follow<BookingDetailsActivity>()
        waitFor("the ticket") { newest().pnr in texts(details).joinToString() }
    }

    @Test
    fun gatewayPageCancelledFailsTheBooking() {
        TestServer.fresh()
        gatewayPage(payment(), "cancel")
        val failed = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Booking Failed", content(failed))
        // Cancelling on the gateway page marks the ticket Failed, and OK goes back to Home.
        assertEquals("Failed", newest().status)
        okay(failed)
        follow<HomeActivity>()
    }

    @Test
    fun noPaymentOptionShowsItsMessage() {
        TestServer.fresh()
        // With no names given, every gateway fails the filter and is removed;
        // setPayGateWay(emptyList()) also gives the app an empty list.
        gateways()
        setPayGateWay(emptyList())
        val pay = payment()
        pay.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals("Please select payment option", toast())
        // The refusal happens before any booking is made, so no ticket is left Pending.
        assertTrue(store.tickets.values.none { it.status == "Pending" })
    }

    // ---- Razorpay ----

    @Test
    fun razorpayAnswersUnpaid() {
        TestServer.fresh()
        val pay = payment()
        pick(pay, R.id.rvPaymentOptions, "Razorpay")
        // Here the Razorpay checkout answers unpaid, so the booking ends Failed.
        val failed = book(pay)
        assertEquals(pay.getString(R.string.paymentFailed), content(failed))
        waitFor("the booking to fail") { newest().status == "Failed" }
    }

    @Test
    fun razorpayPaidByTheTestConfirmsTheBooking() {
        TestServer.fresh()
        val pay = payment()
        pick(pay, R.id.rvPaymentOptions, "Razorpay")
        val seeded = store.tickets.size
        val confirm = dialogAfter { pay.findViewById<View>(R.id.btnContinue).performClick() }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the booking's answer opens the checkout, whose unpaid answer is queued behind it: pay before that runs
        val looper = shadowOf(Looper.getMainLooper())
        val progress = pay.findViewById<View>(R.id.progress_bar)
        val end = System.currentTimeMillis() + 15000
        // runOneTask runs one task at a time, stopping once a new ticket exists and the progress
        // bar is gone; idling the whole looper would also run the queued unpaid answer. The 15 s
        // limit keeps the loop from hanging.
        while ((store.tickets.size == seeded || progress.visibility == View.VISIBLE) && System.currentTimeMillis() < end)
            if (!looper.isIdle) looper.runOneTask() else Thread.sleep(10)
        val t = newest()
        // Success is reported with the new ticket's orderId, which is how the booking is matched
        // to the payment.
        pay.onPaymentSuccess("pay_test01", PaymentData(t.orderId, "pay_test01"))
        val done = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The store marks the ticket Confirmed asynchronously, so the status is polled until it
        // changes or the same deadline passes.
        while (t.status != "Confirmed" && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("Confirmed", t.status)
        assertEquals(pay.getString(R.string.viewTicketMessage), content(done))
        okay(done)
        val details = follow<BookingDetailsActivity>()
        waitFor("the ticket") { t.pnr in texts(details).joinToString() }
    }

    // ---- phone booking ----

    @Test
    fun phoneBookingHoldsTheSeatsToPayLater() {
        TestServer.fresh()
        val pay = payment("asha@example.com", "asha12345")
        rowsOf(pay, R.id.rvPaymentMethod).first { "Phone Booking" in visibleTexts(it) }.findViewById<View>(R.id.img_info_phonebook).performClick()
        // The info icon opens a bottom sheet carousel of four phone booking hints.
        val hints = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = hints.findViewById<RecyclerView>(R.id.rvCaraouselphone)!!
        assertEquals(4, list.adapter!!.itemCount)
        // An exact width with an at-most height lets the carousel lay out its first page so its
        // text can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        assertEquals(pay.getString(R.string.phoneBookA), visibleTexts(list.getChildAt(0)).single())
        hints.findViewById<View>(R.id.tvClosePhone)!!.performClick()
        pick(pay, R.id.rvPaymentMethod, "Phone Booking")
        waitFor("the phone booking amount") { pay.findViewById<View>(R.id.layout_netpayable_phonebook).isShown }
        val done = book(pay)
        assertEquals(pay.getString(R.string.viewTicketMessage), content(done))
        assertEquals("Phone Booking", newest().status)
        // Phone booking holds the seats without charging the wallet, so user 1 keeps 1500.0.
        assertEquals(1500.0, store.balance(1), 0.0)
        okay(done)
        val details = follow<BookingDetailsActivity>()
        waitFor("the ticket") { newest().pnr in texts(details).joinToString() }
        assertTrue(texts(details).contains("Complete payment"))
    }

    // ---- the wallet ----

    @Test
    fun payFromTheWalletShowsTheTicket() {
        TestServer.fresh()
        val pay = payment("asha@example.com", "asha12345")
        pick(pay, R.id.rvPaymentMethod, "Pay From Wallet")
        val done = book(pay)
        assertEquals(pay.getString(R.string.viewTicketMessage), content(done))
        val t = newest()
        assertEquals("Confirmed", t.status)
        // User 1 starts with 1500, and the wallet is charged the ticket total, rounded with r2.
        assertEquals(r2(1500 - t.total), store.balance(1), 0.0)
        okay(done)
        val details = follow<BookingDetailsActivity>()
        waitFor("the ticket") { texts(details).containsAll(listOf(t.pnr, "Traveller 1", "Seat L1", "INR ${t.total}")) }
        assertTrue(texts(details).contains("Book another ticket"))
        // No review service is started here; the last test shows it starting only when rating is
        // enabled.
        assertNull(app.nextStartedService)
    }

    @Test
    fun aShortWalletOffersToPayOnlineOrAddMoney() {
        TestServer.fresh()
        val pay = payment("ravi@example.com", "ravi12345")
        pick(pay, R.id.rvPaymentMethod, "Pay From Wallet")
        // User 2's wallet holds less than the 1046.63 fare, so booking shows the short-balance
        // dialog instead of paying.
        val short = book(pay)
        assertEquals("Wallet Booking", shadowOf(short).title.toString())
        assertEquals("Your wallet balance INR ${money(store.balance(2))} is less than INR 1046.63. Pay online or add money to the wallet.",
            shadowOf(short).message.toString())
        // The negative button leads to WalletInfoActivity to add money, and the pending ticket is
        // marked Failed.
        short.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        follow<WalletInfoActivity>()
        assertEquals("Failed", newest().status)
    }

    @Test
    fun aCouponThatExcludesTheWalletResetsThePaymentMethod() {
        TestServer.fresh()
        val pay = payment("asha@example.com", "asha12345")
        offerType(pay, "Promotion Coupons")
        rowsOf(pay.findViewById<View>(R.id.promotionalCouponsNew).findViewById(R.id.rvPromotionCouponsNew))[1]
            .findViewById<View>(R.id.radioPromotionCoupon).performClick()
        // The second promotion takes 97.0 off one seat; this coupon cannot be used with the
        // wallet.
        waitForLine(pay, "Offer Discount", "INR 97.0")
        val refused = dialogAfter { pick(pay, R.id.rvPaymentMethod, "Pay From Wallet") }
        assertEquals("Booking Failed", shadowOf(refused).title.toString())
        assertEquals(pay.getString(R.string.CouponNotApplicable), shadowOf(refused).message.toString())
        // After the refusal, the payment method returns to the first row, and the online payment
        // options show again.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(300)
        assertTrue(rowsOf(pay, R.id.rvPaymentMethod)[0].findViewById<RadioButton>(R.id.radioPayOptions).isChecked)
        assertTrue(pay.findViewById<View>(R.id.layout_payment_option).isShown)
    }

    @Test
    fun aSeatTakenMeanwhileIsRefused() {
        TestServer.fresh()
        val pay = payment("asha@example.com", "asha12345")
        val resId = 11 * 100000 + LocalDate.now().toEpochDay().toInt()
        // A confirmed ticket for seat L1 is inserted after the payment screen is already open, so
        // the clash appears only when booking.
        store.tickets["TS9999"] = Ticket("TS9999", resId, 1, 2, 101, 201, null, "other@example.com", "9000000000",
            listOf(Pax("L1", "Someone Else", 40, "M", "Mr", 970.0))).apply { status = "Confirmed" }
        pick(pay, R.id.rvPaymentMethod, "Pay From Wallet")
        val confirm = dialogAfter { pay.findViewById<View>(R.id.btnContinue).performClick() }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the refusal") { toast() == "Seat L1 is already booked" }
        // The refused booking leaves user 1's balance untouched at 1500.0.
        assertEquals(1500.0, store.balance(1), 0.0)
    }

    @Test
    fun roundTripPaidFromTheWalletShowsBothJourneys() {
        TestServer.fresh()
        // The credit raises user 1's balance from 1500 to 2500, enough to pay for both legs.
        store.credit(1, 1000.0, "Wallet Recharge", "Wallet recharge")
        val pay = payment("asha@example.com", "asha12345", returnDate = LocalDate.now().plusDays(2))
        pick(pay, R.id.rvPaymentMethod, "Pay From Wallet")
        val done = book(pay)
        assertEquals(pay.getString(R.string.viewTicketMessage), content(done))
        val (onward, back) = store.tickets.values.toList().takeLast(2)
        assertEquals(listOf("Confirmed", "Confirmed"), listOf(onward.status, back.status))
        // Both legs share the same roundTrip value, and the wallet is charged the sum of their
        // totals.
        assertEquals(onward.roundTrip, back.roundTrip)
        assertEquals(r2(2500 - onward.total - back.total), store.balance(1), 0.0)
        okay(done)
        val details = follow<BookingDetailsActivity>()
        waitFor("both journeys") { texts(details).containsAll(listOf(onward.pnr, back.pnr)) }
        assertTrue(texts(details).containsAll(listOf("Onward journey", "HB-2130", "Return journey", "BH-2200")))
    }

    // ---- virtual bank account ----

    @Test
    fun virtualBankAccountVoucherConfirmsOnceTransferred() {
        TestServer.fresh()
        // A gateway named "Rb Pass" with no charges is added before the payment screen loads its
        // options.
        store.data.getAsJsonArray("gateways").add(JsonParser.parseString("""{"id": "3", "name": "Rb Pass", "charge_type": "Percentage", "charges": 0.0}"""))
        val pay = payment()
        pick(pay, R.id.rvPaymentOptions, "Rb Pass")
        gatewayPage(pay, "paid")
        val voucher = follow<VoucherActivity>()
        val t = newest()
        assertEquals(listOf("Order ID: ${t.pnr}", t.orderId, "INR 1046.63", "MANDIRI"),
            listOf(R.id.tvOrderId, R.id.tvVirtualAccountPaymentCode, R.id.tvAmount, R.id.tvBankName).map { voucher.text(it) })
        voucher.findViewById<View>(R.id.tvCopy1).performClick()
        assertEquals("Copied to clipboard", toast())
        val clip = voucher.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts the orderId, shown as the payment code, on the clipboard.
        assertEquals(t.orderId, clip.primaryClip!!.getItemAt(0).text.toString())

        // Before any transfer, the complete-payment button reports that the booking is not
        // confirmed.
        val notYet = dialogAfter { voucher.findViewById<View>(R.id.tvCompletePayment).performClick() }
        assertEquals(voucher.getString(R.string.bookingIsNotConfirmed), content(notYet))
        okay(notYet)
        // The POST to virtual_pay/transfer marks the voucher as paid in the store.
        assertEquals(200, post("http://127.0.0.1:${TestServer.server.port}/virtual_pay/transfer", mapOf("voucherId" to t.orderId)).responseCode)
        // After the clock moves 15000 ms, the voucher screen shows the confirmation dialog, which
        // dialogAfter waits for.
        val done = dialogAfter { advance(15000) }
        assertEquals(voucher.getString(R.string.bookingIsConfirmed), content(done))
        okay(done)
        assertEquals(t.pnr, follow<BookingDetailsActivity>().intent.getStringExtra(voucher.getString(R.string.PNR_NUMBER)))
    }

    // ---- the confirmation ----

    @Test
    fun theTicketAsksPlayForAReviewWhenEnabled() {
        TestServer.fresh().store.config.addProperty("enable_in_app_store_rating", true)
        // The rating flag is on, and a package named com.android.vending is installed, so the
        // review request has a Play Store to bind to.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        val pay = payment("asha@example.com", "asha12345")
        pick(pay, R.id.rvPaymentMethod, "Pay From Wallet")
        okay(book(pay))
        val details = follow<BookingDetailsActivity>()
        waitFor("the ticket") { newest().pnr in texts(details).joinToString() }
        // Once the ticket shows, the app has started the in-app review service by its bind action.
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", app.nextStartedService?.action)
    }
}

/* The wallet, smart miles and refer-and-earn jobs against the stand-in: balance and transactions, adding money
   through the gateway page or Razorpay, smart miles history and transfer, the referral code and its terms. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.pelvemex.mba.tsoperator.activity.AddMoneyActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.ReadTermsActivity
import com.pelvemex.mba.tsoperator.activity.ReferAndEarnActivity
import com.pelvemex.mba.tsoperator.activity.SmartMilesOtpActivity
import com.pelvemex.mba.tsoperator.activity.SmartMilesPointActivity
import com.pelvemex.mba.tsoperator.activity.WalletInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * Robolectric test class. Every test reaches the one TestServer.server, which restore resets
 * afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @After
    fun restore() {
        // settle(500) runs before the reset.
        settle(500)
        TestServer.server.reset()
    }

    /** Logs in through MainActivity and opens the More tab of the Home screen it leads to. */
    private fun loggedInMore(email: String = "asha@example.com", password: String = "asha12345"): HomeActivity {
        startHome()
        // tab(R.id.navigation_more) switches the home screen that logInHome returns to its More
        // tab.
        return logInHome(email, password).tab(R.id.navigation_more)
    }

    private fun <T : Activity> open(from: Activity, id: Int): T {
        // Asserting that the view is shown makes a hidden entry fail the test, rather than tapping
        // a view the user could not see.
        assertTrue(from.findViewById<View>(id).isShown)
        from.findViewById<View>(id).performClick()
        return followStartedActivity()
    }

    /**
     * The transactions pager gets its adapter later, so the wallet is returned only once the
     * adapter is set.
     */
    private fun openWallet(home: HomeActivity): WalletInfoActivity = open<WalletInfoActivity>(home, R.id.tvWallet).also { w ->
        waitFor("the transactions") { w.findViewById<ViewPager>(R.id.viewpager_transactions).adapter != null }
    }

    /** The transaction numbers of the rows the transactions tab at [tab] holds. */
    private fun tabRows(wallet: WalletInfoActivity, tab: Int): List<String> {
        // Selecting a tab moves the pager, and settle lets the page's fragment appear.
        wallet.findViewById<TabLayout>(R.id.tabs_transaction_type).getTabAt(tab)!!.select()
        settle(200)
        val pager = wallet.findViewById<ViewPager>(R.id.viewpager_transactions)
        // The current page is taken as the fragment in this pager whose menu is visible.
        // FragmentPagerAdapter sets menu visibility on the current page only.
        val page = wallet.supportFragmentManager.fragments.first { it.isMenuVisible && it.view?.parent == pager }
        return rows(page.requireView().findViewById(R.id.transaction_list)).map { it.findViewById<TextView>(R.id.transactionNumber).text.toString() }
    }

    /** Every row of a list as the user scrolls through it. */
    private fun rows(list: RecyclerView): List<View> = (0 until (list.adapter?.itemCount ?: 0)).map { i ->
        list.scrollToPosition(i); settle(50)
        // Each position is scrolled into view before its holder is read, because off-screen rows
        // have none. The !! throws if the row is still not bound.
        list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Adds INR 500 from the wallet through the gateway page, paying or cancelling there, and tells the app's
     *  WebViewClient the URLs it then visits; answers the dialog the app shows. */
    private fun addMoneyOnPage(choice: String): AlertDialog {
        // Opens the wallet from the More tab of a fresh login, then opens Add Money from it.
        val add = open<AddMoneyActivity>(openWallet(loggedInMore()), R.id.button_add_money)
        add.findViewById<EditText>(R.id.edit_amount).setText("500")
        add.findViewById<View>(R.id.button_add).performClick()
        // Returns the dialog that follows the gateway page.
        return dialogAfter(gatewayPage(choice))
    }

    @Test
    fun walletFromMoreShowsBalanceTransactionsByTabSearchAndInfo() {
        TestServer.fresh()
        val wallet = openWallet(loggedInMore("ravi@example.com", "ravi12345"))
        // The destructuring takes customer 2's first two stored transactions as recharge and
        // booking. It needs at least two.
        val (recharge, booking) = store.txns.filter { it.customer == 2 }.map { "Transaction number: ${it.number}" }
        // For example, a balance of 1500.0 is shown as "INR 1500.00".
        assertEquals("INR %.2f".format(store.balance(2)), wallet.text(R.id.text_wallet_balance))
        // Tab 0 lists every transaction with booking before recharge, the reverse of the store's
        // order. Tab 1 shows bookings, tab 2 shows nothing, and tab 3 shows the recharge.
        assertEquals(listOf(booking, recharge), tabRows(wallet, 0))
        assertEquals(listOf(booking), tabRows(wallet, 1))
        assertEquals(emptyList<String>(), tabRows(wallet, 2))
        assertEquals(listOf(recharge), tabRows(wallet, 3))

        // Searches by the bare number in lower case, so the search is expected to ignore case.
        wallet.findViewById<EditText>(R.id.et_search).setText(recharge.substringAfter(": ").lowercase())
        settle(200)
        assertEquals(listOf(recharge), tabRows(wallet, 0))

        wallet.findViewById<View>(R.id.img_info).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // The info sheet shows the non-promotional balance only.
        assertTrue(visibleTexts(sheet.window!!.decorView).contains("Non-promotional balance"))
        assertFalse(visibleTexts(sheet.window!!.decorView).contains("Promotional balance"))
    }

    @Test
    fun addMoneyThroughTheGatewayPageRaisesTheBalance() {
        TestServer.fresh()
        val done = addMoneyOnPage("paid")
        assertEquals("Money added to wallet successfully", done.findViewById<TextView>(R.id.tvContent).text.toString())
        done.findViewById<View>(R.id.btn_okay).performClick()
        val wallet = followStartedActivity<WalletInfoActivity>()
        // 1500 + 500 gives INR 2000.00, both on screen and in the store.
        waitFor("the new balance") { wallet.text(R.id.text_wallet_balance) == "INR 2000.00" }
        assertEquals(2000.0, store.balance(1), 0.0)
    }

    @Test
    fun cancelledGatewayPaymentFailsAndGoesBackToAddMoney() {
        TestServer.fresh()
        val failed = addMoneyOnPage("cancel")
        assertEquals("Failed to add money", failed.findViewById<TextView>(R.id.tvContent).text.toString())
        failed.findViewById<View>(R.id.btn_okay).performClick()
        followStartedActivity<AddMoneyActivity>()
        // A cancelled payment leaves the balance at 1500.
        assertEquals(1500.0, store.balance(1), 0.0)
    }

    @Test
    fun addMoneyRazorpayAnswersUnpaid() {
        TestServer.fresh()
        val add = open<AddMoneyActivity>(openWallet(loggedInMore()), R.id.button_add_money)
        val options = add.findViewById<RecyclerView>(R.id.rvPaymentOptions)
        // Picks the second payment option, at index 1.
        rows(options)[1].findViewById<View>(R.id.radioPayOptions).performClick()
        add.findViewById<EditText>(R.id.edit_amount).setText("300")
        val failed = dialogAfter { add.findViewById<View>(R.id.button_add).performClick() }
        assertEquals("Payment failed", failed.findViewById<TextView>(R.id.tvContent).text.toString())
        // The failed payment leaves exactly one top-up, marked Failed, and the balance unchanged.
        waitFor("the top-up to fail") { store.topUps.values.single().status == "Failed" }
        settle(300)
        assertEquals(1500.0, store.balance(1), 0.0)
    }

    @Test
    fun addMoneyAsksForAnAmountAndAPaymentType() {
        val server = TestServer.fresh()
        server.store.data.add("gateways", JsonParser.parseString("""[{"id":"4","name":"EBS","charge_type":"Percentage","charges":0.0}]"""))
        val add = open<AddMoneyActivity>(openWallet(loggedInMore()), R.id.button_add_money)
        add.findViewById<View>(R.id.button_add).performClick()
        assertEquals("Enter amount", toast())
        add.findViewById<EditText>(R.id.edit_amount).setText("100")
        add.findViewById<View>(R.id.button_add).performClick()
        assertEquals("Please select payment type", toast())
        // Neither refusal creates a top-up.
        assertTrue(store.topUps.isEmpty())
    }

    @Test
    fun smartMilesFromMoreShowsThePagedHistoryAndInfo() {
        TestServer.fresh()
        // A page size of 2 means the three records need two pages.
        store.data.getAsJsonObject("smart_miles").addProperty("page_size", 2)
        val miles = open<SmartMilesPointActivity>(loggedInMore(), R.id.tvSmartMiles)
        val list = miles.findViewById<RecyclerView>(R.id.rvSmartMilesPointRecord)
        // Each check scrolls down by one screen height, until the second page brings the count to
        // 3.
        waitFor("the second page") { list.scrollBy(0, list.height); list.adapter!!.itemCount == 3 }
        assertEquals(store.points(1).toString(), miles.text(R.id.tvSmartMilesPointBalance))
        val shown = rows(list).map { r -> listOf(R.id.pnrNumber, R.id.pointsStatus).map { r.findViewById<TextView>(it).text.toString() } }
        assertEquals(listOf(listOf("TS1003", "Expired"), listOf("TS1002", "Pending"), listOf("TS1001", "Completed")), shown)
        assertEquals(listOf(false, false, true), rows(list).map { it.findViewById<View>(R.id.ivTransferPoints).isShown })
        // The expiry shown is 365 days after a day ten days back.
        val expires = java.time.LocalDate.now().minusDays(10).plusDays(365)
        assertEquals("(Expires on $expires)", rows(list)[2].findViewById<TextView>(R.id.expiryDate).text.toString())

        miles.findViewById<View>(R.id.ivSmartMilesInfo).performClick()
        assertTrue((ShadowDialog.getLatestDialog() as BottomSheetDialog).isShowing)
    }

    @Test
    fun transferSmartMilesWithTheRightOtp() {
        TestServer.fresh()
        val miles = open<SmartMilesPointActivity>(loggedInMore(), R.id.tvSmartMiles)
        val list = miles.findViewById<RecyclerView>(R.id.rvSmartMilesPointRecord)
        waitFor("the history") { list.adapter!!.itemCount == 3 }
        val points = store.points(1)
        rows(list)[2].findViewById<View>(R.id.ivTransferPoints).performClick()
        val otp = followStartedActivity<SmartMilesOtpActivity>()
        val mobile = otp.findViewById<EditText>(R.id.etMobileNumber)
        // A 5-digit mobile fails the 10-digit check before any request is made.
        mobile.setText("91234")
        otp.findViewById<View>(R.id.btnSendOtp).performClick()
        assertEquals("Please enter 10 digit mobile number", toast())
        mobile.setText("9000000000")
        otp.findViewById<View>(R.id.btnSendOtp).performClick()
        // A mobile that belongs to no other customer is refused by the server.
        waitFor("the refusal") { toast() == "No other customer with mobile number 9000000000" }
        mobile.setText("9123456780")
        otp.findViewById<View>(R.id.btnSendOtp).performClick()
        waitFor("the OTP") { otp.findViewById<View>(R.id.btnTransfer).isShown }
        assertEquals("OTP sent to your mobile number", toast())

        // The OTP goes to the sender's own mobile, 9876543210, not the recipient's.
        val right = TestServer.server.latestOtp("9876543210")!!
        // The wrong OTP is the right one plus 1, wrapped within six digits and zero-padded. For
        // example, 999999 becomes 000000 and 012345 becomes 012346.
        otp.findViewById<EditText>(R.id.etOtp).setText("%06d".format((right.toInt() + 1) % 1000000))
        otp.findViewById<View>(R.id.btnTransfer).performClick()
        waitFor("the refusal") { toast() == "Invalid OTP" }
        // A wrong OTP moves no points.
        assertEquals(points, store.points(1))

        otp.findViewById<EditText>(R.id.etOtp).setText(right)
        val done = dialogAfter { otp.findViewById<View>(R.id.btnTransfer).performClick() }
        assertEquals("$points points transferred to Ravi Kumar", shadowOf(done).message.toString())
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        // Confirming the dialog finishes the OTP screen.
        assertTrue(otp.isFinishing)
        assertEquals(0, store.points(1))
        assertEquals(points, store.points(2))
        // A newly built activity loads the history again after the transfer.
        val after = Robolectric.buildActivity(SmartMilesPointActivity::class.java).setup().get()
        val history = after.findViewById<RecyclerView>(R.id.rvSmartMilesPointRecord)
        waitFor("the history") { (history.adapter?.itemCount ?: 0) > 0 }
        // A row whose cardView is not visible maps to "". The expected list has a new TS1001
        // Completed entry first, ahead of the three earlier records.
        assertEquals(listOf("TS1001 Completed", "TS1003 Expired", "TS1002 Pending", "TS1001 Completed"), rows(history).map { r ->
            if (r.findViewById<View>(R.id.cardView).visibility != View.VISIBLE) "" else listOf(R.id.pnrNumber, R.id.pointsStatus).joinToString(" ") { r.findViewById<TextView>(it).text } })
    }

    @Test
    fun referAndEarnShowsTheCodeCopiesItAndShowsItsTerms() {
        TestServer.fresh()
        val refer = open<ReferAndEarnActivity>(loggedInMore(), R.id.tvReferAndEarn)
        waitFor("the referral code") { refer.text(R.id.tvReferralCode) == "ASHA50" }
        refer.findViewById<View>(R.id.img_copy_code).performClick()
        assertEquals("Code copied to clipboard", toast())
        val clip = refer.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is read back from the system clipboard.
        assertEquals("ASHA50", clip.primaryClip!!.getItemAt(0).text.toString())

        refer.findViewById<View>(R.id.tvKnowMore).performClick()
        val know = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(store.data.getAsJsonObject("refer_and_earn")["how_it_works"].asString,
            know.findViewById<TextView>(R.id.tvContent).text.toString())
        know.findViewById<View>(R.id.img_close).performClick()
        assertFalse(know.isShowing)

        refer.findViewById<View>(R.id.btn_share).performClick()
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the share intent with the
        // referral text.
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("my referral code ASHA50"))

        val terms = open<ReadTermsActivity>(refer, R.id.tvReadTerms)
        // The terms screen shows the referral terms exactly as the store holds them.
        assertEquals(store.data.getAsJsonObject("refer_and_earn")["terms_and_conditions"].asString, terms.text(R.id.tvTerms))
    }
}

/* The info and support jobs: app update at start, push messages, package requests, WhatsApp chat, the More tab's
   Contact us, About us, Cancellation policies and Send feedback, and the exit question on Home. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.pelvemex.mba.tsoperator.activity.ContactUsActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.PackageBooking
import com.pelvemex.mba.tsoperator.activity.SplashActivity
import com.pelvemex.mba.tsoperator.fcm.FirebaseMessageReceiver
import com.pelvemex.mba.tsoperator.util.captcha.MathCaptcha
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Each test sets up TestServer.fresh() and edits its store before launching the screen it checks,
 * because the screens read that data when they start; Robolectric runs the activities, services
 * and dialogs in the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class InfoTest {

    @After
    fun restore() {
        TestServer.server.reset()
    }

    /**
     * This is a getter, so it fetches the current test's application each time it is read.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The last shown dialog holding the view [id] (Home's deals dialog may open over others). */
    private fun dialogWith(id: Int): Dialog {
        // The wait comes first because a dialog may open only after asynchronous work; once one is
        // shown, the newest dialog holding the view is picked, not the first.
        waitFor("a dialog") { ShadowDialog.getShownDialogs().any { it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.findViewById<View>(id) != null }
    }

    /**
     * The button is clicked and then advance(10) is called so that work the click posts can run
     * before the caller asserts.
     */
    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        advance(10)
    }

    /**
     * The toast record is cleared first so that a toast from an earlier step cannot be read as
     * this click's answer.
     */
    private fun toastAfter(click: View): String? {
        ShadowToast.reset()
        click.performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun criticalUpdateBlocksTheAppAndAnOptionalOneCanBeSkipped() {
        // The update block in the config is changed before SplashActivity starts, because the
        // splash screen reads it during setup; version "2.5" and is_critical decide which dialog
        // appears.
        val update = TestServer.fresh().store.config.getAsJsonObject("is_check_for_update")
        update.addProperty("version", "2.5")
        update.addProperty("is_critical", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        var dialog = latestDialog()
        assertEquals("This app will not work. App needs to update it to improve its compatibility.",
            shadowOf(dialog).message.toString())
        // A critical update has no visible negative button, so the user cannot dismiss it.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://play.example/demo-travels", shadowOf(app).nextStartedActivity.dataString)
        // Even after 4000 ms the splash screen has started nothing more and is not finishing, so a
        // critical update keeps the user out of the app.
        advance(4000)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // Resetting the alert dialog record makes the next wait see only the second splash
        // screen's dialog, not the first one.
        ShadowAlertDialog.reset()
        update.addProperty("is_critical", false)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor("the update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        dialog = latestDialog()
        assertEquals("A new version is available for your Device. Would you like to update?", shadowOf(dialog).message.toString())
        // Skipping an optional update lets the splash screen go on to HomeActivity within 200 ms.
        dialog.press(DialogInterface.BUTTON_NEGATIVE)
        advance(200)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushMessageNotifiesClosesAndItsTapShowsTheMessageOnHome() {
        TestServer.fresh()
        val service = Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications are keyed by their body text, so the map's size counts distinct messages
        // that are shown.
        fun shown() = shadowOf(manager).allNotifications.associateBy { it.extras.getString(Notification.EXTRA_TEXT) }
        fun send(body: String) = service.onMessageReceived(RemoteMessage.Builder("operator@fcm.googleapis.com")
            .addData("title", "Festival offer").addData("body", body).addData("push_url", "https://offers.example/diwali").build())
        val texts = listOf("Book by Sunday for 20% off", "20% off this week")
        // If two ids match, the second notification replaces the first, so only the messages that
        // are missing are sent again until both show.
        while (shown().size < 2) texts.filter { it !in shown() }.forEach { send(it) } // ids are drawn at random; two may meet
        val closed = shown().getValue("20% off this week")
        assertEquals(listOf("VISIT LINK", "Close"), closed.actions.map { it.title.toString() })
        // The second action is "Close"; its PendingIntent is fired directly, and settle(100) lets
        // the app cancel that notification.
        closed.actions[1].actionIntent.send()
        settle(100)
        assertEquals(setOf("Book by Sunday for 20% off"), shown().keys)

        val tapped = shown().getValue("Book by Sunday for 20% off")
        // savedIntent is the Intent wrapped in the notification's tap PendingIntent, so starting
        // SplashActivity with it replays a tap.
        val tap = shadowOf(tapped.contentIntent).savedIntent
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        // Each poll advances 500 ms, which moves the splash delay forward until the screen
        // finishes.
        waitFor("the splash screen to hand over") { advance(500); splash.isFinishing }
        // HomeActivity starts with the exact Intent the splash screen started, so it carries the
        // message the popup shows.
        Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val popup = dialogWith(R.id.fcm_small_message)
        assertEquals("Book by Sunday for 20% off", popup.findViewById<TextView>(R.id.fcm_small_message).text.toString())
        popup.findViewById<TextView>(R.id.cancel_button).performClick()
        assertFalse(popup.isShowing)
    }

    @Test
    fun busHireRequestNeedsTheRightCaptchaAnswer() {
        TestServer.fresh()
        val home = startHome().get()
        home.findViewById<ImageView>(R.id.bus_hire_btn).performClick()
        val form = followStartedActivity<PackageBooking>()
        assertEquals("Bus hire package", form.findViewById<TextView>(R.id.tv_back).text.toString())
        mapOf(R.id.etPackName to "Asha Rao", R.id.etPackEmail to "asha@example.com", R.id.etPackPhone to "9876543210",
            R.id.etPackFrom to "Hyderabad", R.id.etPackTo to "Chennai", R.id.etPackseat to "40", R.id.etPackspcrqst to "Wedding party")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        // Reflection reads the private captcha and its answer field, so the test can type a wrong
        // answer and then the right one without solving the puzzle on screen.
        val field = PackageBooking::class.java.getDeclaredField("mathCaptcha").apply { isAccessible = true }
        fun answer() = MathCaptcha::class.java.getDeclaredField("answer").apply { isAccessible = true }.get(field.get(form)) as Int
        val answerBox = form.findViewById<EditText>(R.id.verificationAnsw)
        val first = field.get(form)
        // answer() + 1 always differs from the answer, so this submit must be refused.
        answerBox.setText("${answer() + 1}")
        form.findViewById<Button>(R.id.packaeSubmit).performClick()
        assertEquals("The captcha does not match", answerBox.error.toString())
        // After a wrong answer the form holds a new captcha object, and nothing reaches the inbox.
        assertTrue(first !== field.get(form))
        assertTrue(TestServer.server.store.inbox.isEmpty())

        // answer() reads field.get(form) again, so this is the answer to the replacement captcha,
        // not the first one.
        answerBox.setText("${answer()}")
        form.findViewById<Button>(R.id.packaeSubmit).performClick()
        waitFor("the request to be sent") { form.isFinishing }
        assertEquals("Thank you for posting your Bus hire request. We will call you on 9876543210.", ShadowToast.getTextOfLatestToast())
        val sent = TestServer.server.store.inbox.single()
        assertEquals(listOf("Bus hire", "Asha Rao", "Chennai", "40"), listOf(sent["package"], sent["name"], sent["to"], sent["seats"]))
    }

    @Test
    fun chatBubbleAsksForATopicThenOpensWhatsApp() {
        TestServer.fresh()
        val home = startHome().get()
        home.findViewById<ImageView>(R.id.img_whatsup_chat).performClick()
        val popup = dialogWith(R.id.rg_chat_option)
        val topics = popup.findViewById<RadioGroup>(R.id.rg_chat_option)
        assertEquals(listOf("Booking help", "Refund status", "Lost and found"),
            (0 until topics.childCount).map { (topics.getChildAt(it) as RadioButton).text.toString() })
        val chat = popup.findViewById<Button>(R.id.btnChat)
        // The toast text is matched exactly, including its trailing space; no topic is checked
        // yet.
        assertEquals("Please select the chat option ", toastAfter(chat))
        (topics.getChildAt(1) as RadioButton).isChecked = true
        chat.performClick()
        assertFalse(popup.isShowing)
        val whatsapp = shadowOf(app).nextStartedActivity
        // Pairing the action with the data checks both in one assertion.
        assertEquals(Intent.ACTION_VIEW to "https://api.whatsapp.com/send?phone=+919876500000", whatsapp.action to whatsapp.dataString)
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an Intent
        // that nothing resolves, so the second click reaches the app's not-installed toast.
        shadowOf(app).checkActivities(true).also { assertEquals("WhatsApp is not installed", toastAfter(chat)) }     // nothing opens the link
    }

    @Test
    fun contactUsListsTheOfficesFromMoreAndFromItsTab() {
        TestServer.fresh()
        val screen = fromMore<ContactUsActivity>(R.id.tvContactUs)
        val list = screen.findViewById<RecyclerView>(R.id.rvContactUs)
        waitFor("the offices") { list.adapter?.itemCount == 3 }
        // The RecyclerView creates child views only when it is measured and laid out; a height of
        // 3000 leaves room for every office row so visibleTexts can read them.
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val texts = visibleTexts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("E-ticket & E-Payment related issues", "HEAD OFFICE",
            "1-2-3 Ameerpet, Hyderabad 500016", "MADIWALA BRANCH")))

        // With sort_with_city on, the screen lists 2 cities instead of 3 offices; the flag is set
        // before Home starts.
        TestServer.server.store.config.addProperty("sort_with_city", true)
        val home = startHome().get()
        // Selecting the bottom navigation item starts ContactUsActivity itself, which
        // followStartedActivity then builds.
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_contact_us
        val byCity = followStartedActivity<ContactUsActivity>()
        val cities = byCity.findViewById<RecyclerView>(R.id.rvContactUs)
        waitFor("the cities") { cities.adapter?.itemCount == 2 }
        cities.measure(0, 0); cities.layout(0, 0, 1080, 3000)
        assertTrue(visibleTexts(cities).toString(), visibleTexts(cities).containsAll(listOf("Hyderabad", "Bengaluru")))
    }

    @Test
    fun aboutUsShowsTheOperatorsPage() {
        TestServer.fresh()
        val screen = fromMore<Activity>(R.id.tvAboutUs)
        val web = screen.findViewById<WebView>(R.id.webView)
        // lastLoadDataWithBaseURL stays null until the page HTML has been loaded into the WebView.
        waitFor("the page") { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<h2>Demo Travels</h2>"))
    }

    @Test
    fun cancellationPoliciesListsEachTimeWindow() {
        TestServer.fresh()
        val screen = fromMore<Activity>(R.id.tvCancellationPolicies)
        val list = screen.findViewById<RecyclerView>(R.id.rvCancellationPolicies)
        waitFor("the policies") { list.adapter?.itemCount == 4 }
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val texts = visibleTexts(list)
        // There are four texts for four rows; the second row's window runs from 6 to 24 hrs and
        // its text ends in the 50% charge.
        assertEquals(4, texts.size)
        assertTrue(texts[1], texts[1].contains("6 hrs") && texts[1].contains("24 hrs") && texts[1].endsWith("50%"))
    }

    @Test
    fun feedbackChecksEachFieldThenIsSent() {
        TestServer.fresh()
        val screen = fromMore<Activity>(R.id.tvFeedback)
        val submit = screen.findViewById<Button>(R.id.btnSubmit)
        fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
        // The checks run in a fixed order (username, email format, mobile present, mobile length,
        // comments), and each step fixes one field so that the next toast names the next check.
        assertEquals("Please enter a username", toastAfter(submit))
        type(R.id.etUsername, "Ravi")
        type(R.id.etEmailAddress, "ravi@example")
        assertEquals("Please enter a valid email id", toastAfter(submit))
        type(R.id.etEmailAddress, "ravi@example.com")
        assertEquals("Please enter mobile number", toastAfter(submit))
        type(R.id.etMobileNumber, "91234")
        assertEquals("Please enter valid mobile number", toastAfter(submit))
        type(R.id.etMobileNumber, "9123456780")
        assertEquals("Please enter your comments", toastAfter(submit))
        type(R.id.etFeedback, "The bus was clean and on time.")
        submit.performClick()
        val thanks = dialogWith(R.id.tvContent)
        val sent = TestServer.server.store.inbox.single()
        // The test never picks a department, so "Booking" is the value the screen sends on its
        // own.
        assertEquals(listOf("Booking", "Ravi", "The bus was clean and on time."), listOf(sent["dept"], sent["name"], sent["message"]))
        assertEquals("Thank you for your feedback", thanks.findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun backOnHomeAsksBeforeExiting() {
        TestServer.fresh()
        val home = startHome().get()
        home.onBackPressed()
        var dialog = latestDialog()
        assertEquals("Do you want to exit?", shadowOf(dialog).message.toString())
        // The negative button keeps Home open; a second back press and the positive button finish
        // it.
        dialog.press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        dialog = latestDialog()
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(home.isFinishing)
    }
}

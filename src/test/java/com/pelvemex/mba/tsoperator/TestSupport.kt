/* Test helpers: the operator stand-in server on this machine, waiting for the app's answers, following the screens
   the app starts, and the steps several test files share (login, a search to the stops, the gateway page). */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import com.pelvemex.mba.tsoperator.activity.BoardingDroppingActivity
import com.pelvemex.mba.tsoperator.activity.CalendarActivity
import com.pelvemex.mba.tsoperator.activity.CoachActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.activity.PaymentGatewayActivity
import com.pelvemex.mba.tsoperator.activity.SplashActivity
import com.pelvemex.mba.tsoperator.activity.ui.home.HomeFragment
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.fragments.BoardingPointFragment
import com.pelvemex.mba.tsoperator.fragments.DroppingPointFragment
import com.pelvemex.mba.tsoperator.pojo.payment_html_response.HtmlResponse
import stubs.server.OperatorServer
import stubs.server.Store
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

object TestServer {
    /** The stand-in on a free port of this machine, started once per test JVM. */
    val server: OperatorServer by lazy { OperatorServer.start(0) }

    /** Reloads the stand-in's seed data and points the app's API client (its operator_base_url) at it. */
    fun fresh(): OperatorServer = server.also {
        it.reset()
        APIClient.baseUrl = "http://127.0.0.1:${it.port}/"
    }
}

/** Runs the main looper (where the app's network answers arrive) until [condition] holds. */
fun waitFor(what: String = "condition", timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Lets the app's timers (Handler.postDelayed) run. */
fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Keeps the main looper and its clock going for [millis] of real time, for answers nobody waits on. */
fun settle(millis: Long = 1500) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        advance(50)
        Thread.sleep(20)
    }
}

/** Creates, starts and resumes the activity that the app asked to start last. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> followStartedActivity(): T {
    val app = RuntimeEnvironment.getApplication()
    val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity was started")
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Runs the app from its launcher (SplashActivity) through the config fetch to HomeActivity. */
fun startHome(): ActivityController<HomeActivity> {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    waitFor("the splash screen to hand over") { advance(500); splash.isFinishing }
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    if (intent.component?.className != HomeActivity::class.java.name) throw AssertionError("splash opened $intent")
    return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().also { settle(500) }
}

/** The texts a user sees in [root]: every shown TextView (buttons included) with text. */
fun visibleTexts(root: View): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

/** The stand-in's data. */
val store: Store get() = TestServer.server.store

/** The text of the latest toast. */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The texts a user sees on [a]. */
fun texts(a: Activity) = visibleTexts(a.window.decorView)

/** The text of the TextView [id]. */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** A date [plus] days from today in [pattern] (by default as the calendar screen hands it back). */
fun day(plus: Long, pattern: String = "dd-MM-yyyy"): String =
    LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH))

/** The latest alert dialog. */
fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

/** Runs [action] and waits for the new alert dialog it shows. */
fun dialogAfter(action: () -> Unit): AlertDialog {
    val before = ShadowAlertDialog.getLatestAlertDialog()
    action()
    waitFor("a dialog") { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before && it.isShowing } }
    return latestDialog()
}

/** Taps the OK button of the app's message dialog [d]. */
fun okay(d: Dialog) = d.findViewById<View>(R.id.btn_okay).performClick()

/** [x] as the system hands it on: written to a parcel and read back (its extras really serialised). */
fun <T : Parcelable> parcelled(x: T, creator: Parcelable.Creator<T>): T {
    val p = Parcel.obtain()
    try { x.writeToParcel(p, 0); p.setDataPosition(0); return creator.createFromParcel(p) } finally { p.recycle() }
}

fun parcelled(i: Intent): Intent = parcelled(i, Intent.CREATOR)

/** Builds the activity the app started last, once what is due has run, checking it is a [T]; answers its controller. */
inline fun <reified T : Activity> followController(): ActivityController<T> {
    advance(0)
    val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(T::class.java.name, next?.component?.className)
    return Robolectric.buildActivity(T::class.java, next).setup()
}

/** [a] as the system makes it again from the state it saved, as after a rotation or a process restore. */
inline fun <reified T : Activity> recreated(a: T): T {
    val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, it) }
    return Robolectric.buildActivity(T::class.java, a.intent).setup(parcelled(state, Bundle.CREATOR)).get()
}

/** The activity of [followController]. */
inline fun <reified T : Activity> follow(): T = followController<T>().get()

/** Every row view of [rv], laid out at its full height. */
fun rowsOf(rv: RecyclerView): List<View> {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
    rv.layout(0, 0, 1080, rv.measuredHeight)
    return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
}

/** The login screen, opened afresh. */
fun loginScreen(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Logs in on [login] and waits for it to close (the app then starts Home). */
fun logIn(email: String = "asha@example.com", password: String = "asha12345", login: Activity = loginScreen()) {
    login.findViewById<EditText>(R.id.etUsername).setText(email)
    login.findViewById<EditText>(R.id.etPassword).setText(password)
    login.findViewById<View>(R.id.btnLogin).performClick()
    waitFor("login to open Home") { login.isFinishing }
}

/** [logIn], then the Home screen the app opens. */
fun logInHome(email: String = "asha@example.com", password: String = "asha12345", login: Activity = loginScreen()): HomeActivity {
    logIn(email, password, login)
    return followStartedActivity()
}

/** Selects the bottom tab [id] of Home. */
fun HomeActivity.tab(id: Int): HomeActivity {
    findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
    settle(300)
    return this
}

/** The screen the More-tab entry [entry] of [home] opens. */
fun <T : Activity> fromMore(entry: Int, home: HomeActivity = startHome().get()): T {
    home.tab(R.id.navigation_more).findViewById<View>(entry).performClick()
    return followStartedActivity()
}

/** Hyderabad → Bengaluru on [home], the return date [returnDate] if any, then Search (or Tomorrow): the results. */
fun resultsHydBlr(home: HomeActivity = startHome().get(), tomorrow: Boolean = false, returnDate: LocalDate? = null): Activity {
    val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val frag = host.childFragmentManager.fragments[0] as HomeFragment
    frag.getDataFromActivity("1", "Hyderabad", home.getString(R.string.selectSource))
    frag.getDataFromActivity("2", "Bengaluru", home.getString(R.string.selectDestination))
    if (returnDate != null) {
        home.findViewById<View>(R.id.tvSelectReturnDate).performClick()
        val asked = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
            .putExtra(home.getString(R.string.SCREEN_TAG), CalendarActivity.TAG)
            .putExtra(home.getString(R.string.CALENDER_DATE), returnDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))))
    }
    home.findViewById<View>(if (tomorrow) R.id.tvTomorrowDate else R.id.btnSearch).performClick()
    return followStartedActivity<Activity>().also { shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() }
}

/** Taps the result row of service [number] on [routes] and waits for its coach layout. */
fun coach(routes: Activity, number: String): ActivityController<CoachActivity> {
    val rv = routes.findViewById<RecyclerView>(R.id.rvSearchList)
    waitFor("results") { advance(100); (rv.adapter?.itemCount ?: 0) > 0 }
    rowsOf(rv).first { number in visibleTexts(it) }.performClick()
    return followController<CoachActivity>().also { c -> waitFor("the coach layout") { c.get().seatInfoL.isNotEmpty() } }
}

/** The view of seat [number] on either deck (the seats carry no text: they are found by the layout's seat list). */
fun seat(c: CoachActivity, number: String): View {
    val lower = c.seatInfoL.indexOfFirst { it.number == number }
    val deck = c.findViewById<ViewGroup>(if (lower >= 0) R.id.layoutSeatlower else R.id.layoutSeatUpper)
    return deck.findViewById(if (lower >= 0) lower + 1 else c.seatInfoU.indexOfFirst { it.number == number } + 1)
}

/** Proceeds from the coach with the seats picked and waits for the stops screen. */
fun stopsScreen(c: CoachActivity): BoardingDroppingActivity {
    c.findViewById<View>(R.id.btnSeats).performClick()
    return follow<BoardingDroppingActivity>().also { settle(200) }
}

/** The stop list of the boarding or dropping page. */
inline fun <reified F : Fragment> stops(bd: AppCompatActivity): RecyclerView =
    bd.supportFragmentManager.fragments.first { it is F }.requireView().findViewById(R.id.rvBoardingDroppingPoints)

/** On the results [routes]: service [number], [seats], then the first boarding and dropping points. */
fun leg(routes: Activity, number: String, seats: List<String>) {
    val c = coach(routes, number).get()
    seats.forEach { seat(c, it).performClick() }
    val bd = stopsScreen(c)
    rowsOf(stops<BoardingPointFragment>(bd))[0].performClick()
    rowsOf(stops<DroppingPointFragment>(bd))[0].performClick()
}

/** POSTs [form] to [url] as a browser does, without following a redirect. */
fun post(url: String, form: Map<String, String>): HttpURLConnection =
    (URL(url).openConnection() as HttpURLConnection).apply {
        instanceFollowRedirects = false; requestMethod = "POST"; doOutput = true
        outputStream.use { o -> o.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray()) }
    }

/** The action and hidden fields of the first form of a page. */
fun formOf(html: String): Pair<String, Map<String, String>> {
    val action = Regex("action='([^']*)'").find(html)!!.groupValues[1]
    val fields = Regex("<input type='hidden' name='([^']*)' value='([^']*)'").findAll(html).associate { it.groupValues[1] to it.groupValues[2] }
    return action to fields
}

/** Opens the gateway page the app starts, submits the app's form to the stand-in and answers [choice] on its page;
 *  answers the step that tells the page's WebViewClient each URL its WebView then visits. */
fun gatewayPage(choice: String): () -> Unit {
    waitFor("the gateway page") {
        shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == PaymentGatewayActivity::class.java.name
    }
    val gateway = followStartedActivity<PaymentGatewayActivity>()
    val html = (gateway.intent.getSerializableExtra(gateway.getString(R.string.HTML_BODY)) as HtmlResponse).htmlBody!!
    val (action, fields) = formOf(html)
    val page = post(action, fields).inputStream.bufferedReader().readText()
    val (complete, ref) = formOf(page)
    val back = post(complete, ref + ("result" to choice)).getHeaderField("Location")
    val web = gateway.findViewById<WebView>(R.id.webView)
    return { listOf(action, back).forEach { shadowOf(web).webViewClient.doUpdateVisitedHistory(web, it, false) } }
}

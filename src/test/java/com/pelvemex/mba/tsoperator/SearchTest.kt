/* The search jobs against the stand-in: From/To cities and the swap, travel and return dates, the results of a
   search, recent searches, the date arrows and calendar on the results, sort and filter, offers and the deals. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pelvemex.mba.tsoperator.activity.AvailableRoutesActivity
import com.pelvemex.mba.tsoperator.activity.CalendarActivity
import com.pelvemex.mba.tsoperator.activity.CityActivity
import com.pelvemex.mba.tsoperator.activity.FilterActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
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
import org.robolectric.shadows.ShadowToast
import stubs.server.Service
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * The Robolectric runner runs each test on a simulated main looper, so activities are built and
 * driven in-process and the intents they start are recorded instead of launched.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * This getter is evaluated on every access, so each use reads the application of the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolves a string resource so assertions compare against the app's own texts, such as toast
     * messages and the keys of intent extras.
     */
    private fun str(id: Int) = app.getString(id)

    /** Home once the operator's city pairs are loaded. */
    private fun home(): HomeActivity = startHome().get().also {
        // The origin cities being stored in preferences marks that the city pairs have arrived.
        // Home is returned only after that, so later city picks find their lists filled.
        waitFor("the city pairs") { ModelPreferencesManager.getOriginCity()?.isNotEmpty() == true }
        settle(300)
    }

    /** The activity the app started last, with the intent it was started with (to hand its result back). */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(): Pair<T, Intent> {
        // Takes the most recently recorded start off the queue. If nothing was started, it throws
        // an AssertionError instead of leaving a null for later.
        val asked = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity was started")
        // The cast to Class<T> is unchecked. If the wrong T is asked for, the failure shows up
        // only where the result is used as that type.
        val cls = Class.forName(asked.component!!.className) as Class<T>
        // setup() runs the activity through its lifecycle up to resumed, with the intent passed
        // through parcelled. The started intent is returned too, because giveBack needs it to
        // route the result.
        return Robolectric.buildActivity(cls, parcelled(asked)).setup().get() to asked
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private fun giveBack(parent: Activity, child: Pair<Activity, Intent>) {
        // A result is handed back only once the child has called finish. A child that is still
        // open means the tap under test did not close it.
        assertTrue("${child.first} is still open", child.first.isFinishing)
        // When the child set no result data, null is passed on as the data.
        val result = shadowOf(child.first).resultIntent?.let { parcelled(it) }
        // receiveResult pairs the original start intent with the child's code and data, so the
        // parent's onActivityResult runs as if the child had returned.
        shadowOf(parent).receiveResult(child.second, shadowOf(child.first).resultCode, result)
        settle(300)
    }

    private fun rows(rv: ViewGroup): List<View> {
        // Measures and lays out the container at a fixed 1080 by 4000 px so that its children get
        // created without a real window. Only rows that fit in those 4000 px are bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        // Children come back in layout order, which for a vertical list is top to bottom.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Each row must contain a TextView with the given id, otherwise findViewById returns null and
     * the text read throws.
     */
    private fun rowTexts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /** Taps [field] on Home, types [typed] in the city list, picks the first match; returns the whole list shown. */
    private fun pickCity(home: Activity, field: Int, typed: String): List<String> {
        home.findViewById<View>(field).performClick()
        // The city list is started asynchronously, so the test waits until a start is recorded
        // before opening it.
        waitFor("the city list") { shadowOf(app).peekNextStartedActivity() != null }
        val city = open<CityActivity>()
        val rv = city.first.findViewById<RecyclerView>(R.id.rvCity)
        // The rows are read before anything is typed, so the list returned is the unfiltered one.
        val all = rowTexts(rv, R.id.tvCity)
        // Typing filters the list and the first remaining row is tapped. The tests type "hyd" and
        // "KUR", so matching is expected to ignore case.
        city.first.findViewById<EditText>(R.id.et_search).setText(typed)
        // rows() measures the list again so the filtered rows are bound before the click.
        rows(rv).first().performClick()
        giveBack(home, city)
        return all
    }

    /** Taps [day] in the open calendar, as a user taps a day cell of the month page. */
    private fun pickDay(calendar: Activity, day: LocalDate) {
        val grids = ArrayList<GridView>()
        // Collects every GridView in the window by a depth-first walk, since the calendar can show
        // more than one month page.
        fun walk(v: View) { if (v is GridView) grids.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(calendar.window.decorView)
        // Grid items are Dates. They are compared as local dates in the default zone, so the time
        // of day does not matter.
        fun of(d: Any?) = (d as Date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        // Takes the first grid whose items include the day. first() throws if no grid holds it.
        val grid = grids.first { g -> (0 until g.count).any { of(g.getItemAtPosition(it)) == day } }
        val pos = (0 until grid.count).first { of(grid.getItemAtPosition(it)) == day }
        // performItemClick wants the cell view. Its child index is the position minus
        // firstVisiblePosition, and the grid itself is passed when that cell is not laid out.
        grid.performItemClick(grid.getChildAt(pos - grid.firstVisiblePosition) ?: grid, pos, pos.toLong())
    }

    /** Opens the calendar from [field] on [parent], taps [plus] days from today and hands the date back. */
    private fun calendarDate(parent: Activity, field: Int, plus: Long) {
        parent.findViewById<View>(field).performClick()
        val cal = open<CalendarActivity>()
        // The offset counts from today on the test machine, so plus 3 taps the date three days
        // ahead.
        pickDay(cal.first, LocalDate.now().plusDays(plus))
        giveBack(parent, cal)
    }

    /** Searches [from] to [to] on Home with the Today button and opens the results once they are in. */
    private fun search(home: Activity, from: String, to: String): AvailableRoutesActivity {
        pickCity(home, R.id.tvSource, from)
        pickCity(home, R.id.tvDestination, to)
        // Today both sets the date and starts the search, so the results screen can be opened
        // straight from the recorded start.
        home.findViewById<View>(R.id.tvTodayDate).performClick()
        return results()
    }

    /**
     * The results count as loaded once the progress bar is no longer visible.
     */
    private fun results(): AvailableRoutesActivity = open<AvailableRoutesActivity>().first.also { r ->
        waitFor("the results") { r.findViewById<View>(R.id.progress_bar).visibility != View.VISIBLE }
    }

    /**
     * Returns an empty list when the results list is hidden, for example when a no-service layout
     * replaces it, so tests can assert "no rows".
     */
    private fun numbers(r: Activity) =
        if (r.findViewById<View>(R.id.rvSearchList).isShown) rowTexts(r.findViewById(R.id.rvSearchList), R.id.tvNumber) else emptyList()

    @Test
    fun fromAndToCitiesFollowTheServersPairsAndSwap() {
        TestServer.fresh()
        val home = home()
        // Tapping To before any From only raises a toast.
        home.findViewById<View>(R.id.tvDestination).performClick()
        assertEquals(str(R.string.selectSourceFirst), ShadowToast.getTextOfLatestToast())

        // The From list holds every origin before typing. The To list then holds only the cities
        // paired with the chosen Hyderabad.
        assertEquals(listOf("Bengaluru", "Chennai", "Hyderabad", "Kurnool"), pickCity(home, R.id.tvSource, "hyd"))
        assertEquals(listOf("Bengaluru", "Kurnool", "Vijayawada"), pickCity(home, R.id.tvDestination, "KUR"))
        assertEquals("Hyderabad" to "Kurnool", home.text(R.id.tvSource) to home.text(R.id.tvDestination))

        // The rotate button swaps the two fields, and the To list is rebuilt for the new From.
        home.findViewById<View>(R.id.btnRotate).performClick()
        assertEquals("Kurnool" to "Hyderabad", home.text(R.id.tvSource) to home.text(R.id.tvDestination))
        // the To list now follows Kurnool
        assertEquals(listOf("Bengaluru", "Hyderabad"), pickCity(home, R.id.tvDestination, "Beng"))
        assertEquals("Kurnool" to "Bengaluru", home.text(R.id.tvSource) to home.text(R.id.tvDestination))
    }

    @Test
    fun inAutocompleteModeFromListsEveryCityAndToEveryOtherOne() {
        // Turns on search_autocomplete in the server's config before Home starts, so the app reads
        // it at launch.
        TestServer.fresh().store.config.addProperty("search_autocomplete", true)
        // Home is started directly, without home()'s wait for the stored origin cities.
        val home = startHome().get()
        val all = listOf("Bengaluru", "Chennai", "Hyderabad", "Kurnool", "Mumbai", "Vijayawada")
        assertEquals(all, pickCity(home, R.id.tvSource, "chen"))
        // The To list is every city except the one chosen as From.
        assertEquals(all - "Chennai", pickCity(home, R.id.tvDestination, "mum"))
        assertEquals("Chennai" to "Mumbai", home.text(R.id.tvSource) to home.text(R.id.tvDestination))
    }

    @Test
    fun travelAndReturnDatesFromTodayTomorrowAndTheCalendar() {
        TestServer.fresh()
        val home = home()
        // The travel date starts as today.
        assertEquals(day(0), home.text(R.id.tvSelectDate))
        home.findViewById<View>(R.id.tvTomorrowDate).performClick()
        // Tomorrow still sets the date when no city is chosen, but it also asks for a source city.
        assertEquals(str(R.string.selectSourceCity), ShadowToast.getTextOfLatestToast())
        assertEquals(day(1), home.text(R.id.tvSelectDate))

        calendarDate(home, R.id.tvSelectDate, 3)
        assertEquals(day(3), home.text(R.id.tvSelectDate))
        calendarDate(home, R.id.tvSelectReturnDate, 5)
        assertEquals(day(5), home.text(R.id.tvSelectReturnDate))
        // an onward date after the return date moves the return date to the day after it
        calendarDate(home, R.id.tvSelectDate, 7)
        assertEquals(day(7) to day(8), home.text(R.id.tvSelectDate) to home.text(R.id.tvSelectReturnDate))

        // days out of range can't be picked: before today, after today + advance_booking_days (30)
        home.findViewById<View>(R.id.tvSelectDate).performClick()
        val cal = open<CalendarActivity>().first
        pickDay(cal, LocalDate.now().minusDays(1))
        pickDay(cal, LocalDate.now().plusDays(31))
        // The calendar staying open shows that neither tap was accepted as a choice.
        assertFalse(cal.isFinishing)

        // with both cities chosen, Tomorrow searches at once for a one-way trip
        pickCity(home, R.id.tvSource, "hyd")
        pickCity(home, R.id.tvDestination, "vij")
        home.findViewById<View>(R.id.tvTomorrowDate).performClick()
        // Peeking leaves the start in the queue, so results() can still open it below.
        val asked = shadowOf(app).peekNextStartedActivity()
        // The journey date goes to the results in the yyyy-MM-dd form.
        assertEquals(day(1, "yyyy-MM-dd"), asked.getStringExtra(str(R.string.JOURNEY_DATE)))
        // A one-way search from Tomorrow clears the return date.
        assertEquals("", home.text(R.id.tvSelectReturnDate))
        assertEquals(listOf("HV-0615"), numbers(results()))
    }

    @Test
    fun searchShowsTheServicesOfThePairForTheDateOrTheNoServiceLayout() {
        TestServer.fresh()
        val home = home()
        // The checks run in order: the source city first, then the destination.
        home.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals(str(R.string.selectSourceCity), ShadowToast.getTextOfLatestToast())
        pickCity(home, R.id.tvSource, "hyd")
        home.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals(str(R.string.selectDestinationCity), ShadowToast.getTextOfLatestToast())
        pickCity(home, R.id.tvDestination, "beng")
        calendarDate(home, R.id.tvSelectDate, 3)
        home.findViewById<View>(R.id.btnSearch).performClick()

        val r = results()
        assertEquals("Hyderabad-Bengaluru", r.text(R.id.tv_back))
        // The results header shows the date as day and short month, with the route above it as
        // "From-To".
        assertEquals(day(3, "dd MMM"), r.text(R.id.tvDate))
        val list = r.findViewById<RecyclerView>(R.id.rvSearchList)
        assertEquals(listOf("HB-0700", "HB-2130"), rowTexts(list, R.id.tvNumber))
        // Departure times are shown in 12-hour form with AM or PM.
        assertEquals(listOf("07:00 AM", "09:30 PM"), rowTexts(list, R.id.tvDeptTime))
        // TS1002 holds two seats of the night service in 3 days
        assertEquals(listOf("32 Seats left", "28 Seats left"), rowTexts(list, R.id.tvAvailableSeats))
        assertEquals(listOf("Seater (2+2), Non-AC", "Sleeper (2+1), AC"), rowTexts(list, R.id.tvBusType))

        // Chennai to Mumbai has no service, so the no-service layout replaces the list of routes.
        val none = search(home, "chen", "mum")
        assertTrue(none.findViewById<View>(R.id.layout_no_service_bottom).isShown)
        assertFalse(none.findViewById<View>(R.id.layout_available_route).isShown)
    }

    @Test
    fun aRecentSearchCardRepeatsTheSearchFromTheOfflineListOrTheServersList() {
        TestServer.fresh()
        // Searching while logged out stores the pair as an offline recent search.
        search(home(), "hyd", "vij")
        var home = home()
        val cards = home.findViewById<RecyclerView>(R.id.rvRecentSearch)
        assertEquals(listOf("Hyderabad - Vijayawada"), rowTexts(cards, R.id.tvOriginDest))
        rows(cards)[0].findViewById<View>(R.id.tvBookNow).performClick()
        val again = shadowOf(app).peekNextStartedActivity()
        // Book Now on a card starts the results with the source id, the destination id and today's
        // date, all as string extras.
        assertEquals(listOf("1", "4", day(0, "yyyy-MM-dd")), listOf(R.string.SOURCE_ID, R.string.DESTINATION_ID, R.string.JOURNEY_DATE)
            .map { again.getStringExtra(str(it)) })
        assertEquals(listOf("HV-0615"), numbers(results()))

        // logged in, the cards are the customer's searches the server holds (a login clears the offline list)
        logIn("asha@example.com", "asha12345")
        // Drops the starts recorded during the login, so the next open picks up the search's own
        // screen.
        shadowOf(app).clearNextStartedActivities()
        search(home(), "beng", "hyd")
        logIn("asha@example.com", "asha12345")
        shadowOf(app).clearNextStartedActivities()
        home = home()
        // After the second login, the offline recent search is gone from preferences.
        assertEquals(null, ModelPreferencesManager.getOfflineRecentSearch())
        assertEquals(listOf("Bengaluru - Hyderabad"), rowTexts(home.findViewById(R.id.rvRecentSearch), R.id.tvOriginDest))
    }

    @Test
    fun dateArrowsAndTheCalendarReloadTheResults() {
        TestServer.fresh()
        val r = search(home(), "hyd", "beng")
        // A lambda, so each call reads the rows shown at that moment.
        val seats = { rowTexts(r.findViewById(R.id.rvSearchList), R.id.tvAvailableSeats) }
        // The previous-date arrow is hidden while the date shown is today.
        assertFalse(r.findViewById<View>(R.id.imgPreDate).isShown)
        assertEquals(listOf("32 Seats left", "30 Seats left"), seats())

        r.findViewById<View>(R.id.imgNextDate).performClick()
        waitFor("tomorrow's services") { seats() == listOf("31 Seats left", "30 Seats left") }   // TS1004 on the day service
        assertEquals(day(1, "dd MMM"), r.text(R.id.tvDate))
        assertTrue(r.findViewById<View>(R.id.imgPreDate).isShown)
        // a tapped row opens that day's service, not the one of the date shown before
        rows(r.findViewById(R.id.rvSearchList))[0].performClick()
        // The tapped row starts the next screen with a reservation id. The store resolves that id
        // to the run, which gives the service and the date.
        val run = store.run(shadowOf(app).nextStartedActivity.getStringExtra(str(R.string.RESERVATION_ID))!!)!!
        assertEquals("HB-0700" to LocalDate.now().plusDays(1), run.svc.number to run.date)

        r.findViewById<View>(R.id.imgPreDate).performClick()
        waitFor("today's services again") { seats() == listOf("32 Seats left", "30 Seats left") }
        assertEquals(day(0, "dd MMM"), r.text(R.id.tvDate))
        // Back on today, the previous-date arrow is hidden again.
        assertFalse(r.findViewById<View>(R.id.imgPreDate).isShown)

        // Picking a date in the calendar opened from the results header reloads the list for that
        // day.
        calendarDate(r, R.id.tvDate, 3)
        waitFor("the services in 3 days") { seats() == listOf("32 Seats left", "28 Seats left") }
        assertEquals(day(3, "dd MMM"), r.text(R.id.tvDate))
    }

    /** Opens the filter screen from the results, lets [choose] tap on it, applies and hands the result back. */
    private fun filter(r: Activity, choose: (Activity) -> Unit) {
        r.findViewById<View>(R.id.layout_sort_filter).performClick()
        val f = open<FilterActivity>()
        choose(f.first)
        // Apply finishes the filter screen, which giveBack requires before it hands the result
        // back.
        f.first.findViewById<View>(R.id.btnApply).performClick()
        giveBack(r, f)
    }

    private fun sortBy(f: Activity, title: Int) {
        // Finds the sort row by its title text and taps its radio button. first() throws if no row
        // has that title.
        val row = rows(f.findViewById(R.id.rvSortOptions)).first { it.findViewById<TextView>(R.id.tvSortBy).text == str(title) }
        row.findViewById<View>(R.id.radioSortBy).performClick()
    }

    /**
     * Taps the time-range row whose label equals the given text, in either the departure list or
     * the arrival list.
     */
    private fun slot(f: Activity, list: Int, time: String) =
        rows(f.findViewById(list)).first { it.findViewById<TextView>(R.id.tvTime).text == time }.performClick()

    @Test
    fun sortAndFilterReorderAndNarrowTheResults() {
        TestServer.fresh()
        // Adds a third service between the two existing ones, so each sort has a middle element to
        // place.
        store.services += 15 to Service(15, 1, "HB-1015", "Morning Star", "10:15", 1, true)
        val r = search(home(), "hyd", "beng")
        assertEquals(listOf("HB-0700", "HB-1015", "HB-2130"), numbers(r))

        filter(r) { sortBy(it, R.string.lateDeparture) }
        assertEquals(listOf("HB-2130", "HB-1015", "HB-0700"), numbers(r))
        filter(r) { sortBy(it, R.string.earlyDeparture) }
        assertEquals(listOf("HB-0700", "HB-1015", "HB-2130"), numbers(r))
        filter(r) { sortBy(it, R.string.cheapestFirst) }
        // With these fares, cheapest first gives the same order as early departure.
        assertEquals(listOf("HB-0700", "HB-1015", "HB-2130"), numbers(r))

        filter(r) { slot(it, R.id.rvDeparture, "18:00 - 24:00") }
        assertEquals(listOf("HB-2130"), numbers(r))
        // Clear drops the choices made earlier before the new one is made, so filters do not pile
        // up across applies.
        filter(r) { it.findViewById<View>(R.id.btnClear).performClick(); slot(it, R.id.rvArrival, "06:00 - 12:00") }
        assertEquals(listOf("HB-2130"), numbers(r))     // the night service arrives at 07:30
        filter(r) { it.findViewById<View>(R.id.btnClear).performClick(); it.findViewById<View>(R.id.layout_single_unselected).performClick() }
        assertEquals(listOf("HB-0700"), numbers(r))
        // Clear alone, once applied, brings back all three services.
        filter(r) { it.findViewById<View>(R.id.btnClear).performClick() }
        assertEquals(listOf("HB-0700", "HB-1015", "HB-2130"), numbers(r))

        // quick chips
        r.findViewById<View>(R.id.layout_sleeper).performClick()
        // The chips are tapped in turn without clearing, so each result reflects every chip tapped
        // so far.
        assertEquals(listOf("HB-1015", "HB-2130"), numbers(r))
        r.findViewById<View>(R.id.layout_ac).performClick()
        assertEquals(listOf("HB-1015", "HB-2130"), numbers(r))
        r.findViewById<View>(R.id.layout_non_ac).performClick()
        assertEquals(emptyList<String>(), numbers(r))
        // With no row left, the no-service layout is shown.
        assertTrue(r.findViewById<View>(R.id.layout_no_service).isShown)
        r.findViewById<View>(R.id.layout_seater).performClick()
        assertEquals(listOf("HB-0700"), numbers(r))
    }

    @Test
    fun offersOpenTheirImageOrTheirLink() {
        // Adds one offer page to the config's offer_pages. Together with the page already there,
        // the carousel has two pages.
        val store = TestServer.fresh().store
        store.config.getAsJsonArray("offer_pages").add(JsonObject().apply {
            addProperty("thumbnail_image_url", "/static/offer-save10.png"); addProperty("big_image_url", "/static/offer-save10.png")
            addProperty("action_url", "offers.example/save10")
        })
        val home = home()
        val carousel = home.findViewById<ViewGroup>(R.id.carouselView)
        assertTrue(carousel.isShown)
        // The carousel's first child is taken to be its ViewPager.
        val pager = carousel.getChildAt(0) as androidx.viewpager.widget.ViewPager
        // rows() lays the pager out so its pages exist and can be tapped.
        val pages = rows(pager)
        assertEquals(2, pages.size)

        pages[0].performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val image = dialog.findViewById<ImageView>(R.id.img_offer)
        // The offer image loads asynchronously, so the test waits until the ImageView has a
        // drawable.
        waitFor("the offer image") { image.drawable != null }

        pages[1].performClick()
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://offers.example/save10", browser.action to browser.dataString)
    }

    @Test
    fun firstBookingDealsShowOnceAndSignUpOpensTheLogin() {
        TestServer.fresh()
        val home = home()
        // The deals dialog opens by itself after Home loads.
        waitFor("the deals") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val deals = dialog.findViewById<RecyclerView>(R.id.rvDescription)
        assertEquals(listOf("Flat INR 50 off on your 1st booking with the app"), rowTexts(deals, R.id.tvDescription))
        assertFalse(dialog.findViewById<View>(R.id.btn_okay).isShown)
        dialog.findViewById<View>(R.id.btn_signup).performClick()
        assertFalse(dialog.isShowing)
        // Sign up starts MainActivity and finishes Home.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)

        // once per launch: Home again in the same run shows no deals
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle(1500)
        // The latest dialog is still the same instance, so the second Home opened no deals dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() === dialog)
    }
}

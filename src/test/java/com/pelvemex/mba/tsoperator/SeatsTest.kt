/* Seats and stops: the coach layout, bus details, boarding and dropping points (and their BP/DP-fare form), stops
   sorted by distance to a typed place, directions to a stop, and the return leg of a round trip. */
package com.pelvemex.mba.tsoperator

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelvemex.mba.tsoperator.activity.AvailableRoutesActivity
import com.pelvemex.mba.tsoperator.activity.BoardingDroppingPointActivity
import com.pelvemex.mba.tsoperator.activity.CoachActivity
import com.pelvemex.mba.tsoperator.activity.SearchNearPlaces
import com.pelvemex.mba.tsoperator.activity.TravellersActivity
import com.pelvemex.mba.tsoperator.fragments.ActionBottomDialogFragment
import com.pelvemex.mba.tsoperator.fragments.BoardingPointFragment
import com.pelvemex.mba.tsoperator.fragments.DroppingPointFragment
import com.pelvemex.mba.tsoperator.util.common.getBoardingPoint
import com.pelvemex.mba.tsoperator.util.common.getBoardingPointReturn
import com.pelvemex.mba.tsoperator.util.common.getDroppingPoint
import com.pelvemex.mba.tsoperator.util.common.getDroppingPointReturn
import com.pelvemex.mba.tsoperator.util.common.getSelectedSeats
import com.pelvemex.mba.tsoperator.util.common.selectedSeatsReturn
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import stubs.server.Stage
import java.time.LocalDate
import java.util.Locale

/** The host's geocoder in these tests: it knows the places in [places] by their full description. */
@Implements(Geocoder::class)
class PlaceGeocoder {
    /**
     * While this shadow is configured, it replaces Geocoder.getFromLocationName. Only an exact key
     * match yields an address, so the list has zero or one element whatever maxResults is.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> = listOfNotNull(places[locationName])

    companion object {
        // Keyed by the full place description the app hands to the geocoder. Tests add entries
        // before the screen that looks them up.
        val places = HashMap<String, Address>()
    }
}

@RunWith(RobolectricTestRunner::class)
class SeatsTest {

    /**
     * Resets the server after every test, so per-test changes such as added stages or config flags
     * do not reach the next test.
     */
    @After
    fun restore() { TestServer.server.reset() }

    /**
     * The application's shadow, used to read the activities the app has started.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Taps each seat in order. Tapping a selected seat again deselects it, as the U2 steps below
     * show.
     */
    private fun tap(c: CoachActivity, vararg seats: String) = seats.forEach { seat(c, it).performClick() }
    private fun proceed(c: CoachActivity) = c.findViewById<View>(R.id.btnSeats).performClick()

    @Test
    fun pickSeatsOnBothDecksFilterByFareAndSeeTheLegend() {
        TestServer.fresh()
        val c = coach(resultsHydBlr(), "HB-2130").get()
        // The assertion message lists every text on screen, so a failure shows what was found.
        assertTrue(texts(c).toString(), texts(c).containsAll(listOf("ALL", "INR 860.0", "INR 970.0", "LOWER (15)", "UPPER (15)", "No seat selected")))
        tap(c, "L1", "U2")
        // L1 alone totals 970.00 below, so U2 costs 860 and both together make 1830.00.
        assertTrue(texts(c).toString(), texts(c).containsAll(listOf("Seats: L1,U2", "INR  1830.00", "Proceed")))
        tap(c, "U2")
        assertTrue(texts(c).toString(), texts(c).containsAll(listOf("Seats: L1", "INR  970.00")))

        // The upper tab shows the upper deck and hides the lower one.
        c.findViewById<View>(R.id.uppertab).performClick()
        assertTrue(c.findViewById<View>(R.id.layoutSeatUpper).isShown)
        assertFalse(c.findViewById<View>(R.id.layoutSeatlower).isShown)
        val filter = c.findViewById<ViewGroup>(R.id.layout_filter_price)
        (0 until filter.childCount).map { filter.getChildAt(it) }.first { "INR 970.0" in visibleTexts(it) }
            .findViewById<View>(R.id.layoutFilter).performClick()
        // The 970 fare matches 15 lower seats and no upper seat.
        assertTrue(texts(c).toString(), texts(c).containsAll(listOf("LOWER (15)", "UPPER (0)")))
        assertEquals(1f, seat(c, "L2").alpha)
        // Seats outside the chosen fare are dimmed to alpha 0.2, while matching seats keep full
        // alpha.
        assertEquals(0.2f, seat(c, "U2").alpha)

        c.findViewById<View>(R.id.img_info).performClick()
        val legend = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Available", "Selected", "Reserved", "Reserved for ladies", "Available for gents", "Available for ladies"),
            rowsOf(legend.findViewById(R.id.rvLegendColors)).flatMap { visibleTexts(it) })
        // The legend dialog closes by itself within the five seconds advanced here.
        advance(5000)
        assertFalse(legend.isShowing)
    }

    @Test
    fun bookedSeatNoSeatAndMoreThanTenSeatsAreRefused() {
        TestServer.fresh()
        val c = coach(resultsHydBlr(tomorrow = true), "HB-0700").get()
        // The loaded layout already marks seat 10 as not available before any tap.
        assertFalse(c.seatInfoL.first { it.number == "10" }.available!!)
        tap(c, "10")
        assertEquals("This seat is already booked", toast())
        assertTrue(texts(c).contains("No seat selected"))
        assertFalse(c.findViewById<View>(R.id.btnSeats).isShown)
        // The Proceed button is hidden, but performClick still runs its handler, which refuses
        // with a toast.
        proceed(c)
        assertEquals("Please select a seat", toast())

        // Taps eleven seats, leaving out the booked seat 10. The limit is checked only on Proceed,
        // which refuses.
        tap(c, "1", "2", "3", "4", "5", "6", "7", "8", "9", "11", "12")
        proceed(c)
        assertEquals("You have reached the maximum number of seats", toast())
        // Nothing was started, so the refusal kept the user on the coach screen.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun busDetailsShowStopsAmenitiesAndPolicies() {
        TestServer.fresh()
        val c = coach(resultsHydBlr(), "HB-2130").get()
        c.findViewById<View>(R.id.bottombar).performClick()
        settle(200)
        // The bottom bar opens a bottom sheet that is found by its fragment tag.
        val sheet = c.supportFragmentManager.findFragmentByTag("ActionBottomDialog") as ActionBottomDialogFragment
        val shown = visibleTexts(sheet.requireView())
        assertTrue(shown.toString(), shown.containsAll(listOf("Boarding and dropping points", "Bus amenities", "Bus policies",
            "Ameerpet", "Ameerpet, Opp. Metro Station", "09:55 PM", "Kukatpally", "Water Bottle", "Reading Light")))
        // Tab index 2 is the policies tab. Selecting it is followed by a settle so the pager's
        // page is shown.
        sheet.requireView().findViewById<TabLayout>(R.id.tabs_bus).getTabAt(2)!!.select()
        settle(200)
        val policies = visibleTexts(sheet.requireView().findViewById<ViewPager>(R.id.viewpager_bus))
        assertTrue(policies.toString(), policies.any { it.startsWith("Between 0 hrs to 6 hrs") && it.endsWith(": 100%") })
    }

    @Test
    fun boardingThenDroppingPointLeadsToTravellers() {
        TestServer.fresh()
        val c = coach(resultsHydBlr(), "HB-2130").get()
        tap(c, "L1", "L2")
        val bd = stopsScreen(c)
        // The first visible text of each row is the stop's name.
        assertEquals(listOf("Ameerpet", "Kukatpally"), rowsOf(stops<BoardingPointFragment>(bd)).map { visibleTexts(it)[0] })
        assertEquals(listOf("Madiwala", "Majestic"), rowsOf(stops<DroppingPointFragment>(bd)).map { visibleTexts(it)[0] })
        rowsOf(stops<BoardingPointFragment>(bd))[1].performClick()
        // Choosing a boarding point moves the pager to the dropping page at index 1.
        assertEquals(1, bd.findViewById<ViewPager>(R.id.viewpager_boarding_destination).currentItem)
        assertTrue(texts(bd).containsAll(listOf("BOARDING", "Kukatpally", "DROPPING", "Select")))
        rowsOf(stops<DroppingPointFragment>(bd))[1].performClick()

        val next = app.nextStartedActivity
        assertEquals(TravellersActivity::class.java.name, next.component?.className)
        assertEquals("Hyderabad", next.getStringExtra(bd.getString(R.string.SOURCE)))
        assertEquals("Bengaluru", next.getStringExtra(bd.getString(R.string.DESTINATION)))
        // The chosen seats and stops are stored and read back through the util getters.
        assertEquals(listOf("L1", "L2"), getSelectedSeats().map { it.number })
        assertEquals("Kukatpally", getBoardingPoint().name)
        assertEquals("Majestic", getDroppingPoint().name)
    }

    @Test
    fun bpDpFareModePicksBothStopsOnTheCoachScreen() {
        // With allow_bp_dp_fare set, both stops are chosen on the coach screen itself.
        TestServer.fresh().store.config.addProperty("allow_bp_dp_fare", true)
        val cc = coach(resultsHydBlr(), "HB-2130"); val c = cc.get()
        assertTrue(c.findViewById<View>(R.id.BPDPlayout).isShown)
        tap(c, "L1")
        proceed(c)
        // A seat is chosen, but Proceed still needs a boarding point.
        assertEquals("Please select a boarding point", toast())

        fun choose(layout: Int, row: Int, typed: String = ""): String {
            c.findViewById<View>(layout).performClick()
            // The stop picker is started for a result. It is then built from that request's
            // intent.
            val asked = shadowOf(c).nextStartedActivityForResult
            val pick = Robolectric.buildActivity(BoardingDroppingPointActivity::class.java, asked.intent).setup().get()
            if (typed.isNotEmpty()) pick.findViewById<EditText>(R.id.et_search).setText(typed)
            val list = rowsOf(pick.findViewById(R.id.rvCity))
            list[row].performClick()
            // The result is delivered between pause and resume, as happens when the coach screen
            // comes back from the picker. The coach layout then reloads, and the test waits for
            // it.
            cc.pause()
            shadowOf(c).receiveResult(asked.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
            cc.resume()
            waitFor("the coach layout again") { c.seatInfoL.isNotEmpty() && !c.findViewById<View>(R.id.progress_bar).isShown }
            // The list was read before the tap, so the text comes from the row that was picked.
            return visibleTexts(list[row])[0]
        }
        assertEquals("Kukatpally,Hyderabad - 09:55 PM", choose(R.id.source_layout, 1))
        // L1 is tapped again after the reload before Proceed is tried.
        tap(c, "L1")
        proceed(c)
        assertEquals("Please select a dropping point", toast())
        // typed "maj": the one stop left is the one chosen
        assertEquals("Majestic,Bengaluru - 08:00 AM", choose(R.id.destination_layout, 0, "maj"))
        assertTrue(texts(c).containsAll(listOf("Kukatpally,Hyderabad - 09:55 PM", "Majestic,Bengaluru - 08:00 AM")))
        tap(c, "L1")
        proceed(c)

        assertEquals(TravellersActivity::class.java.name, app.nextStartedActivity.component?.className)
        assertEquals(listOf("L1"), getSelectedSeats().map { it.number })
        assertEquals("Kukatpally", getBoardingPoint().name)
        assertEquals("Majestic", getDroppingPoint().name)
    }

    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun stopsAreSortedByDistanceToATypedPlace() {
        TestServer.fresh()
        // Points the places lookups at the local test server.
        SearchNearPlaces.PLACES_API_BASE = "http://127.0.0.1:${TestServer.server.port}/maps/api/place"
        PlaceGeocoder.places["Kukatpally, Hyderabad, Telangana, India"] =
            Address(Locale.ENGLISH).apply { latitude = 17.4849; longitude = 78.4138 }
        // City 2's stages gain Yelahanka. Its geocoded position is about 0.05 miles from the
        // stage's own coordinates.
        store.cities.getValue(2).apply { stages = stages + Stage(203, "Yelahanka", "New Town", "13.1007", "77.5963", 45) }
        PlaceGeocoder.places["Yelahanka, Bengaluru, Karnataka, India"] =
            Address(Locale.ENGLISH).apply { latitude = 13.1000; longitude = 77.5960 }
        val c = coach(resultsHydBlr(), "HB-2130").get()
        tap(c, "L1")
        val bd = stopsScreen(c)
        // a boarding point picked first, as a user does, re-attaches both pages
        rowsOf(stops<BoardingPointFragment>(bd))[0].performClick()
        settle(200)
        // The boarding page is looked up again from the fragment manager, because the pages were
        // re-attached.
        val page = bd.supportFragmentManager.fragments.first { it is BoardingPointFragment }
        page.requireView().findViewById<View>(R.id.layout_select_drop_point).performClick()
        val asked = shadowOf(bd).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchNearPlaces::class.java, asked.intent).setup().get()
        val place = search.findViewById<EditText>(R.id.autoCompleteTextView)
        val list = search.findViewById<ListView>(R.id.item_listview)
        place.setText("Kukat")
        // Place suggestions arrive asynchronously, so the test waits for the adapter to have rows.
        waitFor("the places") { (list.adapter?.count ?: 0) > 0 }
        assertEquals(listOf("Kukatpally"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        // a later search with no places takes the earlier rows away
        place.setText("Kukatx")
        waitFor("no places") { list.adapter.count == 0 }
        // With only two letters typed the list is empty at once, without any wait.
        place.setText("Ku")
        assertEquals(0, list.adapter.count)
        place.setText("Kukatpally")
        waitFor("the places") { (list.adapter?.count ?: 0) > 0 }
        shadowOf(list).performItemClick(0)
        waitFor("the place's position") { search.isFinishing }
        // The picked place is returned as latitude and longitude joined by "#", taken from the
        // geocoder entry.
        assertEquals("17.4849#78.4138", shadowOf(search).resultIntent.getStringExtra("DATA"))
        shadowOf(bd).receiveResult(asked.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        val sorted = rowsOf(stops<BoardingPointFragment>(bd))
        // Kukatpally, nearest to the typed place, moves ahead of Ameerpet.
        assertEquals(listOf("Kukatpally", "Ameerpet"), sorted.map { visibleTexts(it)[0] })
        // the dropping points at 0.05, 8.68 and 12.34 miles: nearest first, by the number
        bd.supportFragmentManager.fragments.first { it is DroppingPointFragment }
            .requireView().findViewById<View>(R.id.layout_select_drop_point).performClick()
        val askedDrop = shadowOf(bd).nextStartedActivityForResult
        val searchDrop = Robolectric.buildActivity(SearchNearPlaces::class.java, askedDrop.intent).setup().get()
        val dropList = searchDrop.findViewById<ListView>(R.id.item_listview)
        searchDrop.findViewById<EditText>(R.id.autoCompleteTextView).setText("Yelahanka")
        waitFor("the places") { (dropList.adapter?.count ?: 0) > 0 }
        shadowOf(dropList).performItemClick(0)
        waitFor("the place's position") { searchDrop.isFinishing }
        shadowOf(bd).receiveResult(askedDrop.intent, shadowOf(searchDrop).resultCode, shadowOf(searchDrop).resultIntent)
        assertEquals(listOf("Yelahanka", "Majestic", "Madiwala"), rowsOf(stops<DroppingPointFragment>(bd)).map { visibleTexts(it)[0] })
        // The row captured after sorting is the nearest stop, and tapping it stores Kukatpally.
        sorted[0].performClick()
        assertEquals("Kukatpally", getBoardingPoint().name)
    }

    @Test
    fun viewOnMapStartsNavigationToTheStop() {
        TestServer.fresh()
        val c = coach(resultsHydBlr(), "HB-2130").get()
        tap(c, "L1")
        val bd = stopsScreen(c)
        // Taps the view-location link on the second dropping point.
        rowsOf(stops<DroppingPointFragment>(bd))[1].findViewById<View>(R.id.tvViewLocation).performClick()
        val map = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The navigation URI carries the stop's coordinates, and the package pins the intent to
        // Google Maps.
        assertEquals("google.navigation:q=12.9767,77.5713", map.dataString)
        assertEquals("com.google.android.apps.maps", map.`package`)
    }

    @Test
    fun returnLegRunsResultsCoachAndStopsAgainWithTheSameSeatCount() {
        TestServer.fresh()
        // The onward leg is booked with two seats and a return date two days ahead.
        leg(resultsHydBlr(returnDate = LocalDate.now().plusDays(2)), "HB-2130", listOf("L1", "L2"))

        val back = follow<AvailableRoutesActivity>()
        // The results opened next are flagged as the round trip's return screen.
        assertTrue(back.intent.getBooleanExtra(back.getString(R.string.SCREEN_IS_ROUND), false))
        val r = coach(back, "BH-2200").get()
        assertTrue(texts(r).toString(), texts(r).contains("Sleeper (2+1), AC"))
        tap(r, "U1", "U2", "U3")
        // The onward leg had two seats, so the third tap is refused and two seats stay selected.
        assertEquals("You cannot select more seats than on the onward journey", toast())
        assertTrue(texts(r).contains("Seats: U1,U2"))
        tap(r, "U2")
        proceed(r)
        // With one seat left after deselecting U2, Proceed is refused and nothing is started.
        assertEquals("Please select as many seats as on the onward journey", toast())
        assertNull(app.nextStartedActivity)
        tap(r, "U3")
        val rbd = stopsScreen(r)
        // The return leg's boarding points are the Bengaluru stops.
        assertEquals(listOf("Madiwala", "Majestic"), rowsOf(stops<BoardingPointFragment>(rbd)).map { visibleTexts(it)[0] })
        rowsOf(stops<BoardingPointFragment>(rbd))[1].performClick()
        rowsOf(stops<DroppingPointFragment>(rbd))[1].performClick()

        assertEquals(TravellersActivity::class.java.name, app.nextStartedActivity.component?.className)
        assertEquals(listOf("L1", "L2"), getSelectedSeats().map { it.number })
        // The return seats are stored apart from the onward ones, and so are both pairs of stops
        // below.
        assertEquals(listOf("U1", "U3"), selectedSeatsReturn!!.map { it.number })
        assertEquals("Ameerpet" to "Madiwala", getBoardingPoint().name to getDroppingPoint().name)
        assertEquals("Majestic" to "Kukatpally", getBoardingPointReturn().name to getDroppingPointReturn().name)
    }
}

/* The start job (launcher to the Home tab against the stand-in), its config-error path, and the language switch
   on the More tab. */
package com.pelvemex.mba.tsoperator

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.pelvemex.mba.tsoperator.activity.SplashActivity
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @After
    fun restore() {
        // Resets the local server and the default locale after every test, so a changed config or
        // a language switch cannot leak into the next test.
        TestServer.server.reset()
        Locale.setDefault(Locale.ENGLISH)
    }

    @Test
    fun launcherOpensHomeWithTheOperatorsSearch() {
        // Reloads the seed data and points the app's API client at the local server before the
        // launch.
        TestServer.fresh()
        val home = startHome().get()
        val texts = visibleTexts(home.window.decorView)
        // The collected texts are the failure message, so a failed check shows what the screen
        // really held.
        assertTrue(texts.toString(), texts.containsAll(listOf("Today", "Tomorrow", "Search buses")))
        assertEquals("From", home.findViewById<TextView>(R.id.tvSource).hint)
        assertEquals("To", home.findViewById<TextView>(R.id.tvDestination).hint)
        val tabs = home.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(R.id.navigation_home, tabs.selectedItemId)
        assertTrue(home.findViewById<android.view.View>(R.id.navigation_more).isShown)
    }

    @Test
    fun configErrorShowsTheErrorDialogAndOkClosesTheApp() {
        // The config is replaced with an empty JSON object, so the splash screen takes its error
        // path.
        TestServer.fresh().store.config = JsonObject()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The dialog appears only after the network answer is handled on the main looper, so the
        // looper is run until it shows.
        waitFor("the error dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Something went wrong", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the OK click's handlers run before checking that the splash screen is finishing.
        settle(100)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun languageSwitchOnTheMoreTabRestartsHomeInBahasaAndBack() {
        TestServer.fresh()
        val controller = startHome()
        // Opens the More tab, taps the language entry, picks row [item], confirms, then returns
        // the Home tab title from the restarted screen.
        fun choose(item: Int): String {
            controller.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
            settle(300)
            controller.get().findViewById<TextView>(R.id.tvLanguage).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // Row 1 yields the "in" language and row 0 "en", as the checks below show.
            shadowOf(dialog).clickOnItem(item)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle(300)
            return controller.get().findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_home).title.toString()
        }
        assertEquals("Beranda", choose(1))
        assertEquals("in", ModelPreferencesManager.getSelectedLanguage())
        assertEquals("Home", choose(0))
        assertEquals("en", ModelPreferencesManager.getSelectedLanguage())
        // A fresh launch shows that the English choice was kept rather than only applied to the
        // running screen.
        val later = startHome().get().findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals("Home", later.menu.findItem(R.id.navigation_home).title.toString())
    }
}

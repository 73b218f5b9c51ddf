/* The start command (README): starts the operator stand-in server and runs the manifest's launcher activity in
   Robolectric, the app's host here, through its real start-up to the Home tab, then prints what the screen shows. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvemex.mba.tsoperator.app_data.AppData
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.OperatorServer
import kotlin.system.exitProcess

/**
 * Runs the single launch method of LaunchLauncherActivity from a plain main, so that
 * RobolectricTestRunner builds the app's environment before any app code runs. launch starts
 * OperatorServer on port 8090, then asks the package manager for the activity that answers the
 * MAIN/LAUNCHER intent and builds it. It polls until that first screen finishes, follows to the
 * activity it started, and prints the operator config and a tree of the views that are shown. main
 * turns the JUnit result into the process exit code and prints each failure's trace to stderr.
 */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        // Going through JUnitCore rather than calling launch directly is what lets
        // RobolectricTestRunner set up the application; Request.method limits the run to launch
        // alone.
        val result = JUnitCore().run(Request.method(LaunchLauncherActivity::class.java, "launch"))
        result.failures.forEach { System.err.println(it.trace) }
        // Robolectric leaves non-daemon threads behind: exit explicitly
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** Not a test (its name matches no surefire pattern): the body of the start command. */
@RunWith(RobolectricTestRunner::class)
class LaunchLauncherActivity {
    @Test
    fun launch() {
        OperatorServer.start(8090)
        val app = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws NoSuchElementException when no activity in the package answers the
        // launcher intent.
        val info = app.packageManager.queryIntentActivities(query, 0).first().activityInfo
        println("launcher activity: ${info.name}")
        @Suppress("UNCHECKED_CAST")
        var screen: Activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, query).setup().get()
        // A val copy for the lambda below, because screen is reassigned once the app moves on.
        val splash = screen
        // Each poll calls advance(500) before it checks isFinishing, so the start-up's delayed
        // work gets a chance to run.
        waitFor("the app to leave ${info.name}") { advance(500); splash.isFinishing }
        screen = followStartedActivity()
        settle(3000)
        println("screen: ${screen.javaClass.name}")
        println("operator (from its config): ${AppData.operatorName}, logo ${AppData.mobileHomeLogoURL ?: AppData.bigLogo}")
        dump(screen.window.decorView, 1)
    }

    private fun dump(v: View, depth: Int) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!v.isShown) return
        // getResourceEntryName throws for an id that is not a resource id; runCatching turns that
        // into no id.
        val id = if (v.id != View.NO_ID) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val what = when (v) {
            is TextView -> v.text.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: v.hint?.let { " (hint \"$it\")" } ?: ""
            is ImageView -> if (v.drawable != null) " [image]" else ""
            is BottomNavigationView -> " tabs: " + (0 until v.menu.size()).map { v.menu.getItem(it) }
                .filter { v.findViewById<View>(it.itemId)?.isShown == true }.joinToString { "\"${it.title}\"" }
            else -> ""
        }
        // Views with neither an id nor content are not printed, but their children are still
        // walked one level deeper.
        if (id.isNotEmpty() || what.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + id + what)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}

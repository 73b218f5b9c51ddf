/* The start command (README): starts the operator stand-in server and runs the manifest's launcher activity in
   Robolectric, the app's host here, through its real start-up to the Home tab, then prints what the screen shows. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.system.exitProcess

object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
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
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(query, 0).first().activityInfo
        println("launcher activity: ${info.name}")
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, query).setup().get()
        waitFor("the operator config") { !splash.isFinishing && org.robolectric.Shadows.shadowOf(splash.mainLooper).isIdle }
        var screen: Activity = splash
        for (step in 1..10) {
            advance(3000)
            if (!screen.isFinishing) continue
            screen = followStartedActivity()
            break
        }
        waitFor("the home screen") { true }
        println("screen: ${screen.javaClass.simpleName}")
        visibleTexts(screen.window.decorView).forEach { println("  $it") }
    }
}

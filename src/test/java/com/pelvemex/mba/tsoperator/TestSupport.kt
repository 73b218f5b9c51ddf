/* Test helpers: the operator stand-in server on this machine, waiting for the app's answers, and following the
   screens the app starts. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.SplashActivity
import com.pelvemex.mba.tsoperator.api.APIClient
import stubs.server.OperatorServer
import java.time.Duration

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

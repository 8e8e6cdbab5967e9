/*
 * Base class for the app's Robolectric tests: one lazily started API server shared by all tests, a
 * reset before each test so that every test looks like a new install, and helpers that wait on the
 * main looper, open and follow activities, and set up accounts on the server. Network work runs on
 * real threads while Robolectric's main looper is paused, so the helpers sleep briefly and then
 * idle the looper to let replies post back.
 */
package com.lornelia.vpn

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/** Runs the app under Robolectric against one API stand-in on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Started on first use and kept for the whole run; its base is published under the
         * lornelia.api system property.
         */
        val server: ApiServer by lazy { ApiServer().start().also { System.setProperty("lornelia.api", it.base) } }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()
    val deviceId get() = Session.deviceId(app)

    @Before
    fun freshInstall() {
        // Undoes any frozen clock a previous test left behind.
        server.clock = System::currentTimeMillis
        Cache.servers = null
        Cache.user = null
        Cache.product = null
        // Each test is a new phone, so the stand-in's guests and devices do not carry over.
        Session.prefs(app).edit().putString("device_id", "and-" + System.nanoTime()).commit()
    }

    fun newEmail() = "u${System.nanoTime()}@test.example"

    /** Idles the main looper until [done] holds; Dispatchers.IO work posts back to it. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Checked once more after the loop, so a condition met on the last pass still counts.
        assertTrue("timed out", done())
    }

    /** Lets the app's clock run [seconds], letting network replies land on the way. */
    fun pass(seconds: Long) {
        repeat(seconds.toInt()) {
            // Each step moves the looper's clock by one second, so pass(899) runs 899 steps; the
            // short sleep gives network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(2)
        }
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Opens the activity that [from] started, after checking which it is. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        // nextStartedActivity hands each started intent out once, so the first one seen is kept
        // instead of being read again.
        idleUntil { next = next ?: shadowOf(from).nextStartedActivity; next != null }
        assertEquals(type.name, next!!.component!!.className)
        // Reusing the started intent carries its extras into the opened activity.
        return open(type, next!!)
    }

    /** Starts the app from its launcher, as a user does, and waits for the home screen's servers. */
    fun start(): MainActivity {
        val main = follow(open(SplashActivity::class.java), MainActivity::class.java)
        idleUntil { main.findViewById<android.widget.LinearLayout>(R.id.cityList).childCount > 0 }
        return main
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    fun Activity.tap(id: Int) { findViewById<View>(id).performClick() }

    /** An account made on another phone, as a user would with the app there. */
    fun account(email: String = newEmail(), device: String = "and-other" + System.nanoTime()): String {
        // A device id unlike this phone's keeps the new account from taking this phone's slot.
        runBlocking { ApiClient.register(email, "secret1", device, "Ann") }
        return email
    }

    /** An account whose device slots two other phones already hold. */
    fun fullAccount(): String = account().also { runBlocking { ApiClient.login(it, "secret1", "and-second") } }

    /** This phone signed in, as Sign in leaves it (the account is made here when [email] is new). */
    fun signIn(email: String? = null): AuthResponse {
        val auth = runBlocking {
            if (email == null) ApiClient.register(newEmail(), "secret1", deviceId, "Ann") else ApiClient.login(email, "secret1", deviceId)
        }
        // Stores the session as enterApp does but leaves Cache.user unset, so screens fetch the
        // user themselves.
        Session.saveAuth(app, auth.token, auth.user.email!!, false)
        return auth
    }

    /** The free 15 minutes of this phone's user used up: connected, then the stand-in's clock moves on. */
    fun useUpTrial() {
        val now = System.currentTimeMillis()
        server.clock = { now }
        runBlocking { ApiClient.getConfig(Session.token(app)!!, deviceId, server.base) }
        // 901_000 ms is 15 minutes and one second after the connect, so the server counts the
        // whole trial as used.
        server.clock = { now + 901_000 }
    }
}

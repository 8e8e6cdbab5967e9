/*
 * Robolectric tests of launch and the home screen: how start-up settles a saved, stale or missing
 * session, how the city list, plan pill and trial hint are filled, how a spent trial leads through
 * the gate dialog, and where the dock, share and back buttons go. Tests drive activities through
 * shared helpers against a local API server, then check views, the values Session stores and the
 * next started intent. A test that breaks the server puts it back in finally, so later tests can
 * still reach it.
 */
package com.lornelia.vpn

import android.content.Intent
import android.widget.LinearLayout
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {
    @Test
    fun newInstallReachesHomeAsGuestWithTheServers() {
        val main = start()
        val cities = main.findViewById<LinearLayout>(R.id.cityList)
        // Three rows, with Frankfurt and its flag first, pin down both the count and the order of
        // the server list.
        assertEquals(3, cities.childCount)
        assertEquals("Frankfurt", cities.getChildAt(0).findViewById<android.widget.TextView>(R.id.city).text.toString())
        assertEquals("🇩🇪", cities.getChildAt(0).findViewById<android.widget.TextView>(R.id.flag).text.toString())
        assertEquals("Free", main.text(R.id.planPill))
        // 15:00 is the whole 15-minute trial, none of it spent yet by a new guest.
        assertEquals("Free trial · 15:00 left", main.text(R.id.trialText))
        assertEquals("Tap Connect to secure your connection", main.text(R.id.hintText))
        assertTrue(Session.isGuest(app))
    }

    @Test
    fun aRejectedTokenIsDroppedForANewGuest() {
        // This token was never issued, so start-up has to replace it with a new guest token
        // instead of keeping the saved account.
        Session.saveAuth(app, "stale", "old@test.example")
        start()
        assertNotEquals("stale", Session.token(app))
        assertTrue(Session.isGuest(app))
    }

    @Test
    fun aServerErrorAtStartKeepsTheSignedInAccount() {
        val token = signIn().token
        // A failing server list must not count as a rejected token, so the saved account stays
        // signed in.
        server.failing = "/api/servers"
        try {
            follow(open(SplashActivity::class.java), MainActivity::class.java)
        } finally {
            server.failing = null
        }
        assertEquals(token, Session.token(app))
        assertFalse(Session.isGuest(app))
    }

    @Test
    fun noServerAndNoTokenOpensSignIn() {
        // The port is read before the stop so the server can come back on the same address the app
        // already points at.
        val port = URI(server.base).port
        server.stop()
        try {
            follow(open(SplashActivity::class.java), LoginActivity::class.java)
        } finally {
            server.start(port)
        }
    }

    @Test
    fun theChosenCityStaysChosenAfterARestart() {
        val cities = start().findViewById<LinearLayout>(R.id.cityList)
        cities.getChildAt(1).performClick()
        assertTrue(cities.getChildAt(1).findViewById<android.view.View>(R.id.selectedDot).isShown)
        // A second start builds a new activity, so the chosen city must come from what Session
        // saved, here "sin" for row 1.
        val again = start().findViewById<LinearLayout>(R.id.cityList)
        assertEquals("sin", Session.lastCity(app))
        assertEquals(android.view.View.VISIBLE, again.getChildAt(1).findViewById<android.view.View>(R.id.selectedDot).visibility)
        assertEquals(android.view.View.GONE, again.getChildAt(0).findViewById<android.view.View>(R.id.selectedDot).visibility)
    }

    @Test
    fun aGuestWhoseTrialIsUsedIsSentToSignInOrSignUp() {
        start()
        useUpTrial()
        val main = start()
        assertEquals("Locked", main.text(R.id.planPill))
        assertEquals("Free time used · Sign in to continue", main.text(R.id.hintText))
        main.tap(R.id.connectButton)
        val gate = ShadowDialog.getLatestDialog()
        assertTrue(gate.findViewById<android.view.View>(R.id.dialogSignUp).isShown)
        assertFalse(gate.findViewById<android.view.View>(R.id.dialogPurchase).isShown)
        gate.findViewById<android.view.View>(R.id.dialogSignIn).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("from_gate", false))
    }

    @Test
    fun anAccountWhoseAccessEndedIsSentToPurchase() {
        start()
        useUpTrial()
        // The account signed in here has no access left, so its gate must hide sign-in and lead to
        // PurchaseActivity.
        signIn()
        val main = start()
        main.tap(R.id.connectButton)
        val gate = ShadowDialog.getLatestDialog()
        assertFalse(gate.findViewById<android.view.View>(R.id.dialogSignIn).isShown)
        gate.findViewById<android.view.View>(R.id.dialogPurchase).performClick()
        follow(main, PurchaseActivity::class.java)
    }

    @Test
    fun theDockAndTheHeaderLeadToTheirScreens() {
        val main = start()
        assertTrue(main.shown(R.id.navHomeDot))
        main.tap(R.id.navAccount)
        val account = follow(main, AccountActivity::class.java)
        assertTrue(account.shown(R.id.navAccountDot))
        assertFalse(account.shown(R.id.navHomeDot))
        account.tap(R.id.navPurchase)
        follow(account, PurchaseActivity::class.java).tap(R.id.navHome)

        val login = open(LoginActivity::class.java)
        login.tap(R.id.shareBtn)
        val chooser = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must end with the site link, and the text itself is the failure message.
        assertTrue(text, text.endsWith("https://lornelia.example"))
        login.tap(R.id.backBtn)
        assertTrue(login.isFinishing)
    }

    /** Every resource that the hand-written R names and res/ holds has R's number. */
    @Test
    fun handWrittenRMatchesTheResourceTable() {
        val res = app.resources
        var checked = 0
        for (type in R::class.java.classes) for (field in type.fields) {
            // R fields write dots in resource names, such as those of styles, as underscores. Each
            // field is therefore looked up first with '_' turned into '.' and then as written, so
            // a field a_b is tried as a.b and then as a_b.
            val found = res.getIdentifier(field.name.replace('_', '.'), type.simpleName, app.packageName)
                .takeIf { it != 0 } ?: res.getIdentifier(field.name, type.simpleName, app.packageName)
            // A result of 0 means res/ has no such entry, and that entry is skipped rather than
            // failed.
            if (found == 0) continue
            assertEquals("${type.simpleName}/${field.name}", field.getInt(null), found)
            checked++
        }
        // More than 100 matches shows that the loop really compared entries instead of skipping
        // them all.
        assertTrue(checked > 100)
    }
}

/*
 * Covers signing in, signing up and resetting a password through the real screens: each test types
 * into the form, taps, then follows the screen the app starts next. Together they check where
 * enterApp lands (home, Account for a device with no slot, Purchase for a user from the gate who
 * may not connect) and that failures stay on the form with the server's message.
 */
package com.lornelia.vpn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AuthTest : AppTest() {
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun signInScreen(email: String, password: String): LoginActivity {
        val login = open(LoginActivity::class.java)
        login.type(R.id.email, email)
        login.type(R.id.password, password)
        login.tap(R.id.login)
        return login
    }

    @Test
    fun signInReachesHomeAsTheAccount() {
        val email = account()
        // account() made the user on another phone, so this phone takes a free slot and lands on
        // home.
        val main = follow(signInScreen(email, "secret1"), MainActivity::class.java)
        assertTrue(Session.isLoggedIn(app))
        assertEquals(email, Session.email(app))
        // A fresh account still has its full 15 minutes.
        idleUntil { main.text(R.id.trialText) == "Trial · 15:00 left" }
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        val login = signInScreen(account(), "wrong")
        idleUntil { login.text(R.id.error).isNotEmpty() }
        assertEquals("Wrong email or password", login.text(R.id.error))
        // No activity was started, so the form remains the only screen.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(Session.isLoggedIn(app))
    }

    @Test
    fun aDeviceWithoutASlotLearnsItAndReachesAccount() {
        val email = fullAccount()
        // Both slots are held, so enterApp stacks Account over home and toasts the reply's device
        // error.
        follow(signInScreen(email, "secret1"), AccountActivity::class.java)
        assertEquals("This account already has 2 devices. Remove one in Account first.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun createAccountSignsIn() {
        val register = open(RegisterActivity::class.java)
        val email = newEmail()
        register.type(R.id.name, "Cy")
        register.type(R.id.email, email)
        register.type(R.id.password, "pw1")
        register.tap(R.id.register)
        follow(register, MainActivity::class.java)
        assertTrue(Session.isLoggedIn(app))
        assertEquals("Cy", runBlocking { ApiClient.me(Session.token(app)!!) }.name)
    }

    @Test
    fun signingUpFromTheGateWithNoTimeLeftLeadsToPurchase() {
        start()
        useUpTrial()
        // from_gate is passed as the gate would pass it, and the trial this phone used as a guest
        // leaves the new account unable to connect, so Purchase follows.
        val register = open(RegisterActivity::class.java, Intent(app, RegisterActivity::class.java).putExtra("from_gate", true))
        register.type(R.id.email, newEmail())
        register.type(R.id.password, "pw1")
        register.tap(R.id.register)
        follow(register, PurchaseActivity::class.java)
    }

    @Test
    fun anEmptyEmailIsRefusedWithAMessage() {
        val register = open(RegisterActivity::class.java)
        register.type(R.id.password, "pw1")
        register.tap(R.id.register)
        idleUntil { register.text(R.id.error).isNotEmpty() }
        assertEquals("Email and password are required", register.text(R.id.error))
    }

    @Test
    fun forgotThenResetWithTheIssuedCodeSignsInWithTheNewPassword() {
        val email = account()
        val forgot = open(ForgotActivity::class.java)
        forgot.type(R.id.email, email)
        forgot.tap(R.id.send)
        idleUntil { forgot.shown(R.id.doReset) }
        // The code is read from the test server rather than from an inbox.
        forgot.type(R.id.resetCode, server.resetCode(email)!!)
        forgot.type(R.id.resetPassword, "fresh2")
        forgot.tap(R.id.doReset)
        follow(forgot, MainActivity::class.java)
        assertTrue(Session.isLoggedIn(app))
        // A third device id is used so this check does not depend on this phone's slot.
        runBlocking { ApiClient.login(email, "fresh2", "and-third") }
        assertEquals(View.VISIBLE, forgot.findViewById<View>(R.id.resetCode).visibility)
    }
}

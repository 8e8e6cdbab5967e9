/*
 * Drives the Account screen under Robolectric against the test API server: saving a name, changing
 * a password, freeing and reclaiming a device slot, the guest layout, signing out and the update
 * check. Where it matters, each result is read both on screen and straight from the server through
 * ApiClient, so a screen that only looked right would still fail.
 */
package com.lornelia.vpn

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    private fun accountScreen(): AccountActivity {
        val screen = open(AccountActivity::class.java)
        // statusPill is filled only when render gets a user, so this waits until a server reply
        // has painted the screen.
        idleUntil { screen.text(R.id.statusPill).isNotEmpty() }
        return screen
    }

    /**
     * Waits on the latest toast, which call shows only after its request has returned or failed.
     */
    private fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun aSavedNameComesBackFromTheServer() {
        signIn()
        val screen = accountScreen()
        // A new account has used no trial time, and its limit divides down to 15 minutes.
        assertEquals("Trial used: 00:00 of 15 min", screen.text(R.id.usedText))
        screen.findViewById<EditText>(R.id.name).setText("Bea")
        screen.tap(R.id.saveName)
        toast("Name saved")
        assertEquals("Bea", runBlocking { ApiClient.me(Session.token(app)!!) }.name)
    }

    @Test
    fun aPasswordChangeNeedsTheOldPasswordAndSignsInWithTheNewOne() {
        val email = signIn().user.email!!
        val screen = accountScreen()
        screen.findViewById<EditText>(R.id.oldPassword).setText("nope")
        screen.findViewById<EditText>(R.id.newPassword).setText("next3")
        screen.tap(R.id.savePassword)
        // The server refuses the wrong old password and call shows its message as the toast; the
        // fields keep their text, so only the old password is retyped.
        toast("Current password is wrong")
        screen.findViewById<EditText>(R.id.oldPassword).setText("secret1")
        screen.tap(R.id.savePassword)
        toast("Password changed")
        // login throws on a wrong password, so reaching the end proves that the new one works.
        runBlocking { ApiClient.login(email, "next3", deviceId) }
    }

    @Test
    fun removingADeviceFreesTheSlotAndClaimTakesIt() {
        val email = fullAccount()
        signIn(email)
        val screen = accountScreen()
        val list = screen.findViewById<LinearLayout>(R.id.devicesList)
        // fullAccount left two other phones holding both slots, so this phone is signed in without
        // one and Claim stays hidden.
        assertEquals("Devices: 2 of 2", screen.text(R.id.devicesHint))
        assertFalse(screen.shown(R.id.claimDevice))
        (list.getChildAt(1) as LinearLayout).getChildAt(1).performClick()
        idleUntil { screen.shown(R.id.claimDevice) }
        assertEquals(1, list.childCount)
        screen.tap(R.id.claimDevice)
        toast("This device is added")
        // Claiming takes the freed slot, so the count is back to two.
        assertEquals("Devices: 2 of 2", screen.text(R.id.devicesHint))
        assertTrue(runBlocking { ApiClient.me(Session.token(app)!!, deviceId) }.thisDeviceRegistered!!)
    }

    @Test
    fun aGuestSeesTheGuestActions() {
        start()
        val screen = accountScreen()
        assertTrue(screen.shown(R.id.guestActions))
        assertFalse(screen.shown(R.id.profileSection))
        assertFalse(screen.shown(R.id.devicesSection))
        screen.tap(R.id.guestSignUp)
        follow(screen, RegisterActivity::class.java)
    }

    @Test
    fun signOutLeavesNoTokenAndStartsOver() {
        signIn()
        val screen = accountScreen()
        screen.tap(R.id.logout)
        assertNull(Session.token(app))
        follow(screen, SplashActivity::class.java)
    }

    @Test
    fun theUpdateCheckOffersTheStandInsNewerVersion() {
        val screen = open(AccountActivity::class.java)
        assertEquals("Version 2.4.0 (10)", screen.text(R.id.versionText))
        screen.tap(R.id.update)
        idleUntil { screen.text(R.id.updateHint).isNotEmpty() }
        assertEquals("Version 2.5.0 is available", screen.text(R.id.updateHint))
        val link = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://lornelia.example/lornelia.apk", link.dataString)
    }
}

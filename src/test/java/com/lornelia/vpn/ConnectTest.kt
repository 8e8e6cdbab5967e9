/*
 * Exercises the connect flow on the home screen: the VPN permission grant, the tunnel going up and
 * down in the shadowed backend, the locks while connecting, surviving rotation, and the ways a
 * session is refused or ends early (gate, no device slot, trial time). ShadowGoBackend.latest is
 * the backend the app last used, so its state and config show what the tunnel really got.
 */
package com.lornelia.vpn

import android.app.Activity
import android.content.res.Configuration
import android.widget.LinearLayout
import com.wireguard.android.backend.Tunnel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ShadowGoBackend

class ConnectTest : AppTest() {
    /** Taps Connect and grants the VPN permission that Android asks for. */
    private fun connect(main: MainActivity) {
        main.tap(R.id.connectButton)
        // Connect asks Android for VPN consent through startActivityForResult; feeding RESULT_OK
        // back acts as the user allowing it.
        val ask = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
    }

    private fun connected(): MainActivity {
        val main = start()
        connect(main)
        idleUntil { main.text(R.id.statusText) == "Connected" }
        return main
    }

    @Test
    fun connectBringsTheChosenServersTunnelUpAndStopBringsItDown() {
        val main = start()
        // Picks the second city so the check proves the chosen server's endpoint is used rather
        // than a default.
        main.findViewById<LinearLayout>(R.id.cityList).getChildAt(1).performClick()
        connect(main)
        idleUntil { main.text(R.id.statusText) == "Connected" }
        val backend = ShadowGoBackend.latest
        assertEquals(Tunnel.State.UP, backend.state)
        assertEquals("198.51.100.20:51820", backend.config.peers.single().endpoint.get().toString())
        assertEquals("Stop", main.text(R.id.connectButton))
        assertTrue(main.shown(R.id.sessionTimer))
        main.tap(R.id.connectButton)
        idleUntil { main.text(R.id.statusText) == "Not connected" }
        assertEquals(Tunnel.State.DOWN, backend.state)
        assertEquals("Connect", main.text(R.id.connectButton))
    }

    @Test
    fun theCityAndTheButtonHoldStillWhileConnecting() {
        val main = start()
        connect(main)
        // Tapped while connecting: the city choice and the disabled button must both be ignored
        // until the state settles.
        main.findViewById<LinearLayout>(R.id.cityList).getChildAt(1).performClick()
        assertFalse(main.findViewById<android.view.View>(R.id.connectButton).isEnabled)
        idleUntil { main.text(R.id.statusText) == "Connected" }
        assertEquals("fra", Session.lastCity(app))
        main.tap(R.id.connectButton)
        idleUntil { main.text(R.id.statusText) == "Not connected" }
    }

    @Test
    fun aRotatedHomeScreenStillStopsItsTunnel() {
        start()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        connect(screen.get())
        idleUntil { screen.get().text(R.id.statusText) == "Connected" }
        val landscape = Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // configurationChange recreates the activity; the new one must still show Stop and reach
        // the same tunnel.
        val rotated = screen.configurationChange(landscape).get()
        assertEquals("Stop", rotated.text(R.id.connectButton))
        rotated.tap(R.id.connectButton)
        idleUntil { rotated.text(R.id.statusText) == "Not connected" }
        assertEquals(Tunnel.State.DOWN, ShadowGoBackend.latest.state)
    }

    @Test
    fun aTrialUsedBehindTheScreensIsRefusedWithTheGate() {
        val main = start()
        useUpTrial()
        connect(main)
        // The dialog may appear only after a network round trip, so the test waits instead of
        // asserting at once.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dialogSignIn).isShown)
        assertEquals("Not connected", main.text(R.id.statusText))
    }

    @Test
    fun aThirdDeviceIsSentToAccount() {
        val email = fullAccount()
        signIn(email)
        val main = start()
        main.tap(R.id.connectButton)
        // Asserted right after the tap with no idling, so this refusal comes before any request or
        // permission prompt.
        assertEquals("This account already has 2 devices. Remove one in Account first.", ShadowToast.getTextOfLatestToast())
        follow(main, AccountActivity::class.java)
    }

    @Test
    fun theCountdownReachingZeroDisconnects() {
        val main = connected()
        // 899 of the 900 seconds pass, leaving 0:01.
        pass(899)
        assertEquals("Connected", main.text(R.id.statusText))
        assertEquals("Free trial · 0:01 left", main.text(R.id.trialText))
        // Two more seconds cross zero, which ends the session on the app's own clock.
        pass(2)
        idleUntil { main.text(R.id.statusText) == "Not connected" }
        assertEquals("Free time is over", main.text(R.id.hintText))
        assertEquals(Tunnel.State.DOWN, ShadowGoBackend.latest.state)
    }

    @Test
    fun aHeartbeatThatDeniesAccessDisconnects() {
        val now = System.currentTimeMillis()
        // The server's clock is frozen so that the connect is recorded at this moment.
        server.clock = { now }
        val main = connected()
        // The server now sees 901 seconds used while the app's clock moves only the 20 seconds
        // passed below, so the disconnect and its message must come from a heartbeat reply.
        server.clock = { now + 901_000 }
        pass(20)
        idleUntil { main.text(R.id.statusText) == "Not connected" }
        assertEquals("Free 15 minutes used. Sign in or create an account to keep connecting.", main.text(R.id.hintText))
        assertEquals(Tunnel.State.DOWN, ShadowGoBackend.latest.state)
    }
}

/*
 * Reports a fixed name to the backend and ignores its state change callbacks.
 */
package com.lornelia.vpn

import com.wireguard.android.backend.Tunnel

/** The app's tunnel as the WireGuard backend sees it. MainActivity keeps the connected state itself. */
class LorneliaTunnel(private val tunnelName: String) : Tunnel {
    override fun getName(): String = tunnelName

    override fun onStateChange(newState: Tunnel.State) {}
}

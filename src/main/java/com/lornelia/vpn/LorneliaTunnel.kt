package com.lornelia.vpn

import com.wireguard.android.backend.Tunnel

/** The app's tunnel as the WireGuard backend sees it; it keeps the last state the backend reported. */
class LorneliaTunnel(private val tunnelName: String) : Tunnel {
    var state: Tunnel.State = Tunnel.State.DOWN
        private set

    override fun getName(): String = tunnelName

    override fun onStateChange(newState: Tunnel.State) {
        state = newState
    }
}

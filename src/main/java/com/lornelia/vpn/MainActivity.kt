/*
 * Home screen of a VPN client that shows the user's plan and free time, lists servers, and brings
 * a WireGuard tunnel up or down through GoBackend. On start it paints the cached user and servers,
 * makes sure a session token exists (a guest one if needed), and then refetches both. A tap on
 * Connect passes the selection, device-slot and access checks, then the system VPN consent, then
 * connect(), which fetches a config and sets the tunnel UP. While connected, a one-second
 * countdown loop and a 20-second heartbeat loop each refresh the screen and can call disconnect(),
 * which a flag keeps to one teardown at a time. The companion fields outlive the activity, while
 * the connecting flag, the countdown and the loop jobs belong to each instance.
 */
package com.lornelia.vpn

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lornelia.vpn.databinding.ActivityMainBinding
import com.lornelia.vpn.databinding.DialogGateBinding
import com.lornelia.vpn.databinding.ItemCityBinding
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import java.io.BufferedReader
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Latest account state, replaced by the cache, guest sign-in, refreshMe, the config response
     * or a heartbeat; null is painted as the default free-trial text.
     */
    private var user: UserInfo? = null
    private var servers: List<ServerInfo> = emptyList()
    /**
     * Chosen server, set by renderCities from the saved city or the first server; connect() does
     * nothing while this is null.
     */
    private var selected: ServerInfo? = null
    /**
     * True from the start of connect() until its finally block; it blocks city changes and stops
     * applyUser from repainting the idle button.
     */
    private var connecting = false
    private var disconnecting = false

    companion object {
        // The tunnel outlives this screen: a recreated MainActivity (e.g. after rotation) finds
        // it here, still up, and can stop it.
        private var connected = false
        private var backend: GoBackend? = null
        private var currentTunnel: LorneliaTunnel? = null
        /**
         * Epoch milliseconds when the tunnel came up; 0 means no session is timed, and paintTimers
         * then hides the session timer.
         */
        internal var connectedAt: Long = 0L
    }

    /**
     * Seconds of free time counted down on the device; null for paid users or when the server
     * sends no remaining time, and then no countdown runs.
     */
    private var localRemaining: Int? = null
    /**
     * Both loop jobs run in lifecycleScope, so they end with this activity, while the tunnel in
     * the companion stays up.
     */
    private var beat: Job? = null
    private var liveTick: Job? = null
    /**
     * Matched in onActivityResult to recognise the reply from the VPN consent screen.
     */
    private val vpnRequestCode = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Nav.bind(this, NavTab.HOME)
        binding.connectButton.setOnClickListener { onConnectTap() }
        // A recreated screen restores the connected look and the heartbeat here; the countdown
        // loop is started in onResume.
        if (connected) {
            binding.statusText.text = "Connected"
            binding.statusText.setTextColor(ContextCompat.getColor(this, R.color.good))
            binding.connectButton.text = "Stop"
            binding.connectButton.setBackgroundResource(R.drawable.bg_disconnect)
            binding.powerRing.setBackgroundResource(R.drawable.bg_power_ring_on)
            startHeartbeat()
        }
        // Cached values are painted first so the screen is filled while the network calls below
        // run; renderCities also calls applyUser.
        user = Cache.user
        applyUser()
        val cachedServers = Cache.servers
        if (!cachedServers.isNullOrEmpty()) {
            servers = cachedServers
            renderCities()
        }
        // Both calls launch their own coroutines and return at once, so the session check and the
        // server fetch run side by side.
        ensureSessionThenRefresh()
        loadServers()
    }

    override fun onResume() {
        super.onResume()
        refreshMe()
        // The countdown only runs while the screen is resumed; onPause cancels it, but the
        // heartbeat keeps running and resyncs the count.
        if (connected) startLiveTick()
    }

    override fun onPause() {
        liveTick?.cancel()
        super.onPause()
    }

    private fun ensureSessionThenRefresh() {
        lifecycleScope.launch {
            // Without a stored token a guest session is created for this device and saved with an
            // empty email and the guest flag; a failure is ignored and refreshMe then finds no
            // token and returns.
            if (Session.token(this@MainActivity).isNullOrBlank()) {
                try {
                    val auth = ApiClient.guest(Session.deviceId(this@MainActivity))
                    Session.saveAuth(this@MainActivity, auth.token, "", true)
                    user = auth.user
                    applyUser()
                } catch (_: Exception) {}
            }
            refreshMe()
        }
    }

    private fun refreshMe() {
        // No token means there is no account to refresh.
        val token = Session.token(this) ?: return
        lifecycleScope.launch {
            try {
                user = ApiClient.me(token, Session.deviceId(this@MainActivity))
                // The same token is stored again, with the user's email or, when the user has
                // none, the stored one.
                Session.saveAuth(this@MainActivity, token, user?.email ?: Session.email(this@MainActivity), user?.isGuest == true)
                applyUser()
            } catch (e: ApiException) {
                // A 401 means the token was rejected, so it is replaced by a fresh guest session;
                // every other error leaves the current user on screen.
                if (e.code == 401) {
                    try {
                        val auth = ApiClient.guest(Session.deviceId(this@MainActivity))
                        Session.saveAuth(this@MainActivity, auth.token, "", true)
                        user = auth.user
                        applyUser()
                    } catch (_: Exception) {}
                }
            } catch (_: Exception) {}
        }
    }

    // While connected, the local countdown never grows back from a server value.
    internal fun syncLocalRemaining(u: UserInfo?) {
        if (u == null || u.isPaid) {
            localRemaining = null
            return
        }
        val server = u.remainingSeconds
        if (server == null) {
            localRemaining = null
            return
        }
        // Example: connected with 120 local seconds and a server value of 300 keeps 120, a server
        // value of 90 gives 90; when not connected, 300 gives 300. Negative server values become
        // 0.
        localRemaining = if (connected && localRemaining != null) {
            minOf(localRemaining!!, server.coerceAtLeast(0))
        } else {
            server.coerceAtLeast(0)
        }
    }

    /**
     * Repaints only the trial line and the session timer, so it is cheap enough to run on every
     * tick.
     */
    private fun paintTimers() {
        val u = user ?: run {
            binding.trialText.text = "15 minutes free · no account needed"
            binding.sessionTimer.visibility = View.GONE
            return
        }
        binding.trialText.text = if (u.isPaid) {
            "Premium · ${u.paidDaysLeft} days left"
        } else {
            // Free users see a label built from the local countdown rather than the raw server
            // value.
            statusLabel(u, localRemaining)
        }

        if (connected && connectedAt > 0L) {
            binding.sessionTimer.visibility = View.VISIBLE
            // Elapsed time since the tunnel came up, e.g. 125000 ms passed to formatSession.
            binding.sessionTimer.text = "Session · ${formatSession(System.currentTimeMillis() - connectedAt)}"
        } else {
            binding.sessionTimer.visibility = View.GONE
            binding.sessionTimer.text = ""
        }
    }

    private fun startLiveTick() {
        // The old loop is cancelled first so at most one countdown runs per activity.
        liveTick?.cancel()
        liveTick = lifecycleScope.launch {
            while (isActive && connected) {
                delay(1000)
                // Checked again after the sleep because disconnect may have cleared the flag in
                // the meantime.
                if (!connected) break
                localRemaining?.let { r ->
                    if (user?.isPaid != true) {
                        // Example: r = 1 becomes 0, which disconnects and ends the loop without a
                        // final repaint.
                        localRemaining = (r - 1).coerceAtLeast(0)
                        if (localRemaining == 0) {
                            disconnect(if (user?.isGuest == true) "Free time is over" else "Access ended")
                            return@launch
                        }
                    }
                }
                paintTimers()
            }
        }
    }

    /**
     * Full repaint of the plan pill, timers, idle hint and button; it also tears down a live
     * tunnel once the user may no longer connect. It runs after every user change and every city
     * render.
     */
    private fun applyUser() {
        val u = user ?: run {
            binding.trialText.text = "15 minutes free · no account needed"
            binding.planPill.text = "Free"
            binding.sessionTimer.visibility = View.GONE
            return
        }
        syncLocalRemaining(u)
        // Unpaid users with status "trial" read Free; any other unpaid status reads Locked.
        binding.planPill.text = when {
            u.isPaid -> "Premium"
            u.status == "trial" -> "Free"
            else -> "Locked"
        }
        binding.planPill.setTextColor(
            ContextCompat.getColor(this, if (u.isPaid) R.color.good else R.color.muted)
        )
        binding.planPill.setBackgroundResource(if (u.isPaid) R.drawable.bg_status_pill else R.drawable.bg_status_pill_off)
        paintTimers()

        if (!u.canConnect && connected) {
            disconnect(if (u.isGuest) "Free time is over" else "Access ended")
        }

        if (!connected && !connecting) {
            // Only the idle state is touched here. While connecting, the button stays disabled,
            // and while connected it keeps its Stop role.
            binding.connectButton.isEnabled = selected != null
            binding.connectButton.alpha = 1f
            when {
                u.canConnect && selected != null -> binding.hintText.text = "Tap Connect to secure your connection"
                u.canConnect -> binding.hintText.text = "Pick a server, then connect"
                // The first matching branch wins, so guests and users flagged needsAuth are sent
                // to sign in and all others to purchase.
                u.isGuest || u.needsAuth == true -> binding.hintText.text = "Free time used · Sign in to continue"
                else -> binding.hintText.text = "Purchase a plan to keep using Lornelia"
            }
        }
    }

    /**
     * On failure any cached list stays on screen and only a toast shows the error message.
     */
    private fun loadServers() {
        lifecycleScope.launch {
            try {
                servers = ApiClient.getServers()
                renderCities()
            } catch (e: Exception) {
                Toast.makeText(this@MainActivity, "Cannot reach server: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun renderCities() {
        // The whole list is rebuilt on each call; with an empty server list selected stays null,
        // and applyUser then disables Connect.
        binding.cityList.removeAllViews()
        val saved = Session.lastCity(this)
        selected = servers.find { it.id == saved }
            ?: servers.firstOrNull()?.also { Session.setLastCity(this, it.id) }

        for (s in servers) {
            val item = ItemCityBinding.inflate(LayoutInflater.from(this), binding.cityList, false)
            item.flag.text = countryFlag(s.country)
            item.city.text = s.city
            item.country.text = s.country
            val isSel = s.id == selected?.id
            styleCity(item, isSel)
            item.selectedDot.visibility = if (isSel) View.VISIBLE else View.GONE
            item.root.setOnClickListener {
                // The server cannot change while a tunnel is up or coming up.
                if (connected || connecting) return@setOnClickListener
                selected = s
                Session.setLastCity(this, s.id)
                // The whole list is rebuilt to move the highlight, then applyUser enables Connect
                // for the new selection.
                renderCities()
                applyUser()
            }
            binding.cityList.addView(item.root)
        }
        // Also runs when no item was tapped, so button and hint follow the selection restored
        // above.
        applyUser()
    }

    private fun styleCity(item: ItemCityBinding, selected: Boolean) {
        item.root.setBackgroundResource(if (selected) R.drawable.bg_city_on else R.drawable.bg_input)
    }

    private fun onConnectTap() {
        // Checks run in order: a live tunnel is stopped, then a missing city, a full device list,
        // and missing access each stop the attempt; a null user passes both user checks.
        if (connected) {
            disconnect(null)
            return
        }
        if (selected == null) {
            Toast.makeText(this, "Pick a city first", Toast.LENGTH_SHORT).show()
            return
        }
        val u = user
        if (u?.needsDeviceSlot == true) {
            Toast.makeText(
                this,
                "This account already has ${u.maxDevices ?: 2} devices. Remove one in Account first.",
                Toast.LENGTH_LONG
            ).show()
            startActivity(Intent(this, AccountActivity::class.java))
            return
        }
        if (u != null && !u.canConnect) {
            showGateDialog(u)
            return
        }
        requestVpnPermissionAndConnect()
    }

    private fun showGateDialog(u: UserInfo) {
        val dialogBinding = DialogGateBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .create()
        // A transparent window lets the dialog layout's own background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Sign-in is offered when the user is a guest, is flagged needsAuth, or is not logged in
        // on this device; otherwise only the purchase button is shown.
        val needsSignIn = u.isGuest || u.needsAuth == true || !Session.isLoggedIn(this)
        if (needsSignIn) {
            dialogBinding.dialogMessage.text =
                "Your free 15 minutes are used. Sign in or create an account, then purchase a plan to keep connecting."
            dialogBinding.dialogSignIn.visibility = View.VISIBLE
            dialogBinding.dialogSignUp.visibility = View.VISIBLE
            dialogBinding.dialogPurchase.visibility = View.GONE
            dialogBinding.dialogSignIn.setOnClickListener {
                dialog.dismiss()
                startActivity(Intent(this, LoginActivity::class.java).putExtra("from_gate", true))
            }
            dialogBinding.dialogSignUp.setOnClickListener {
                dialog.dismiss()
                startActivity(Intent(this, RegisterActivity::class.java).putExtra("from_gate", true))
            }
        } else {
            dialogBinding.dialogMessage.text =
                "Your plan has ended. Message Lornelia on WhatsApp or WeChat to purchase and restore access."
            dialogBinding.dialogSignIn.visibility = View.GONE
            dialogBinding.dialogSignUp.visibility = View.GONE
            dialogBinding.dialogPurchase.visibility = View.VISIBLE
            dialogBinding.dialogPurchase.setOnClickListener {
                dialog.dismiss()
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
        }
        dialogBinding.dialogCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun requestVpnPermissionAndConnect() {
        // prepare returns null when consent was already given; otherwise its intent opens the
        // system consent screen, whose answer arrives in onActivityResult.
        val intent = VpnService.prepare(this)
        if (intent != null) {
            startActivityForResult(intent, vpnRequestCode)
        } else {
            connect()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == vpnRequestCode && resultCode == Activity.RESULT_OK) {
            connect()
        } else if (requestCode == vpnRequestCode) {
            Toast.makeText(this, "VPN permission is required", Toast.LENGTH_LONG).show()
        }
    }

    private fun connect() {
        // Returns without any UI change when no server is chosen or no token is stored.
        val city = selected ?: return
        val token = Session.token(this) ?: return
        binding.connectButton.isEnabled = false
        connecting = true
        binding.statusText.text = "Connecting…"

        lifecycleScope.launch {
            try {
                val resp = ApiClient.getConfig(
                    token,
                    Session.deviceId(this@MainActivity),
                    city.api,
                    Session.deviceName(this@MainActivity),
                )
                val confText = resp.config ?: throw Exception("No config")
                // The previous user is kept when the response carries none.
                user = resp.user ?: user
                // A malformed config throws here and is handled by the catch block like any other
                // failure.
                val config = Config.parse(BufferedReader(StringReader(confText)))

                // The backend is created once and kept in the companion so later instances reuse
                // it; setState runs on the IO dispatcher, off the main thread.
                withContext(Dispatchers.IO) {
                    if (backend == null) backend = GoBackend(applicationContext)
                    val tunnel = LorneliaTunnel("lornelia")
                    currentTunnel = tunnel
                    backend!!.setState(tunnel, Tunnel.State.UP, config)
                }
                // connected is set only after setState returns, and syncLocalRemaining then sees
                // it true, so an existing local count can only shrink.
                connected = true
                connectedAt = System.currentTimeMillis()
                syncLocalRemaining(user)
                binding.statusText.text = "Connected"
                binding.statusText.setTextColor(ContextCompat.getColor(this@MainActivity, R.color.good))
                binding.connectButton.text = "Stop"
                binding.connectButton.setBackgroundResource(R.drawable.bg_disconnect)
                binding.powerRing.setBackgroundResource(R.drawable.bg_power_ring_on)
                // The chosen server replaces the idle hint; applyUser leaves it alone because
                // connected is now true.
                binding.hintText.text = "${countryFlag(city.country)}  ${city.city}, ${city.country}"
                applyUser()
                startLiveTick()
                startHeartbeat()
            } catch (t: Throwable) {
                connected = false
                connecting = false
                binding.statusText.text = "Not connected"
                binding.statusText.setTextColor(ContextCompat.getColor(this@MainActivity, R.color.text))
                val msg = t.message ?: "Failed"
                // Failures are sorted by case-insensitive text matches, e.g. "This account already
                // has 2 devices" opens the account screen.
                val isDevice = msg.contains("already has", true) ||
                    msg.contains("DEVICE", true) ||
                    msg.contains("Remove one", true)
                val isAuthGate = msg.contains("Sign in", true) ||
                    msg.contains("Purchase", true) ||
                    msg.contains("Free 15", true)
                when {
                    isDevice -> {
                        binding.hintText.text = msg
                        Toast.makeText(this@MainActivity, msg, Toast.LENGTH_LONG).show()
                        startActivity(Intent(this@MainActivity, AccountActivity::class.java))
                    }
                    // Sign-in or purchase messages open the gate dialog only when a user is known;
                    // otherwise they are shown as plain errors.
                    isAuthGate && user != null -> showGateDialog(user!!)
                    else -> {
                        binding.hintText.text = msg
                        Toast.makeText(this@MainActivity, msg, Toast.LENGTH_LONG).show()
                    }
                }
                applyUser()
            } finally {
                // Runs on success and failure alike; after success the re-enabled button acts as
                // Stop.
                connecting = false
                binding.connectButton.isEnabled = true
            }
        }
    }

    private fun startHeartbeat() {
        beat?.cancel()
        beat = lifecycleScope.launch {
            // The first heartbeat is sent 20 seconds after start; the loop stops when the token is
            // gone.
            while (isActive && connected) {
                delay(20_000)
                val token = Session.token(this@MainActivity) ?: break
                try {
                    user = ApiClient.heartbeat(token, true)
                    syncLocalRemaining(user)
                    paintTimers()
                    // A missing user or one without access ends the session.
                    if (user?.canConnect != true) {
                        disconnect(if (user?.isGuest == true) "Free time is over" else "Access ended")
                    }
                } catch (e: ApiException) {
                    // A 402 ends the session with the server's message; other errors are ignored
                    // and the loop tries again later.
                    if (e.code == 402) {
                        disconnect(e.message)
                    }
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * A call while a teardown is already running returns at once. Both loops are cancelled first
     * so neither can start a second disconnect. Clearing connectedAt hides the session timer on
     * the next repaint.
     */
    private fun disconnect(reason: String?) {
        if (disconnecting) return
        disconnecting = true
        beat?.cancel()
        liveTick?.cancel()
        connectedAt = 0L
        lifecycleScope.launch {
            // The server is told the session is inactive before the tunnel is set DOWN; failures
            // in either step are ignored so the screen always returns to idle.
            try {
                Session.token(this@MainActivity)?.let { token ->
                    ApiClient.heartbeat(token, false)
                }
            } catch (_: Exception) {}
            try {
                withContext(Dispatchers.IO) {
                    // Does nothing when no tunnel or backend exists in the companion.
                    currentTunnel?.let { backend?.setState(it, Tunnel.State.DOWN, null) }
                }
            } catch (_: Exception) {}
            connected = false
            disconnecting = false
            binding.statusText.text = "Not connected"
            binding.statusText.setTextColor(ContextCompat.getColor(this@MainActivity, R.color.text))
            binding.connectButton.text = "Connect"
            binding.connectButton.setBackgroundResource(R.drawable.bg_connect)
            binding.powerRing.setBackgroundResource(R.drawable.bg_power_ring)
            binding.sessionTimer.visibility = View.GONE
            binding.sessionTimer.text = ""
            applyUser()
            // After applyUser, which repaints the idle hint, so the reason stays on screen.
            if (reason != null) binding.hintText.text = reason
        }
    }
}

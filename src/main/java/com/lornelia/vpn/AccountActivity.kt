/*
 * Shows the signed-in user's profile, plan, trial use and devices, and lets the user rename,
 * change the password, add or remove this device, check for an update or sign out. Every server
 * action goes through call, which takes the stored token, runs the request in the lifecycle scope
 * and passes any returned UserInfo to render, so each reply repaints the whole screen. The screen
 * first paints from Cache.user in onCreate and then refreshes from the server on every onResume.
 * renderDevices rebuilds the device rows from nothing on each render.
 */
package com.lornelia.vpn

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lornelia.vpn.databinding.ActivityAccountBinding
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

class AccountActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Nav.bind(this, NavTab.ACCOUNT)
        // The same VERSION_CODE is what checkUpdate compares the offered build against.
        binding.versionText.text = "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        binding.saveName.setOnClickListener {
            call("Name saved") { ApiClient.saveProfile(it, binding.name.text.toString().trim()) }
        }
        binding.savePassword.setOnClickListener {
            call("Password changed") {
                ApiClient.changePassword(it, binding.oldPassword.text.toString(), binding.newPassword.text.toString())
                // Reached only when changePassword did not throw, so a refused change keeps what
                // was typed.
                binding.oldPassword.setText("")
                binding.newPassword.setText("")
                // No UserInfo comes back here, so call shows the toast without repainting.
                null
            }
        }
        binding.claimDevice.setOnClickListener {
            call("This device is added") { ApiClient.claimDevice(it, Session.deviceId(this), Session.deviceName(this)) }
        }
        binding.update.setOnClickListener { checkUpdate() }
        binding.guestSignIn.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        binding.guestSignUp.setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java)) }
        binding.logout.setOnClickListener {
            Session.clear(this)
            Cache.user = null
            // NEW_TASK with CLEAR_TASK drops every screen of the task, so Back cannot return to a
            // signed-in page once the session is cleared.
            startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        render(Cache.user)
    }

    override fun onResume() {
        super.onResume()
        // A null toast text makes the refresh silent on success, while a failure still shows its
        // message.
        call(null) { ApiClient.me(it, Session.deviceId(this)) }
    }

    /** Runs one server call with the stored token; its user repaints the screen, its error is shown. */
    private fun call(done: String?, block: suspend (String) -> UserInfo?) {
        // No token means a guest: nothing is sent and no toast shows, so onResume leaves a guest's
        // screen as render drew it.
        val token = Session.token(this) ?: return
        lifecycleScope.launch {
            try {
                block(token)?.let { render(it) }
                if (done != null) Toast.makeText(this@AccountActivity, done, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // A throw leaves the try before the done toast, so only the error shows; an
                // exception without a message falls back to a fixed text.
                Toast.makeText(this@AccountActivity, e.message ?: "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun render(u: UserInfo?) {
        // A known user decides by isGuest; with no user yet, a missing login counts as guest.
        val guest = u?.isGuest ?: !Session.isLoggedIn(this)
        binding.profileSection.visibility = if (guest) View.GONE else View.VISIBLE
        binding.devicesSection.visibility = if (guest) View.GONE else View.VISIBLE
        binding.guestActions.visibility = if (guest) View.VISIBLE else View.GONE
        // The sections above are set even without a user, so the right layout shows before any
        // reply arrives.
        if (u == null) return
        binding.emailText.text = u.email ?: Session.email(this)
        binding.name.setText(u.name.orEmpty())
        binding.planText.text = when {
            u.isPaid -> "Plan: Premium"
            u.isGuest -> "Plan: Free trial (guest)"
            else -> "Plan: none yet"
        }
        binding.statusPill.text = statusLabel(u)
        binding.statusPill.setTextColor(ContextCompat.getColor(this, if (u.canConnect) R.color.good else R.color.muted))
        binding.statusPill.setBackgroundResource(if (u.canConnect) R.drawable.bg_status_pill else R.drawable.bg_status_pill_off)
        // Seconds are turned into milliseconds for formatSession; the limit is divided by 60 and
        // truncates, so a limit of 900 or 959 both read 15 min.
        binding.usedText.text = "Trial used: ${formatSession(u.trialUsedSeconds * 1000L)} of ${u.trialLimitSeconds / 60} min"
        // Both the paid flag and a date are needed; a paid user with no date reads Not paid.
        binding.paidText.text = if (u.isPaid && u.paidUntil != null) {
            "Paid until ${DateFormat.getDateInstance().format(Date(u.paidUntil))} · ${u.paidDaysLeft} days left"
        } else {
            "Not paid"
        }
        renderDevices(u)
    }

    private fun renderDevices(u: UserInfo) {
        val thisId = Session.deviceId(this)
        // The server's counts win; without them the listed devices are counted and 2 slots are
        // assumed.
        binding.devicesHint.text = "Devices: ${u.deviceCount ?: u.devices.orEmpty().size} of ${u.maxDevices ?: 2}"
        // render runs after every reply, so without clearing, each refresh would append the same
        // rows again.
        binding.devicesList.removeAllViews()
        for (d in u.devices.orEmpty()) {
            val row = LinearLayout(this)
            val label = TextView(this)
            // A device without a name shows its id, and the one matching Session.deviceId is
            // marked as this device.
            label.text = (d.name ?: d.id) + if (d.id == thisId) " · this device" else ""
            label.setTextColor(ContextCompat.getColor(this, R.color.text))
            row.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val remove = Button(this)
            remove.text = "Remove"
            // Each button captures its own device's id and also sends this phone's id; the
            // returned user repaints the list.
            remove.setOnClickListener { call("Device removed") { ApiClient.removeDevice(it, d.id, thisId) } }
            row.addView(remove)
            binding.devicesList.addView(row)
        }
        // Shown only for an explicit false and an explicit true; a null in either field keeps
        // Claim hidden.
        binding.claimDevice.visibility =
            if (u.thisDeviceRegistered == false && u.canAddDevice == true) View.VISIBLE else View.GONE
    }

    private fun checkUpdate() {
        lifecycleScope.launch {
            try {
                val latest = ApiClient.appVersion().android
                // Example: with a current code of 10, an offered build of 11 shows the hint and
                // opens the link, while 10 or lower reads as latest.
                if (latest.build > BuildConfig.VERSION_CODE) {
                    binding.updateHint.text = "Version ${latest.version} is available"
                    // A blank or missing url leaves only the hint.
                    if (!latest.url.isNullOrBlank()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(latest.url)))
                } else {
                    binding.updateHint.text = "You have the latest version"
                }
            } catch (e: Exception) {
                binding.updateHint.text = e.message ?: "Update check failed"
            }
        }
    }
}

/*
 * On launch, one coroutine loads product data, checks any stored token with the server, signs in
 * as a guest if there is no usable token, loads servers and then opens MainActivity. Each step
 * also advances the progress bar. LoginActivity is opened only when neither a stored token nor a
 * guest sign-in is available.
 */
package com.lornelia.vpn

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val bar = findViewById<ProgressBar>(R.id.progress)
        bar.progress = 8

        lifecycleScope.launch {
            try {
                bar.progress = 25
                // A failed product load is ignored and startup continues.
                runCatching { ApiClient.getProduct() }
                bar.progress = 45
                val deviceId = Session.deviceId(this@SplashActivity)
                val token = Session.token(this@SplashActivity)
                if (!token.isNullOrBlank()) {
                    try {
                        val me = ApiClient.me(token)
                        // Refreshes the email and guest flag from the server, and keeps the stored
                        // email when the server returns null.
                        Session.saveAuth(this@SplashActivity, token, me.email ?: Session.email(this@SplashActivity), me.isGuest)
                        bar.progress = 75
                        // A failure here is not ignored: a 401 ApiException clears the session and
                        // falls through to guest login, and any other error reaches the outer
                        // catch.
                        ApiClient.getServers()
                        bar.progress = 100
                        goHome()
                        return@launch
                    } catch (e: ApiException) {
                        // Drop the stored session on an expired token, then fall back to guest login.
                        // Other server errors go to the catch below, which keeps the token.
                        if (e.code == 401) Session.clear(this@SplashActivity) else throw e
                    }
                }

                // Reached with no stored token or when the stored token was rejected.
                bar.progress = 65
                val guest = ApiClient.guest(deviceId)
                Session.saveAuth(this@SplashActivity, guest.token, "", guest = true)
                // Only this guest path fills Cache.user during startup.
                Cache.user = guest.user
                bar.progress = 85
                // On the guest path, a failed server load is ignored.
                runCatching { ApiClient.getServers() }
                bar.progress = 100
                goHome()
            } catch (e: Exception) {
                // If a token is still stored, for example after a network error while checking it,
                // the app opens the main screen anyway. After a 401 clear, there is no token, so a
                // guest sign-in is retried instead.
                if (!Session.token(this@SplashActivity).isNullOrBlank()) {
                    goHome()
                    return@launch
                }
                try {
                    // This retry does not set Cache.user or load servers.
                    val guest = ApiClient.guest(Session.deviceId(this@SplashActivity))
                    Session.saveAuth(this@SplashActivity, guest.token, "", guest = true)
                    goHome()
                } catch (_: Exception) {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * finish removes the splash screen so that Back does not return to it.
     */
    private fun goHome() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}

/*
 * Signs a user in with email and password plus this device's id and name, and shares enterApp with
 * the sign-up screen to store the session and choose where to land. A failed login writes the
 * exception message under the form and stays on it. enterApp saves the token, caches the user and
 * starts home as a fresh task, stacking a second screen on top when the reply calls for it.
 */
package com.lornelia.vpn

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lornelia.vpn.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Nav.bindHeader(this)
        binding.forgot.setOnClickListener { startActivity(Intent(this, ForgotActivity::class.java)) }
        binding.goSignup.setOnClickListener {
            // Forwarding the extras keeps from_gate set when switching to sign-up, and finish
            // leaves only one of the two forms on the stack.
            startActivity(Intent(this, RegisterActivity::class.java).putExtras(intent))
            finish()
        }
        binding.login.setOnClickListener { lifecycleScope.launch {
            val email = binding.email.text.toString().trim()
            try {
                val auth = ApiClient.login(email, binding.password.text.toString(), Session.deviceId(this@LoginActivity), Session.deviceName(this@LoginActivity))
                enterApp(auth, email)
            } catch (err: Exception) { binding.error.text = err.message }
        } }
    }
}

/**
 * Stores an account session and opens home as a new task. A device without a slot gets Account on
 * top (to remove one); a user whom the gate sent here and who still may not connect gets Purchase.
 */
internal fun AppCompatActivity.enterApp(auth: AuthResponse, email: String) {
    // The reply's email wins; the typed one is used only when the server sends none.
    Session.saveAuth(this, auth.token, auth.user.email ?: email, false)
    Cache.user = auth.user
    val home = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    val next = when {
        auth.deviceAttached == false -> {
            Toast.makeText(this, auth.deviceError ?: "This device has no slot on the account", Toast.LENGTH_LONG).show()
            Intent(this, AccountActivity::class.java)
        }
        // Checked only when the device has a slot, since the first matching branch wins.
        intent.getBooleanExtra("from_gate", false) && !auth.user.canConnect -> Intent(this, PurchaseActivity::class.java)
        else -> null
    }
    if (next == null) startActivity(home) else startActivities(arrayOf(home, next))
}

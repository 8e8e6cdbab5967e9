/*
 * Creates an account from name, email and password together with this device's id and name, then
 * enters the app through enterApp exactly as sign-in does. Any refusal of the request, an empty
 * email included, lands in the error text and the screen stays open.
 */
package com.lornelia.vpn

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        Nav.bindHeader(this)
        val name = findViewById<EditText>(R.id.name)
        val email = findViewById<EditText>(R.id.email)
        val password = findViewById<EditText>(R.id.password)
        val error = findViewById<TextView>(R.id.error)
        findViewById<Button>(R.id.goSignin).setOnClickListener {
            // Forwarding the extras keeps from_gate alive across the switch to sign-in, and finish
            // keeps only one form open.
            startActivity(Intent(this, LoginActivity::class.java).putExtras(intent))
            finish()
        }
        findViewById<Button>(R.id.register).setOnClickListener { lifecycleScope.launch {
            val mail = email.text.toString().trim()
            try {
                val auth = ApiClient.register(mail, password.text.toString(), Session.deviceId(this@RegisterActivity),
                    name.text.toString().trim(), Session.deviceName(this@RegisterActivity))
                enterApp(auth, mail)
            } catch (err: Exception) { error.text = err.message }
        } }
    }
}

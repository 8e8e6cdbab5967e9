/*
 * Runs a two-step password reset screen. Send asks the server to start a reset for the trimmed
 * email, then reveals the code, new password and reset fields. Reset submits all three, stores the
 * returned token and user, and opens the main screen. Contact buttons use the cached product or a
 * freshly fetched one, and any failure shows its message in the error field.
 */
package com.lornelia.vpn

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lornelia.vpn.databinding.ActivityForgotBinding
import kotlinx.coroutines.launch

class ForgotActivity : AppCompatActivity() {
  lateinit var binding: ActivityForgotBinding
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityForgotBinding.inflate(layoutInflater)
    setContentView(binding.root)
    Nav.bindHeader(this)
    lifecycleScope.launch {
      // If the fetch throws, product stays null and the contact helpers receive null handles; the
      // listeners are attached only after this lookup finishes.
      val product = Cache.product ?: runCatching { ApiClient.getProduct() }.getOrNull()
      binding.whatsapp.setOnClickListener { Contacts.openWhatsApp(this@ForgotActivity, product?.whatsapp) }
      binding.wechat.setOnClickListener { Contacts.openWeChat(this@ForgotActivity, product?.wechat) }
    }

    binding.send.setOnClickListener { lifecycleScope.launch {
      try {
        ApiClient.forgot(binding.email.text.toString().trim())
        // The reset fields appear only when forgot returns without throwing.
        binding.resetCode.visibility = View.VISIBLE
        binding.resetPassword.visibility = View.VISIBLE
        binding.doReset.visibility = View.VISIBLE
        binding.error.text = "Message Lornelia on WhatsApp or WeChat. They will send a code."
      } catch (err: Exception) { binding.error.text = err.message }
    } }

    binding.doReset.setOnClickListener { lifecycleScope.launch {
      try {
        val auth = ApiClient.reset(
          binding.email.text.toString().trim(),
          binding.resetCode.text.toString().trim(),
          binding.resetPassword.text.toString(),
        )
        // A user with no email is saved with an empty string.
        Session.saveAuth(this@ForgotActivity, auth.token, auth.user.email ?: "", false)
        Cache.user = auth.user
        // Clearing the task stops Back from returning to this reset screen.
        startActivity(Intent(this@ForgotActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
      } catch (err: Exception) { binding.error.text = err.message }
    } }
  }
}

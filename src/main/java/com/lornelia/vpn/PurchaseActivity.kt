/*
 * Binds the dock and then sets the two contact buttons once product info is known, taken from the
 * cache or else fetched once. A failed fetch becomes null and is handed to Contacts as it is.
 */
package com.lornelia.vpn

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Plans are bought from the operator: this screen only opens the contacts. */
class PurchaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        Nav.bind(this, NavTab.PURCHASE)
        lifecycleScope.launch {
            val product = Cache.product ?: runCatching { ApiClient.getProduct() }.getOrNull()
            // The listeners are set only after the lookup ends, so taps before that do nothing.
            findViewById<View>(R.id.whatsapp).setOnClickListener { Contacts.openWhatsApp(this@PurchaseActivity, product?.whatsapp) }
            findViewById<View>(R.id.wechat).setOnClickListener { Contacts.openWeChat(this@PurchaseActivity, product?.wechat) }
        }
    }
}

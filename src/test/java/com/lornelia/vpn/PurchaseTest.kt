/*
 * Robolectric tests of the purchase screen's contact buttons. WhatsApp opens a wa.me chat and
 * WeChat copies an id to the clipboard, while a blank contact shows a toast and starts nothing.
 */
package com.lornelia.vpn

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PurchaseTest : AppTest() {
    @Test
    fun purchaseOpensTheOperatorsContacts() {
        val screen = open(PurchaseActivity::class.java)
        idleUntil { Cache.product != null }
        // Drains the main looper so that whatever was posted once the product arrived has run
        // before the taps.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        screen.tap(R.id.whatsapp)
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        assertEquals("https://wa.me/15550100100", chat.dataString)
        screen.tap(R.id.wechat)
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("lornelia-support", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aBlankContactIsNotAvailable() {
        // Both contacts are blank, one empty and one a single space, and the cache is set before
        // the screen opens.
        Cache.product = ProductInfo("", " ", null)
        val screen = open(PurchaseActivity::class.java)
        screen.tap(R.id.whatsapp)
        assertEquals("WhatsApp is not available right now", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}

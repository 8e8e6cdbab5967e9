/*
 * Opens contact apps from nullable strings. Each method trims its input, and when the input is
 * unusable it shows a toast and returns. WhatsApp gets a view intent on the given link. For
 * WeChat, the ID is first copied to the clipboard, and then the app is launched.
 */
package com.lornelia.vpn

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/** Opens the operator contact channels (WhatsApp, WeChat). */
object Contacts {
    fun openWhatsApp(ctx: Context, url: String?) {
        val u = url?.trim().orEmpty()
        // A link equal to the bare base prefix names no contact, so it counts as missing.
        if (u.isBlank() || u == "https://wa.me/") {
            Toast.makeText(ctx, "WhatsApp is not available right now", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u)))
        } catch (e: Exception) {
            Toast.makeText(ctx, "Could not open WhatsApp", Toast.LENGTH_SHORT).show()
        }
    }

    /** Copies the operator WeChat ID to the clipboard, then tries to open
     *  WeChat so the user can paste it into WeChat search. */
    fun openWeChat(ctx: Context, id: String?) {
        val v = id?.trim().orEmpty()
        // IDs mentioning that file name are treated as unset.
        if (v.isBlank() || v.contains("product.json", ignoreCase = true)) {
            Toast.makeText(ctx, "WeChat is not available right now", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("contact", v))
        } catch (e: Exception) {}
        val launched = runCatching {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"))); true
        }.getOrElse {
            runCatching {
                val pm = ctx.packageManager
                val launch = pm.getLaunchIntentForPackage("com.tencent.mm")
                if (launch != null) { ctx.startActivity(launch); true } else false
            }.getOrDefault(false)
        }
        // The toast reports whether either launch path started.
        Toast.makeText(
            ctx,
            if (launched) "Continue in WeChat" else "Open WeChat to continue",
            Toast.LENGTH_SHORT,
        ).show()
    }
}

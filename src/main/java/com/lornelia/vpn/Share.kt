/*
 * Opens the system share chooser with a plain-text message containing the app link, which comes
 * from cached product data.
 */
package com.lornelia.vpn

import android.content.Context
import android.content.Intent

object Share {
    /**
     * A missing or blank cached website URL falls back to the build-time SHARE_URL.
     */
    fun url(): String =
        Cache.product?.websiteUrl?.trim().orEmpty()
            .ifBlank { BuildConfig.SHARE_URL }

    fun app(ctx: Context) {
        val text = "Lornelia VPN — Android & Windows\n${url()}"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Lornelia VPN")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        ctx.startActivity(Intent.createChooser(send, "Share Lornelia"))
    }
}

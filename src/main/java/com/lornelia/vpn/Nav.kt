/*
 * Wires the shared dock and header into each screen. bind highlights the current tab and routes
 * taps on the other tabs to their screens. bindHeader makes back close the screen and share call
 * Share.app.
 */
package com.lornelia.vpn

import android.app.Activity
import android.content.Intent
import android.view.View

/** The dock's tabs: the item, its dot and the screen it opens. */
enum class NavTab(val item: Int, val dot: Int, val screen: Class<out Activity>) {
    HOME(R.id.navHome, R.id.navHomeDot, MainActivity::class.java),
    PURCHASE(R.id.navPurchase, R.id.navPurchaseDot, PurchaseActivity::class.java),
    ACCOUNT(R.id.navAccount, R.id.navAccountDot, AccountActivity::class.java),
}

/** Joins the dock (layout_dock) and the header (layout_header) to their screens. */
object Nav {
    fun bind(activity: Activity, current: NavTab) {
        // Every tab gets a listener, the current one too, but a tap on the current tab does
        // nothing.
        for (tab in NavTab.values()) {
            val item = activity.findViewById<View>(tab.item)
            // INVISIBLE rather than GONE keeps each dot's space, so the dock does not shift
            // between screens.
            activity.findViewById<View>(tab.dot).visibility = if (tab == current) View.VISIBLE else View.INVISIBLE
            item.alpha = if (tab == current) 1f else 0.6f
            item.setOnClickListener {
                // An open screen is brought back as it was, so Home keeps its tunnel state.
                if (tab != current) {
                    activity.startActivity(Intent(activity, tab.screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
            }
        }
    }

    fun bindHeader(activity: Activity) {
        activity.findViewById<View>(R.id.backBtn).setOnClickListener { activity.finish() }
        activity.findViewById<View>(R.id.shareBtn).setOnClickListener { Share.app(activity) }
    }
}

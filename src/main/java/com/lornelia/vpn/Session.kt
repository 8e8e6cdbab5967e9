/*
 * Keeps the session token, guest flag, email, last chosen city and a device identifier in one
 * private preferences file. Every accessor reopens that file through prefs, so a value written
 * with apply is returned by later reads in the same process. The device identifier is created on
 * first use and survives sign-out.
 */
package com.lornelia.vpn

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings

object Session {
    private const val PREFS = "lornelia"

    fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun token(ctx: Context): String? = prefs(ctx).getString("token", null)
    fun isGuest(ctx: Context): Boolean = prefs(ctx).getBoolean("guest", false)
    /**
     * A stored guest token does not count as logged in.
     */
    fun isLoggedIn(ctx: Context): Boolean = !token(ctx).isNullOrBlank() && !isGuest(ctx)

    /**
     * Guest sessions store an empty email, so email() returns "" for them.
     */
    fun saveAuth(ctx: Context, token: String, email: String, guest: Boolean = false) {
        prefs(ctx).edit().putString("token", token)
            .putString("email", if (guest) "" else email)
            .putBoolean("guest", guest)
            .apply()
    }

    fun email(ctx: Context): String = prefs(ctx).getString("email", "") ?: ""

    /**
     * The device_id is read first and written back after clearing, so sign-out keeps the same
     * identifier instead of letting deviceId create a new one.
     */
    fun clear(ctx: Context) {
        val deviceId = prefs(ctx).getString("device_id", null)
        prefs(ctx).edit().clear().apply()
        if (deviceId != null) prefs(ctx).edit().putString("device_id", deviceId).apply()
    }

    fun lastCity(ctx: Context): String? = prefs(ctx).getString("last_city", null)
    fun setLastCity(ctx: Context, id: String) { prefs(ctx).edit().putString("last_city", id).apply() }

    /**
     * The identifier is built once and then reused; a null ANDROID_ID gives "and-phone".
     */
    fun deviceId(ctx: Context): String {
        val p = prefs(ctx)
        var id = p.getString("device_id", null)
        if (id == null) {
            val base = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: "phone"
            id = "and-" + base.take(16)
            p.edit().putString("device_id", id).apply()
        }
        return id
    }

    fun deviceName(ctx: Context): String {
        val model = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
        // Runs of whitespace become single spaces and the name is cut to 40 characters; if both
        // build fields are blank, " " trims to "" and "Android" is returned.
        return model.replace(Regex("\\s+"), " ").take(40).ifBlank { "Android" }
    }
}

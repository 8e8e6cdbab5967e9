package com.lornelia.vpn

// ─── Auth ───────────────────────────────────────────────────────────────────
data class AuthResponse(
    val token: String,
    val user: UserInfo,
    val deviceAttached: Boolean? = true,
    val deviceError: String? = null,
)

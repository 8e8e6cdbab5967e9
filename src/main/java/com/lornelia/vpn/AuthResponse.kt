/*
 * The login result holds a token and user, plus whether attaching this device succeeded and any
 * reason it failed.
 */
package com.lornelia.vpn

data class AuthResponse(
    val token: String,
    val user: UserInfo,
    val deviceAttached: Boolean? = true,
    val deviceError: String? = null,
)

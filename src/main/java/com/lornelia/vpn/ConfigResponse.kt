/*
 * The config reply has every field nullable, so the config, server, user and error may each be
 * absent.
 */
package com.lornelia.vpn

data class ConfigResponse(
    val config: String?,
    val server: ConfigServer?,
    val user: UserInfo?,
    val error: String?,
)

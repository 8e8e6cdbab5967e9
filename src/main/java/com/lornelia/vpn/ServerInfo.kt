package com.lornelia.vpn

/** One server of the list; api is the base URL that issues its config. */
data class ServerInfo(val id: String, val city: String, val country: String, val api: String)

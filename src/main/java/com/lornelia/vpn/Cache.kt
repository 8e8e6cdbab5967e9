/*
 * Holds the latest servers, user and product in process memory; each field stays null until it is
 * assigned.
 */
package com.lornelia.vpn

/** In-memory cache. */
object Cache {
    var servers: List<ServerInfo>? = null
    var user: UserInfo? = null
    var product: ProductInfo? = null
}

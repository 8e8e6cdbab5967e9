/*
 * Carries the server list that a reply holds under servers.
 */
package com.lornelia.vpn

data class ServersResponse(val servers: List<ServerInfo>)

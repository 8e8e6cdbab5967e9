/*
 * City, country and IP of the server returned with a config.
 */
package com.lornelia.vpn

data class ConfigServer(val city: String, val country: String, val ip: String)

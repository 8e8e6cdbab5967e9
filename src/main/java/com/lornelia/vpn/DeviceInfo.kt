/*
 * Device record where only the id is required; the other fields may be null.
 */
package com.lornelia.vpn

data class DeviceInfo(
    val id: String,
    val name: String?,
    val platform: String?,
    val lastSeen: Long?,
)

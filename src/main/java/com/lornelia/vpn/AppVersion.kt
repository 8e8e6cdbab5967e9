/*
 * Pairs version data for the Android and Windows platforms.
 */
package com.lornelia.vpn

data class AppVersion(val android: PlatformVersion, val windows: PlatformVersion)

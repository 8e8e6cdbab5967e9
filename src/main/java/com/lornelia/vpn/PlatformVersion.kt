package com.lornelia.vpn

/** The newest build offered for one platform: its name, its version code and where to get it. */
data class PlatformVersion(val version: String?, val build: Int, val url: String?)

/*
 * Holds the single UserInfo that a reply carries under user.
 */
package com.lornelia.vpn

data class MeResponse(val user: UserInfo)

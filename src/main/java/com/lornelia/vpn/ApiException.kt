package com.lornelia.vpn

/** An API error carrying a message and a code. */
class ApiException(message: String, val code: Int) : Exception(message)

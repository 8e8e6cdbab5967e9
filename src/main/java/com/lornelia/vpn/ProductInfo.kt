package com.lornelia.vpn

/** The operator's contacts and website. */
data class ProductInfo(val whatsapp: String?, val wechat: String?, val websiteUrl: String?)

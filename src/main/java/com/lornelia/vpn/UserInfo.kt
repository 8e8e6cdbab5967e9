package com.lornelia.vpn

/**
 * The user's data: plan status, trial limit and device list.
 */
data class UserInfo(
    val email: String?,
    val name: String?,
    val guest: Boolean?,
    /** Access is paid for. */
    val entitled: Boolean,
    /** Plan status, for example "paid". */
    val status: String?,
    /** Access is switched off. */
    val disabled: Boolean?,
    /** The moment until which access is paid. */
    val paidUntil: Long?,
    /** Days of the paid plan left. */
    val paidDaysLeft: Int?,
    val trialUsedSeconds: Int,
    val trialLimitSeconds: Int,
    val remainingSeconds: Int?,
    val canConnect: Boolean,
    /** Signal: sign-in is required. */
    val needsAuth: Boolean?,
    /** Signal: a purchase is required. */
    val needsPurchase: Boolean?,
    /** Signal: the device limit is reached. */
    val needsDeviceSlot: Boolean?,
    /** Contact link (may be null). */
    val whatsapp: String?,
    val wechat: String?,
    val devices: List<DeviceInfo>?,
    val maxDevices: Int?,
    val deviceCount: Int?,
    val thisDeviceId: String?,
    val thisDeviceRegistered: Boolean?,
    val canAddDevice: Boolean?,
) {
    /**
     * A null guest flag counts as not a guest, so only an explicit true makes isGuest true.
     * Callers therefore cannot tell "unknown" from "false" through this property and must read
     * guest directly for that.
     */
    val isGuest: Boolean get() = guest == true
    /** Paid: status "paid" or entitled. */
    val isPaid: Boolean get() = status == "paid" || entitled
}

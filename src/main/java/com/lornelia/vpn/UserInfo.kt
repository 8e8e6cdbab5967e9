package com.lornelia.vpn

/**
 * Данные пользователя: статус подписки, пробный лимит и список устройств.
 */
data class UserInfo(
    val email: String?,
    val name: String?,
    val guest: Boolean?,
    /** Доступ оплачен. */
    val entitled: Boolean,
    /** Статус подписки, например "paid". */
    val status: String?,
    /** Доступ отключён. */
    val disabled: Boolean?,
    /** Момент, до которого оплачено. */
    val paidUntil: Long?,
    /** Дней оплаченной подписки осталось. */
    val paidDaysLeft: Int?,
    val trialUsedSeconds: Int,
    val trialLimitSeconds: Int,
    val remainingSeconds: Int?,
    val canConnect: Boolean,
    /** Сигнал: требуется вход. */
    val needsAuth: Boolean?,
    /** Сигнал: требуется покупка. */
    val needsPurchase: Boolean?,
    /** Сигнал: лимит устройств исчерпан. */
    val needsDeviceSlot: Boolean?,
    /** Контакт для связи (может быть null). */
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
    /** Оплачено: статус "paid" или entitled. */
    val isPaid: Boolean get() = status == "paid" || entitled
}

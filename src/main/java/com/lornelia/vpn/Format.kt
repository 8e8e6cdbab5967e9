/*
 * Pure helpers that turn country codes, remaining seconds, elapsed milliseconds and a user's plan
 * state into display text; statusLabel reuses formatRemaining for trials.
 */
package com.lornelia.vpn

fun countryFlag(code: String): String {
    val c = code.trim().uppercase()
    if (c.length != 2) return "🏳️"
    // Map each letter A-Z onto the Unicode regional indicator symbols
    val letterA = 'A'.code
    // For example, "us" gives 'U' (85) - 65 + 0x1F1E6 = 0x1F1FA.
    val first = Character.codePointAt(c, 0) - letterA + 0x1F1E6
    val second = Character.codePointAt(c, 1) - letterA + 0x1F1E6
    return String(Character.toChars(first)) + String(Character.toChars(second))
}

fun formatRemaining(seconds: Int?): String {
    if (seconds == null) return "Unlimited"
    // Negative input is clamped to zero; for example, 125 seconds gives "2:05 left".
    val m = seconds.coerceAtLeast(0) / 60
    val s = seconds.coerceAtLeast(0) % 60
    return "$m:${s.toString().padStart(2, '0')} left"
}

fun formatSession(ms: Long): String {
    val total = (ms / 1000).coerceAtLeast(0)
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    // For example, 3725000 ms gives 3725 s, which is "1:02:05"; 125000 ms gives "02:05".
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}

fun statusLabel(user: UserInfo?, remainingOverride: Int? = null): String {
    if (user == null) return "—"
    return when {
        // Paid is checked first, so a paid user shows Premium whatever the status.
        user.isPaid -> "Premium · ${user.paidDaysLeft} days left"
        // The override wins over the stored seconds, and if both are null this reads "Unlimited".
        user.status == "trial" -> "${if (user.isGuest) "Free trial" else "Trial"} · ${formatRemaining(remainingOverride ?: user.remainingSeconds)}"
        user.status == "disabled" -> "Paused"
        else -> if (user.isGuest) "Free trial ended" else "Plan ended"
    }
}

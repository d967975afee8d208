package dev.melrito.mail

/**
 * 附件预览视图
 */
data class MailRewardView(
    val kind: String,
    val iconSnbt: String = "",
    val label: String = "",
    val text: String = "",
    val currencyId: String = "",
    val count: Int = 1,
)

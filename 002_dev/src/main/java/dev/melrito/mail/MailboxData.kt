/*
 * Pairs the mail views to show with whether the viewer is an operator.
 */
package dev.melrito.mail

data class MailboxData(
    val mails: List<MailView>,
    val isOp: Boolean,
)

package dev.melrito.mail.client

import dev.melrito.mail.ComposeReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Draft being composed on the client. */
@Environment(EnvType.CLIENT)
object ComposeDraft {
    var subject: String = ""
    var body: String = ""
    var recipientUuid: String = ""
    var recipientName: String = ""
    /** Display name of who the mail is FROM (default "OP"). */
    var sender: String = "OP"
    val rewards: MutableList<ComposeReward> = ArrayList()

    fun reset() {
        subject = ""
        body = ""
        recipientUuid = ""
        recipientName = ""
        sender = "OP"
        rewards.clear()
    }
}

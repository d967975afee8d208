/*
 * Counts showcase tokens in chat text with two case-insensitive regexes and checks them against a
 * configurable total limit and a fixed one-item limit. It also keeps a cooldown as an absolute end
 * time and reads it against the clock. The warn methods show their template after turning & into §
 * and filling in placeholders. update replaces the limit and any non-blank templates.
 */
package dev.zaltavia.client

import kotlin.jvm.JvmStatic
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * Client-side limit on showcase tokens ([poke1..6]/[item]) per chat message,
 * plus a cooldown between showcase messages.
 */
@Environment(EnvType.CLIENT)
object ShowcaseLimit {
    /**
     * Matches [poke1] to [poke6] and [item] in any case, so "[Poke2] hi [ITEM]" counts 2; [poke7]
     * is not counted.
     */
    private val TOKEN = Regex("\\[(?:poke[1-6]|item)]", RegexOption.IGNORE_CASE)
    private val ITEM_TOKEN = Regex("\\[item]", RegexOption.IGNORE_CASE)
    /** Hard rule: 1 item showcase per message. */
    const val ITEM_MAX = 1
    private var max = 3
    private var warning = "§cแสดงได้ไม่เกิน {max} อย่างต่อข้อความ"
    private var cooldownWarning = "§cรออีก {sec} วินาที ถึงจะอวดได้อีก"
    private var itemWarning = "§cแสดงไอเทมได้แค่ 1 ชิ้นต่อข้อความ"
    /**
     * Epoch milliseconds; 0 means no cooldown is running.
     */
    private var cooldownEndsAt = 0L

    @JvmStatic fun countItems(text: String?): Int =
        if (text.isNullOrEmpty()) 0 else ITEM_TOKEN.findAll(text).count()

    /**
     * With ITEM_MAX at 1, this is true only when the text has no [item] token yet.
     */
    @JvmStatic fun hasItemRoom(text: String?): Boolean = countItems(text) < ITEM_MAX

    @JvmStatic fun warnItem() {
        val mc = class_310.method_1551()
        // Does nothing while field_1724 is null.
        if (mc.field_1724 == null) return
        mc.field_1705.method_1758(
            class_2561.method_43470(itemWarning.replace("&", "§")),
            false
        )
    }

    @JvmStatic fun update(newMax: Int, newWarning: String?, newCooldownWarning: String?, newItemWarning: String?) {
        // Values below 1 become 1, and then hasRoom is true only for text with no tokens.
        max = newMax.coerceAtLeast(1)
        // Null or blank arguments keep the current template.
        if (!newWarning.isNullOrBlank()) warning = newWarning
        if (!newCooldownWarning.isNullOrBlank()) cooldownWarning = newCooldownWarning
        if (!newItemWarning.isNullOrBlank()) itemWarning = newItemWarning
    }

    /** @param seconds 0 or less = cooldown off. */
    @JvmStatic fun startCooldown(seconds: Int) {
        // For example, 5 seconds started at time T ends at T + 5000 ms.
        cooldownEndsAt = if (seconds <= 0) 0L else System.currentTimeMillis() + seconds * 1000L
    }

    @JvmStatic fun cooldownLeft(): Int {
        val ms = cooldownEndsAt - System.currentTimeMillis()
        // Rounds up: 1500 ms left gives 2, and 1 ms left gives 1.
        return if (ms <= 0) 0 else (ms / 1000L + 1L).toInt()
    }

    /** Block a send that would showcase while the cooldown is active. */
    @JvmStatic fun blockSend(text: String?): Boolean =
        count(text) > 0 && cooldownLeft() > 0

    @JvmStatic fun warnCooldown() {
        val mc = class_310.method_1551()
        if (mc.field_1724 == null) return
        mc.field_1705.method_1758(
            class_2561.method_43470(
                cooldownWarning.replace("&", "§").replace("{sec}", cooldownLeft().toString())),
            false
        )
    }

    @JvmStatic fun count(text: String?): Int =
        if (text.isNullOrEmpty()) 0 else TOKEN.findAll(text).count()

    /**
     * True means one more token fits; text already holding max tokens returns false.
     */
    @JvmStatic fun hasRoom(text: String?): Boolean = count(text) < max

    @JvmStatic fun warn() {
        val mc = class_310.method_1551()
        if (mc.field_1724 == null) return
        mc.field_1705.method_1758(
            class_2561.method_43470(
                warning.replace("&", "§").replace("{max}", max.toString())),
            false
        )
    }
}

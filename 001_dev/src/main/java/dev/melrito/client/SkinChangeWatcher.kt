package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_437
import net.minecraft.class_742

/**
 * Waits for the skin to actually change on the real local player, then shows a result and
 * re-opens the Change Skin menu on its own so the player stays in context.
 *
 * This is a faithful WATCHER, not a predictor: it only reports success once the local
 * player's resolved skin id differs from what it was before the submit. After the timeout
 * it reports failure; the watch window then expires.
 */
@Environment(EnvType.CLIENT)
object SkinChangeWatcher {
    private const val WINDOW_MS = 10_000L
    private const val TIMEOUT_MS = 8_000L
    private var activeUntil = 0L
    private var since = 0L
    private var before: class_2960? = null
    private var settled = false

    fun arm() {
        before = currentSkin()
        since = System.currentTimeMillis()
        activeUntil = since + WINDOW_MS
        settled = false
        ChangeSkinState.keepOpen = true
        ChangeSkinState.status = "§eกำลังเปลี่ยนสกิน..."
    }

    fun cancel() { activeUntil = 0L }

    fun tick(client: class_310) {
        if (System.currentTimeMillis() > activeUntil) return

        if (!settled) {
            val cur = currentSkin()
            // Real change detected -> done.
            if (cur != null && cur != before) {
                settled = true
                ChangeSkinState.status = "§aเปลี่ยนสกินเรียบร้อย"
            } else if (System.currentTimeMillis() - since > TIMEOUT_MS) {
                settled = true
                ChangeSkinState.status = "§cไม่พบผู้เล่นนี้ หรือหมดเวลา"
            }
        }

        // Re-open the Change Skin menu while it should stay open and no other screen is shown.
        if (ChangeSkinState.keepOpen && client.field_1755 == null && client.field_1724 != null) {
            client.method_1507(ChangeSkinScreen(null))
        }
    }

    private fun currentSkin(): class_2960? {
        val p = class_310.method_1551().field_1724 as? class_742 ?: return null
        return try { p.method_52814().comp_1626() } catch (e: Throwable) { null }
    }
}

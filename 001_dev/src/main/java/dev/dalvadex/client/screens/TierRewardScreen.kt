/*
 * Shows a centred panel for one daily tier. The tier is re-read from the admin config JSON in
 * ClientCheckinStateHolder on every frame and every scroll, so the list follows server updates
 * without keeping a local copy. Each render clears and rebuilds clickRects, pairing button
 * rectangles with actions. method_25402 runs the first one hit by a left click. No change is
 * applied locally: every action sends an AdminActionPayload with a JSON map, and the screen only
 * sees the result once the held state changes. method_25426 must run before rendering or reward(),
 * since it sets the panel origin and creates valueF.
 */
package dev.dalvadex.client.screens

import com.google.gson.Gson

import dev.dalvadex.client.ClientCheckinStateHolder
import dev.dalvadex.config.CheckinConfig
import dev.dalvadex.config.DailyTier
import dev.dalvadex.network.AdminActionPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Per-tier reward manager: lists the rewards inside one daily tier, lets them
 * be deleted one by one or all at once, and adds new ones of a chosen kind.
 */
@Environment(EnvType.CLIENT)
class TierRewardScreen(private val parent: class_437, private val tierId: String) :
    class_437(class_2561.method_43470("Tier Rewards")) {

    private val gson = Gson()
    private val panelW = 312
    private val panelH = 230
    /**
     * Top-left corner of the panel, centred from the screen size in method_25426.
     */
    private var px = 0; private var py = 0

    private val kinds = listOf("HELD ITEM", "MONEY", "POKEMON", "COMMAND")
    private var kindIdx = 0
    private var scroll = 0
    /**
     * Keeps fractional wheel deltas between calls so small steps add up to whole rows.
     */
    private var scrollAcc = 0.0
    /**
     * Visible reward rows; rows are 20 px apart from py+46, so five rows end at py+146, just above
     * the separator at py+150.
     */
    private val window = 5
    private lateinit var valueF: class_342
    /**
     * Rebuilt every frame; clicks go to the first matching rectangle in insertion order.
     */
    private val clickRects = mutableListOf<Pair<IntArray, () -> Unit>>()
    /**
     * Empty means no error; a non-empty value replaces the hint line under the type button.
     */
    private var error = ""

    /**
     * Null covers a parse failure, missing daily or tiers sections, and a tier id no longer
     * present; callers treat all of these as a deleted tier.
     */
    private fun tier(): DailyTier? = try {
        gson.fromJson(ClientCheckinStateHolder.state.adminConfigJson, CheckinConfig::class.java)
            ?.daily?.tiers?.find { it.id == tierId }
    } catch (_: Exception) { null }

    private fun send(action: String, map: Map<String, Any>) =
        ClientPlayNetworking.send(AdminActionPayload(action, gson.toJson(map)))

    /**
     * Builds the daily_tier_add payload for the selected kind from the value box. It returns null
     * only when a held item is chosen but nothing is in hand.
     */
    private fun reward(): Map<String, Any>? {
        error = ""
        return when (kindIdx) {
            0 -> when (val e = RewardRender.encodeHeldItem()) {
                null -> { error = "§cต้องถือไอเทมไว้ในมือก่อน"; null }
                else -> {
                    // A blank or non-numeric box falls back to heldCount from the encoded item;
                    // typing "16" sends 16 whatever the stack size.
                    val cnt = valueF.method_1882().toIntOrNull() ?: (e["heldCount"] as Int)
                    e + mapOf("kind" to "held", "amount" to cnt, "id" to tierId)
                }
            }
            // Non-numeric input falls back to 1000.
            1 -> mapOf("kind" to "money", "amount" to (valueF.method_1882().toLongOrNull() ?: 1000L), "id" to tierId)
            2 -> mapOf("kind" to "pokemon", "properties" to valueF.method_1882().trim(), "id" to tierId)
            else -> mapOf("kind" to "command", "command" to valueF.method_1882().trim(), "name" to "Reward", "id" to tierId)
        }
    }

    override fun method_25426() {
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        valueF = class_342(field_22793, px + 140, py + 156, 152, 14, class_2561.method_43470("")).apply { method_1880(96) }
        method_37063(valueF)
    }

    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // The background is drawn before the panel so it does not cover it.
        super.method_25420(ctx, mx, my, delta)
        Ui.panel(ctx, px, py, panelW, panelH)
        val f = field_22793
        clickRects.clear()
        val t = tier()
        val tierName = t?.name ?: "?"
        ctx.method_27535(f, Ui.colorize("§6Tier: §f$tierName"), px + 14, py + 9, 0xFFFFFF)
        val back = intArrayOf(px + panelW - 14 - 50, py + 7, 50, 14)
        Ui.button(ctx, f, back[0], back[1], back[2], back[3], "§7Back", mx, my)
        // Back is registered first, so it wins over any later overlapping rectangle.
        clickRects.add(back to { field_22787?.method_1507(parent) })

        if (t == null) {
            ctx.method_27534(f, Ui.colorize("§cTier no longer exists"), px + panelW / 2, py + 100, 0xFFFFFF)
            // Still calls super so valueF keeps rendering while the tier is missing.
            super.method_25394(ctx, mx, my, delta); return
        }

        val perm = t.permission.ifBlank { "all" }
        ctx.method_27535(f, Ui.colorize("§7Permission: §f$perm  §7Priority: §f${t.priority}  §8• ${t.rewards.size} rewards"),
            px + 14, py + 27, 0xFFFFFF)
        Ui.sep(ctx, px + 12, py + 40, px + panelW - 12)

        // ── Reward list (scroll + delete) ───────────────────────────────
        val rewards = t.rewards
        val maxScroll = (rewards.size - window).coerceAtLeast(0)
        // Re-clamped each frame because the server may shrink the list; with 7 rewards, maxScroll
        // is 2.
        scroll = scroll.coerceIn(0, maxScroll)
        if (rewards.isEmpty()) ctx.method_27534(f, Ui.colorize("§7(no rewards yet — add one below)"),
            px + panelW / 2, py + 70, 0xFFFFFF)
        // With scroll 2 and 7 rewards this reads "3-7/7".
        if (rewards.size > window) ctx.method_27535(f,
            Ui.colorize("§7▲▼ ${scroll + 1}-${minOf(scroll + window, rewards.size)}/${rewards.size}"), px + panelW - 80, py + 28, 0xAAAAAA)

        var ry = py + 46
        rewards.drop(scroll).take(window).forEachIndexed { i, rw ->
            val abs = i + scroll
            val row = intArrayOf(px + 14, ry, 280, 18)
            val hover = row[0] <= mx && mx <= row[0] + row[2] && row[1] <= my && my <= row[1] + row[3]
            ctx.method_25294(row[0], row[1], row[0] + row[2], row[1] + row[3], if (hover) 0xDD2C66C4.toInt() else 0x66182038)
            RewardRender.drawConfig(ctx, rw, px + 16, ry + 1)
            ctx.method_27535(f, Ui.colorize("§f" + Ui.trimEllipsis(f, RewardRender.configName(rw), 220)), px + 38, ry + 5, 0xFFFFFF)
            val del = intArrayOf(px + 14 + 280 - 18, ry, 18, 18)
            Ui.button(ctx, f, del[0], del[1], del[2], del[3], "§c✖", mx, my, 0xCCC0303E.toInt())
            clickRects.add(del to { send("daily_tier_remove", mapOf("id" to tierId, "index" to abs)) })
            ry += 20
        }

        // ── Add reward ──────────────────────────────────────────────────
        Ui.sep(ctx, px + 12, py + 150, px + panelW - 12)
        ctx.method_27535(f, Ui.colorize("§eType:"), px + 14, py + 159, 0xFFFFFF)
        val kind = intArrayOf(px + 44, py + 156, 90, 14)
        Ui.button(ctx, f, kind[0], kind[1], kind[2], kind[3], "§f${kinds[kindIdx]}", mx, my)
        // Cycles 0→1→2→3 and back to 0, clearing any stale error.
        clickRects.add(kind to { kindIdx = (kindIdx + 1) % kinds.size; error = "" })

        ctx.method_27535(f, Ui.colorize(when {
            error.isNotEmpty() -> error
            kindIdx == 0 -> "§7Hold the item in hand. Value box = amount (blank = 1)."
            kindIdx == 1 -> "§7Value box = amount of money."
            kindIdx == 2 -> "§7Value box = e.g. species=pikachu level=10 shiny"
            else -> "§7Value box = command (use %player%)."
        }), px + 14, py + 174, 0xFFFFFF)

        val add = intArrayOf(px + 14, py + 196, 160, 16)
        Ui.button(ctx, f, add[0], add[1], add[2], add[3], "§a+ Add reward to tier", mx, my, 0xCC1EA64C.toInt())
        // Nothing is sent when reward() returns null; the error then shows on the next frame.
        clickRects.add(add to { reward()?.let { send("daily_tier_add", it) } })

        val clr = intArrayOf(px + 178, py + 196, 114, 16)
        Ui.button(ctx, f, clr[0], clr[1], clr[2], clr[3], "§cClear all rewards", mx, my)
        // Scroll is reset locally without waiting for the cleared list to arrive.
        clickRects.add(clr to { send("daily_tier_clear", mapOf("id" to tierId)); scroll = 0 })

        super.method_25394(ctx, mx, my, delta)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val n = (tier()?.rewards?.size ?: 0)
        scrollAcc += v
        // toInt truncates toward zero: two deltas of 0.6 give 1.2, so the step is 1 and 0.2 is
        // kept. A positive v lowers scroll.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, (n - window).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        // Only the left button is handled, and only the first hit acts. Misses fall through to
        // super so the text field can take focus.
        if (b == 0) clickRects.forEach { (r, a) -> if (hit(mx, my, r)) { a(); return true } }
        return super.method_25402(mx, my, b)
    }

    /**
     * Plays the close sound and returns to the parent screen instead of closing the whole UI.
     */
    override fun method_25419() {
        CheckinSounds.closeMenu()
        field_22787?.method_1507(parent)
    }

    override fun method_25421() = false

    private fun hit(mx: Double, my: Double, b: IntArray): Boolean {
        // Edges are inclusive, and the click sound plays as a side effect of any successful hit
        // test.
        val h = mx >= b[0] && mx <= b[0] + b[2] && my >= b[1] && my <= b[1] + b[3]
        if (h) CheckinSounds.click(); return h
    }
}

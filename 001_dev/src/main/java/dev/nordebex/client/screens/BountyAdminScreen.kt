/*
 * Builds an admin panel for editing bounty settings and sends each edit to the server as a
 * JSON-encoded action. Text fields and hit-box buttons are laid out in method_25426 and seeded
 * from ClientBountyStateHolder.state. Per-level fields reload from the selected level whenever the
 * level changes. method_25394 draws the panel, and method_25402 maps left clicks to send() calls
 * or to screen switches. Party-share toggles and chips only change local state (partyOn,
 * partyLvls) until their Save button sends them.
 */
package dev.nordebex.client.screens

import com.google.gson.Gson
import dev.nordebex.client.ClientBountyStateHolder
import dev.nordebex.network.BountyAdminPayload
import dev.nordebex.network.ClientBountyLevelAdmin
import dev.nordebex.network.ClientBountyRewardView
import dev.nordebex.network.CloseBountyPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Global and party values are read from the state holder once per method_25426 call. Per-level
 * values come from loadLevel, so a level missing from the state shows whatever the fields last
 * held.
 */
@Environment(EnvType.CLIENT)
class BountyAdminScreen(private val parent: class_437) : class_437(class_2561.method_43470("Bounty Admin")) {
    private val gson = Gson()
    private val panelW = 410
    /**
     * Recomputed in method_25426 from the screen height and clamped to 236..270.
     */
    private var panelH = 230
    private var panelX = 0; private var panelY = 0
    /**
     * Left edge of the content, 14 pixels inside the panel, which every row offsets from.
     */
    private var sx = 0

    /**
     * Selected level, kept within 1..7 by the prev/next wrap in method_25402.
     */
    private var level = 1
    /**
     * Shown at the bottom of the panel when not blank, and cleared by a successful setHeldItem.
     */
    private var error = ""

    // ── widgets ───────────────────────────────────────────────────────────
    private lateinit var resetF: class_342
    private lateinit var rerollF: class_342
    private lateinit var stepF: class_342
    private lateinit var catchAmtF: class_342
    private lateinit var killAmtF: class_342
    private lateinit var cooldownF: class_342
    private lateinit var minF: class_342
    private lateinit var maxF: class_342
    private lateinit var qtyF: class_342

    /**
     * Each button is an IntArray of x, y, width and height, which is the layout hit() reads.
     */
    private var saveGlobalBtn = IntArray(4); private var announceBtn = IntArray(4); private var viewLogBtn = IntArray(4)
    private var prevBtn = IntArray(4); private var nextBtn = IntArray(4)
    private var itemBtn = IntArray(4); private var clearBtn = IntArray(4)
    private var saveLevelBtn = IntArray(4); private var backBtn = IntArray(4)

    // party-share panel buttons (clicks are handled in method_25402 via hit())
    private lateinit var partyRadiusF: class_342
    private var partyOn = true
    /**
     * Sorted, so the joined string sent on party save is ascending, for example chips 5 and 2 on
     * give "2,5".
     */
    private val partyLvls = sortedSetOf<Int>()
    private var partyToggleBtn = IntArray(4); private var partySaveBtn = IntArray(4)
    /**
     * Seven chip hit boxes, where index i stands for party-share level i + 1.
     */
    private val partyChips = Array(7) { IntArray(4) }

    // layout ys
    private var yGlobal = 0; private var yLevelSel = 0; private var yAmounts = 0
    private var yMoney = 0; private var yItem = 0; private var yAnnounce = 0

    /**
     * Returns null when the state has no entry for the selected level, and callers then fall back
     * to canKill = true.
     */
    private fun lvlData(): ClientBountyLevelAdmin? = ClientBountyStateHolder.state.levels.firstOrNull { it.level == level }

    /**
     * Creates a 14-pixel-high field, limits it with method_1880(16) and passes it to method_37063,
     * so each call adds another field to the screen.
     */
    private fun field(x: Int, y: Int, w: Int): class_342 {
        val t = class_342(field_22793, x, y, w, 14, class_2561.method_43470(""))
        t.method_1880(16)
        method_37063(t)
        return t
    }

    /**
     * Example: a height of 240 gives 240 - 16 = 224, which is raised to 236, and panelY = (240 -
     * 236) / 2 = 2. The Y values are fixed offsets from panelY, so every row moves with the panel.
     */
    override fun method_25426() {
        panelH = (field_22790 - 16).coerceIn(236, 270)
        panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2
        sx = panelX + 14

        yGlobal = panelY + 28
        yLevelSel = panelY + 52
        yAmounts = panelY + 80
        yMoney = panelY + 114
        yItem = panelY + 136
        yAnnounce = panelY + 158

        val st = ClientBountyStateHolder.state
        resetF = field(sx + 38, yGlobal, 46); resetF.method_1852("%02d:%02d".format(st.resetHour, st.resetMinute)); resetF.method_47404(class_2561.method_43470("00:00"))
        rerollF = field(sx + 140, yGlobal, 26); rerollF.method_1852(st.rerollQuota.toString())
        stepF = field(sx + 212, yGlobal, 44); stepF.method_1852(st.moneyStep.toString())
        saveGlobalBtn = intArrayOf(sx + 262, yGlobal - 1, 50, 16)

        prevBtn = intArrayOf(sx + 46, yLevelSel - 1, 16, 16)
        nextBtn = intArrayOf(sx + 116, yLevelSel - 1, 16, 16)

        catchAmtF = field(sx + 50, yAmounts, 38)
        killAmtF = field(sx + 140, yAmounts, 38)
        cooldownF = field(sx + 270, yAmounts, 56)

        minF = field(sx + 50, yMoney, 50)
        maxF = field(sx + 110, yMoney, 50)

        qtyF = field(sx + 48, yItem, 28)
        itemBtn = intArrayOf(sx + 82, yItem - 1, 96, 16)
        clearBtn = intArrayOf(sx + 182, yItem - 1, 44, 16)

        announceBtn = intArrayOf(sx, yAnnounce, 110, 16)
        viewLogBtn = intArrayOf(sx, yAnnounce + 19, 110, 16)

        // Party values are copied into local state here, so toggles that were not saved are
        // dropped each time this method runs.
        partyOn = st.partyShareEnabled
        partyLvls.clear(); partyLvls.addAll(st.partyShareLevels)
        partyToggleBtn = intArrayOf(sx + 190, yAnnounce, 38, 16)
        partyRadiusF = field(sx + 250, yAnnounce + 1, 40); partyRadiusF.method_1852(st.partyShareRadius.toString())
        // Chips sit 18 pixels apart with a width of 16, leaving a 2-pixel gap between them.
        for (i in 0 until 7) partyChips[i] = intArrayOf(sx + 140 + i * 18, yAnnounce + 19, 16, 16)
        partySaveBtn = intArrayOf(sx + 270, yAnnounce + 19, 48, 16)

        saveLevelBtn = intArrayOf(panelX + 14, panelY + panelH - 22, 150, 18)
        backBtn = intArrayOf(panelX + panelW - 14 - 56, panelY + panelH - 22, 56, 18)

        // Runs last because it writes into fields that are only created above.
        loadLevel()
    }

    /**
     * Does nothing when the level has no data. qtyF shows at least 1, so a stored amount of 0
     * appears as 1.
     */
    private fun loadLevel() {
        val d = lvlData() ?: return
        catchAmtF.method_1852(d.catchAmount.toString())
        killAmtF.method_1852(d.killAmount.toString())
        cooldownF.method_1852(d.cooldownSeconds.toString())
        minF.method_1852(d.reward.moneyMin.toString())
        maxF.method_1852(d.reward.moneyMax.toString())
        qtyF.method_1852(d.reward.itemAmount.coerceAtLeast(1).toString())
    }

    /**
     * Every action goes out as its own payload holding the action name and the map encoded as JSON
     * by Gson.
     */
    private fun send(action: String, map: Map<String, Any?>) {
        ClientPlayNetworking.send(BountyAdminPayload(action, gson.toJson(map)))
    }

    /**
     * The held stack is encoded with the world's method_30349 registry. A null registry, a thrown
     * exception or a blank result all end at the "cannot read" error, and no request is sent.
     */
    private fun setHeldItem(qty: Int) {
        val stack = field_22787?.field_1724?.method_6047()
        if (stack == null || stack.method_7960()) { error = "§cคุณต้องถือไอเทมไว้ในมือก่อน"; return }
        val rm = field_22787?.field_1687?.method_30349()
        val nbt = try { if (rm != null) stack.method_57358(rm).toString() else "" } catch (_: Exception) { "" }
        if (nbt.isBlank()) { error = "§cอ่านไอเทมในมือไม่ได้"; return }
        error = ""
        // The request carries the item's registry id, its display name and the encoded stack. The
        // amount is raised to at least 1.
        send("set_reward_item", mapOf("level" to level, "itemNbt" to nbt,
            "itemId" to class_7923.field_41178.method_10221(stack.method_7909()).toString(),
            "display" to stack.method_7964().string, "amount" to qty.coerceAtLeast(1)))
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Draw order matters: background, then panel, then labels and buttons. The super call at the
     * end draws after the panel, so its output is not covered by it.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        // When no level data exists the kill row is treated as enabled, which matches the click
        // handler.
        val d = lvlData(); val canKill = d?.canKill ?: true

        context.method_27535(tr, Ui.colorize("§c§lBounty Admin Mode"), sx, panelY + 12, 0xFFFFFF)
        Ui.sep(context, sx, panelY + 24, panelX + panelW - 14)

        // ── global ────────────────────────────────────────────────────
        renderLabel(context, tr, "§7Reset", sx, yGlobal)
        renderLabel(context, tr, "§7Reroll", sx + 92, yGlobal)
        renderLabel(context, tr, "§7\$Step", sx + 172, yGlobal)
        Ui.button(context, tr, saveGlobalBtn[0], saveGlobalBtn[1], saveGlobalBtn[2], saveGlobalBtn[3], "§aSave", mouseX, mouseY, -870406580)

        // ── level selector ────────────────────────────────────────────
        context.method_27535(tr, Ui.colorize("§6Level"), sx, yLevelSel + 3, 0xFFFFFF)
        Ui.button(context, tr, prevBtn[0], prevBtn[1], prevBtn[2], prevBtn[3], "§f◀", mouseX, mouseY)
        context.method_27534(tr, Ui.colorize("§e§l$level"), sx + 89, yLevelSel + 3, 0xFFFFFF)
        Ui.button(context, tr, nextBtn[0], nextBtn[1], nextBtn[2], nextBtn[3], "§f▶", mouseX, mouseY)
        context.method_27535(tr, Ui.colorize("§8${levelDesc(level)}"), sx + 146, yLevelSel + 3, 0xFFFFFF)

        // ── numeric amounts ───────────────────────────────────────────
        renderLabel(context, tr, "§aCatch x", sx, yAmounts)
        if (canKill) renderLabel(context, tr, "§cKill x", sx + 100, yAmounts)
        else context.method_27535(tr, Ui.colorize("§8(catch only)"), sx + 100, yAmounts + 3, 0xFFFFFF)
        renderLabel(context, tr, "§7Cooldown(s)", sx + 196, yAmounts)
        // Set every frame from the current level's canKill, so switching levels updates the kill
        // field without rebuilding the screen.
        killAmtF.field_22764 = canKill

        // ── shared reward block ───────────────────────────────────────
        context.method_27535(tr, Ui.colorize("§e▎Reward §8(catch & kill ใช้ร่วมกัน)"), sx, yMoney - 14, 0xFFFFFF)
        renderLabel(context, tr, "§7Money", sx, yMoney)
        renderLabel(context, tr, "§7-", sx + 104, yMoney)
        renderLabel(context, tr, "§7Item x", sx, yItem)
        Ui.button(context, tr, itemBtn[0], itemBtn[1], itemBtn[2], itemBtn[3], "§eSet Held Item", mouseX, mouseY)
        Ui.button(context, tr, clearBtn[0], clearBtn[1], clearBtn[2], clearBtn[3], "§7Clear", mouseX, mouseY)
        // Only drawn when the level has data. Otherwise the item area stays empty instead of
        // showing "no item".
        d?.let { itemNameAt(context, it.reward, sx + 232, yItem) }

        Ui.button(context, tr, announceBtn[0], announceBtn[1], announceBtn[2], announceBtn[3], "§bAnnouncement", mouseX, mouseY)
        Ui.button(context, tr, viewLogBtn[0], viewLogBtn[1], viewLogBtn[2], viewLogBtn[3], "§eView Claims", mouseX, mouseY)

        // ── party share ───────────────────────────────────────────────
        renderLabel(context, tr, "§dParty Share", sx + 122, yAnnounce)
        if (partyOn) Ui.button(context, tr, partyToggleBtn[0], partyToggleBtn[1], partyToggleBtn[2], partyToggleBtn[3], "§aON", mouseX, mouseY, -870406580)
        else Ui.button(context, tr, partyToggleBtn[0], partyToggleBtn[1], partyToggleBtn[2], partyToggleBtn[3], "§cOFF", mouseX, mouseY)
        renderLabel(context, tr, "§7R:", sx + 236, yAnnounce)
        renderLabel(context, tr, "§7Lv", sx + 122, yAnnounce + 19)
        for (i in 0 until 7) {
            val b = partyChips[i]; val on = partyLvls.contains(i + 1)
            if (on) Ui.button(context, tr, b[0], b[1], b[2], b[3], "§a${i + 1}", mouseX, mouseY, -870406580)
            else Ui.button(context, tr, b[0], b[1], b[2], b[3], "§8${i + 1}", mouseX, mouseY)
        }
        Ui.button(context, tr, partySaveBtn[0], partySaveBtn[1], partySaveBtn[2], partySaveBtn[3], "§aSave", mouseX, mouseY, -870406580)

        // The error text is trimmed to 164 pixels so it fits between the Save Level and Back
        // buttons.
        if (error.isNotBlank()) context.method_27535(tr, Ui.colorize(Ui.trimEllipsis(tr, error, 164)), panelX + 170, panelY + panelH - 17, 0xFFFFFF)
        Ui.button(context, tr, saveLevelBtn[0], saveLevelBtn[1], saveLevelBtn[2], saveLevelBtn[3], "§aSave Level $level", mouseX, mouseY, -870406580)
        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)
        super.method_25394(context, mouseX, mouseY, delta)
    }

    /**
     * With x = sx + 232 the name width is panelW - 16 - 14 - 232 - 18 = 130 pixels. The icon is
     * drawn only when the encoded item data is not blank.
     */
    private fun itemNameAt(c: class_332, view: ClientBountyRewardView, x: Int, y: Int) {
        if (!view.hasItem) { c.method_27535(field_22793, Ui.colorize("§8no item"), x, y + 3, 0xFFFFFF); return }
        if (view.itemNbt.isNotBlank()) RewardIcon.drawIcon(c, view.itemNbt, x, y - 1, 1f)
        c.method_27535(field_22793, Ui.colorize("§f" + Ui.trimEllipsis(field_22793, RewardIcon.itemName(view), panelX + panelW - 16 - (x + 18))), x + 18, y + 3, 0xFFFFFF)
    }

    /**
     * Any level outside 1..7 gets an empty description.
     */
    private fun levelDesc(l: Int): String = when (l) {
        1 -> "Element"; 2 -> "Common/Uncommon"; 3 -> "Rare"; 4 -> "Ultra Rare"
        5 -> "Paradox/Ultra Beast"; 6 -> "Myth/Sub-Leg/Leg"; 7 -> "Random Myth/Sub-Leg/Leg"; else -> ""
    }

    /**
     * Only button 0 is handled here, and every other button goes straight to super. The chips are
     * tested before the when, and a chip click toggles that level by trying add and removing it if
     * it was already present.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val d = lvlData(); val canKill = d?.canKill ?: true
            for (i in 0 until 7) if (hit(mouseX, mouseY, partyChips[i])) { val l = i + 1; if (!partyLvls.add(l)) partyLvls.remove(l); return true }
            when {
                hit(mouseX, mouseY, saveGlobalBtn) -> {
                    // "7:5" sends hour 7 and minute 5. A missing or non-numeric part becomes 0, so
                    // "abc" sends 0:00.
                    val p = resetF.method_1882().trim().split(":")
                    send("set_reset_time", mapOf("hour" to (p.getOrNull(0)?.toIntOrNull() ?: 0), "minute" to (p.getOrNull(1)?.toIntOrNull() ?: 0)))
                    // Pressing Save sends three separate payloads in this order. Unparsable values
                    // fall back to 3 rerolls and a step of 100.
                    send("set_reroll_quota", mapOf("value" to (rerollF.method_1882().toIntOrNull() ?: 3)))
                    send("set_money_step", mapOf("value" to (stepF.method_1882().toLongOrNull() ?: 100L)))
                    return true
                }
                hit(mouseX, mouseY, announceBtn) -> { field_22787?.method_1507(BountyAnnouncementScreen(this)); return true }
                hit(mouseX, mouseY, viewLogBtn) -> { field_22787?.method_1507(BountyClaimLogScreen(this)); return true }
                // Prev and next wrap, so prev on level 1 goes to 7 and next on 7 goes to 1. Both
                // reload the per-level fields.
                hit(mouseX, mouseY, prevBtn) -> { level = if (level <= 1) 7 else level - 1; loadLevel(); return true }
                hit(mouseX, mouseY, nextBtn) -> { level = if (level >= 7) 1 else level + 1; loadLevel(); return true }
                hit(mouseX, mouseY, itemBtn) -> { setHeldItem(qtyF.method_1882().toIntOrNull() ?: 1); return true }
                hit(mouseX, mouseY, clearBtn) -> { send("clear_reward_item", mapOf("level" to level)); return true }
                hit(mouseX, mouseY, partyToggleBtn) -> { partyOn = !partyOn; return true }
                // The radius falls back to 50 when it is not a number. Levels go as a
                // comma-separated string, which is empty when no chip is on.
                hit(mouseX, mouseY, partySaveBtn) -> { send("set_party_share", mapOf("enabled" to partyOn, "radius" to (partyRadiusF.method_1882().toIntOrNull() ?: 50), "levels" to partyLvls.joinToString(",")));
                    return true }
                hit(mouseX, mouseY, saveLevelBtn) -> {
                    // The kill amount is only sent when the level allows kills. Fallbacks are 10
                    // for amounts, 3600 seconds for cooldown and 0 for both money bounds.
                    send("set_amount", mapOf("level" to level, "mode" to "CATCH", "value" to (catchAmtF.method_1882().toIntOrNull() ?: 10)))
                    if (canKill) send("set_amount", mapOf("level" to level, "mode" to "KILL", "value" to (killAmtF.method_1882().toIntOrNull() ?: 10)))
                    send("set_cooldown", mapOf("level" to level, "value" to (cooldownF.method_1882().toLongOrNull() ?: 3600L)))
                    send("set_reward_money", mapOf("level" to level, "min" to (minF.method_1882().toLongOrNull() ?: 0L), "max" to (maxF.method_1882().toLongOrNull() ?: 0L)))
                    return true
                }
                hit(mouseX, mouseY, backBtn) -> { field_22787?.method_1507(parent); return true }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * CloseBountyPayload is sent before the default close runs.
     */
    override fun method_25419() { ClientPlayNetworking.send(CloseBountyPayload()); super.method_25419() }
    override fun method_25421(): Boolean = false

    private fun renderLabel(context: class_332, tr: class_327, s: String, x: Int, y: Int) =
        context.method_27535(tr, Ui.colorize(s), x, y + 3, 0xFFFFFF)
    /**
     * Both edges are included, so a box at x 100 with width 16 also accepts 116. Neighbouring
     * chips 2 pixels apart therefore never overlap.
     */
    private fun hit(mouseX: Double, mouseY: Double, b: IntArray): Boolean =
        mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
}

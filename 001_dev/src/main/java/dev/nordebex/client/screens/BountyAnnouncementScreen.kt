/*
 * Lets an admin edit four chat announcement texts and send them to the server. method_25426
 * computes the layout from the window size and fills four text fields from
 * ClientBountyStateHolder.state. method_25394 draws the panel, a live preview under each field,
 * and two buttons. method_25402 hit-tests the buttons, which are stored as [x, y, w, h] arrays:
 * Save sends all four texts as one JSON map, and Back returns to the parent. Closing the screen
 * sends CloseBountyPayload.
 */
package dev.nordebex.client.screens

import com.google.gson.Gson
import dev.nordebex.client.ClientBountyStateHolder
import dev.nordebex.network.BountyAdminPayload
import dev.nordebex.network.CloseBountyPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** แก้ข้อความ Announcement (prefix/complete/reward/reroll out) แล้วส่งไป server */
@Environment(EnvType.CLIENT)
class BountyAnnouncementScreen(private val parent: class_437) : class_437(class_2561.method_43470("Announcement")) {

    private val gson = Gson()
    private val panelW = 380
    private var panelH = 220
    /**
     * sx is the shared left edge, panelX + 14, that fields, labels and previews align on.
     */
    private var panelX = 0; private var panelY = 0; private var sx = 0

    private lateinit var prefixF: class_342; private lateinit var completeF: class_342
    private lateinit var rewardF: class_342; private lateinit var rerollF: class_342
    /**
     * Each array holds x, y, width, height and is replaced in method_25426.
     */
    private var saveBtn = IntArray(4); private var backBtn = IntArray(4)
    private var yPrefix = 0; private var yComplete = 0; private var yReward = 0; private var yReroll = 0

    /**
     * Width panelW - 28 = 352 leaves 14 px on each side; method_37063 registers the field so the
     * closing super.method_25394 draws it.
     */
    private fun field(y: Int, init: String) = class_342(field_22793, sx, y, panelW - 28, 14, class_2561.method_43470("")).apply {
        method_1880(256); method_1852(init); method_37063(this)
    }

    override fun method_25426() {
        // Height is clamped to 248..292, so a window 240 tall gives 224, raised to 248, and a
        // window 400 tall gives 384, capped at 292.
        panelH = (field_22790 - 16).coerceIn(248, 292); panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2; sx = panelX + 14
        // คำนวณ y ของแต่ละ field
        yPrefix = panelY + 48; yComplete = panelY + 96; yReward = panelY + 144; yReroll = panelY + 192
        val st = ClientBountyStateHolder.state
        prefixF = field(yPrefix, st.msgPrefix); completeF = field(yComplete, st.msgComplete)
        rewardF = field(yReward, st.msgReward); rerollF = field(yReroll, st.msgRerollOut)

        // Both buttons sit 24 px above the panel bottom, and Back is right-aligned with a 14 px
        // margin.
        saveBtn = intArrayOf(panelX + 14, panelY + panelH - 24, 150, 18)
        backBtn = intArrayOf(panelX + panelW - 14 - 56, panelY + panelH - 24, 56, 18)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background is drawn first so the panel overlays it.
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        context.method_27535(tr, Ui.colorize("§b§lAnnouncement §7(แจ้งเตือนในแชท)"), sx, panelY + 12, 0xFFFFFF)
        Ui.sep(context, sx, panelY + 24, panelX + panelW - 14)

        // ── Live preview: prefix ปัจจุบัน + ข้อความใน field (ใส่ตัวอย่างแทน %quest%/%reward%) ──
        fun renderPreview(context: class_332, tr: class_327, label: String, f: class_342, fy: Int) {
            context.method_27535(tr, Ui.colorize(label), sx, fy - 11, 0xFFFFFF)
            // The stored prefix is used, not prefixF's text, so the Prefix row shows both: stored
            // "[B] " plus edited "[N] " previews "[B] [N] ".
            val tmpl = (ClientBountyStateHolder.state.msgPrefix + f.method_1882())
                .replace("%quest%", "จับธาตุหญ้า").replace("%reward%", "+1,500 +Rare Candy")
            // The label sits 11 px above the field, and the preview 16 px below it, trimmed to 344
            // px.
            context.method_27535(tr, Ui.colorize("§8» " + Ui.trimEllipsis(tr, tmpl, panelW - 36)), sx, fy + 16, 0xFFFFFF)
        }
        renderPreview(context, tr, "§7Prefix", prefixF, yPrefix)
        renderPreview(context, tr, "§7Complete §8%quest%", completeF, yComplete)
        renderPreview(context, tr, "§7Reward §8%reward%", rewardF, yReward)
        renderPreview(context, tr, "§7Reroll out", rerollF, yReroll)

        Ui.button(context, tr, saveBtn[0], saveBtn[1], saveBtn[2], saveBtn[3], "§aSave Announcement", mouseX, mouseY, 0xCC1EA64C.toInt())
        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)
        // Calling super last draws the registered fields over the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (isInside(mouseX, mouseY, saveBtn)) {
                // Saving neither closes the screen nor changes ClientBountyStateHolder.state
                // locally.
                val json = gson.toJson(mapOf("prefix" to prefixF.method_1882(), "complete" to completeF.method_1882(), "reward" to rewardF.method_1882(), "rerollOut" to rerollF.method_1882()))
                ClientPlayNetworking.send(BountyAdminPayload("set_messages", json)); return true
            }
            // field_22787 may be null, hence the safe call.
            if (isInside(mouseX, mouseY, backBtn)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }
    override fun method_25419() { ClientPlayNetworking.send(CloseBountyPayload()); super.method_25419() }
    override fun method_25421(): Boolean = false

    /**
     * Both ranges include their ends, so a save button at x=14, w=150 accepts x from 14 to 164.
     */
    private fun isInside(mouseX: Double, mouseY: Double, b: IntArray) = mouseX in b[0].toDouble()..(b[0] + b[2]).toDouble() && mouseY in b[1].toDouble()..(b[1] + b[3]).toDouble()
}

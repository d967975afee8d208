/*
 * Offers two actions on a ticket item, each sent as a BannerTicketActionPayload carrying "get" or
 * "set" through ClientPlayNetworking, plus Back to parent. Nothing in this screen changes local
 * state; the status line rereads ClientBannerConfig every frame, so it only changes when something
 * else updates that config. method_25426 positions the three rects, which the draw and click
 * handlers share.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import dev.midarex.network.BannerTicketActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TicketSectionScreen(private val parent: class_437) : class_437(class_2561.method_43470("Ticket")) {
    private val panelW = 320
    private val panelH = 160

    private var px = 0
    private var py = 0

    private var bGet = IntArray(4)
    private var bSet = IntArray(4)
    private var bBack = IntArray(4)

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        val bx = px + 16
        val bw = panelW - 32
        // Action buttons are 20 px tall and 8 px apart: 58 + 20 = 78, next at 86.
        bGet = intArrayOf(bx, py + 58, bw, 20)
        bSet = intArrayOf(bx, py + 86, bw, 20)
        bBack = intArrayOf(bx, py + panelH - 26, 70, 18)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        Ui.panel(context, px, py, panelW, panelH)
        val cx = px + panelW / 2
        // Status counts as set whenever itemNbt holds any non-whitespace text; its content is not
        // checked.
        val set = ClientBannerConfig.config.ticket.itemNbt.isNotBlank()
        context.method_27534(field_22793, Ui.colorize("§6§lPoké Materializer"), cx, py + 12, 0xFFFFFF)
        Ui.sep(context, px + 16, py + 26, px + panelW - 16)
        context.method_27534(field_22793, Ui.colorize("ตั้งค่าแล้ว: ${if (set) "§aYES" else "§cNO"}"), cx, py + 38, 0xFFFFFF)

        // The colour literal exceeds Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps the
        // same 32 bits, with alpha 0xCC.
        Ui.button(context, field_22793, bGet, "§aรับ Poké Materializer 1 ใบ", mouseX, mouseY, 0xCC1F4D1F.toInt())
        Ui.button(context, field_22793, bSet, "§eตั้งกุญแจจากไอเทมในมือ", mouseX, mouseY, 0xCC6A5A1A.toInt())
        Ui.button(context, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Branches are tried in order and the first hit rect wins.
            when {
                Ui.hit(bGet, mouseX, mouseY) -> {
                    // The screen stays open after sending.
                    ClientPlayNetworking.send(BannerTicketActionPayload("get"))
                    return true
                }
                Ui.hit(bSet, mouseX, mouseY) -> {
                    ClientPlayNetworking.send(BannerTicketActionPayload("set"))
                    return true
                }
                Ui.hit(bBack, mouseX, mouseY) -> {
                    field_22787?.method_1507(parent)
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25421() = false
}

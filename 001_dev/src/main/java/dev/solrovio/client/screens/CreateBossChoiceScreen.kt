/*
 * Offers two ways to create a boss, a single boss or a random pool, in a centered panel with a
 * Back button. Either choice saves pending edits, sends a create action to the server and returns
 * to the parent screen. Back returns without sending anything.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.network.BossActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Choose between creating a single boss or a random pool, then return to the parent screen. */
@Environment(EnvType.CLIENT)
class CreateBossChoiceScreen(private val parent: class_437) : class_437(class_2561.method_43470("Create")) {
    private val panelW = 260; private val panelH = 150
    private var px = 0; private var py = 0
    private var bNormal = IntArray(4); private var bRandom = IntArray(4); private var bBack = IntArray(4)

    override fun method_25426() {
        // The layout is rebuilt on every init. Buttons are 22 pixels tall and 32 apart, and on a
        // 240-pixel-high screen py = 45, which puts Back at y = 169.
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        bNormal = intArrayOf(px + 16, py + 38, panelW - 32, 22)
        bRandom = intArrayOf(px + 16, py + 70, panelW - 32, 22)
        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lCreate Boss"), px + panelW / 2, py + 14, 0xFFFFFF)
        Ui.button(c, field_22793, bNormal, "§aNormal §7— บอสเดี่ยวปกติ", mouseX, mouseY, 0xCC1F4D1F.toInt())
        Ui.button(c, field_22793, bRandom, "§dRandom §7— พูลสุ่มหลายตัว", mouseX, mouseY, 0xBB3D3D6B.toInt())
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            when {
                Ui.hit(bNormal, mx, my) -> { create(""); return true }
                Ui.hit(bRandom, mx, my) -> { create("pool"); return true }
                Ui.hit(bBack, mx, my) -> { field_22787?.method_1507(parent); return true }
            }
        }
        return super.method_25402(mx, my, b)
    }

    /**
     * sendSave runs before the create request, so pending edits go out ahead of it. The kind is
     * empty for a single boss and "pool" for a random pool.
     */
    private fun create(kind: String) {
        ClientBoss.sendSave()
        ClientPlayNetworking.send(BossActionPayload("create", "", kind))
        field_22787?.method_1507(parent)
    }

    override fun method_25421() = false
}

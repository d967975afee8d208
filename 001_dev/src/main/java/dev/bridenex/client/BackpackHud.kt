/*
 * Draws the backpack controls onto the vanilla inventory screen and hit-tests the mouse against
 * them. drawPanel draws the backslot cell and the visibility eye, then calls drawStoragePanel.
 * drawStoragePanel draws a slot grid sized by rows() from the equipped stack's capacity, but only
 * while the panel flag is set and the recipe book is closed. Both drawing methods write
 * BackpackClientFlags.hideStorageSlots and isInPanel reads it, so hit-testing follows the most
 * recent draw. handleEyeClick tests the same eye bounds as the drawing code, updates the local
 * BackVisualState entry and sends BpToggleModelPayload.
 */
package dev.bridenex.client

import dev.bridenex.BackpackApi
import dev.bridenex.BackpackClientFlags
import dev.bridenex.network.BpToggleModelPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * วาดบนหน้า inventory เวนิลล่า: แผงเก็บของ + ช่อง backslot + ไอคอนดวงตา
 */
@Environment(EnvType.CLIENT)
object BackpackHud {

    /**
     * These offsets are added to the left and top values the screen passes in, so the controls
     * move with the inventory window.
     */
    private const val EQUIP_X = 76 // ตำแหน่งช่อง backslot
    private const val EQUIP_Y = 43
    private const val EYE_X = 81 // ตำแหน่งและขนาดไอคอนดวงตา
    private const val EYE_Y = 33
    private const val EYE_W = 5
    private const val EYE_H = 5

    private val BACKSLOT = class_2960.method_60655("bridenex", "textures/item/backslot.png")

    /**
     * Returns 0 when there is no local player or the equipped stack has no capacity, and callers
     * then skip the storage panel.
     */
    private fun rows(): Int {
        val me = class_310.method_1551().field_1724 ?: return 0
        val size = BackpackApi.size(BackpackApi.equippedStack(me))
        // Rounds the capacity up to whole rows of nine and clamps the result to 1..6, so a size of
        // 20 gives 28 / 9 = 3 rows and a size of 100 gives 6.
        return if (size <= 0) 0 else ((size + 8) / 9).coerceIn(1, 6)
    }

    // ---- วาด ---------------------------------------------------------------

    fun drawPanel(ctx: class_332, left: Int, top: Int, mouseX: Int, mouseY: Int, recipeBookOpen: Boolean) {
        // The flag is set before anything is drawn, so isInPanel reports false while the recipe
        // book is open.
        BackpackClientFlags.hideStorageSlots = recipeBookOpen

        // ช่อง backslot วาดเสมอ
        cell(ctx, left + EQUIP_X, top + EQUIP_Y)
        ctx.method_25290(BACKSLOT, left + EQUIP_X + 1, top + EQUIP_Y + 1, 0f, 0f, 16, 16, 16, 16)

        // ดวงตา (สถานะ visible ของตัวเราเอง)
        val on = BackVisualState.myVisible()
        // The hover area is the 5x5 eye plus a one-pixel border on each side, which makes it 7x7;
        // handleEyeClick tests the same bounds.
        val hov = mouseX in (left + EYE_X - 1) until (left + EYE_X + EYE_W + 1) &&
            mouseY in (top + EYE_Y - 1) until (top + EYE_Y + EYE_H + 1)
        val base = if (on) 0xFF1EA64C.toInt() else 0xFFC0303E.toInt() // on: เขียว, off: แดง
        ctx.method_25294(left + EYE_X - 1, top + EYE_Y - 1,
            left + EYE_X + EYE_W + 1, top + EYE_Y + EYE_H + 1, 0xAA000000.toInt())
        ctx.method_25294(left + EYE_X, top + EYE_Y, left + EYE_X + EYE_W, top + EYE_Y + EYE_H,
            if (hov) base else darker(base, 0.82f))
        ctx.method_25294(left + EYE_X, top + EYE_Y, left + EYE_X + EYE_W, top + EYE_Y + 1, 0x66FFFFFF)

        drawStoragePanel(ctx, left, top, recipeBookOpen)
    }

    /** วาดพื้นแผงเก็บของและช่องตามจำนวนแถว เมื่อแผงเปิดอยู่ */
    fun drawStoragePanel(ctx: class_332, left: Int, top: Int, recipeBookOpen: Boolean) {
        BackpackClientFlags.hideStorageSlots = recipeBookOpen
        // The guards run in order: recipe book open, then no rows, then panel closed.
        if (recipeBookOpen) return
        val n = rows(); if (n <= 0) return
        if (!BackpackClientFlags.panelOpen) return
        // The frame reaches 5 pixels above and to the left of the first slot, and 4 pixels past
        // the 162-pixel width of nine 18-pixel columns; with 3 rows the frame is 54 + 9 = 63
        // pixels tall.
        val x0 = left + BackpackApi.storageX() - 5
        val y0 = top + BackpackApi.storageY() - 5
        val x1 = left + BackpackApi.storageX() + 162 + 4
        val y1 = top + BackpackApi.storageY() + n * 18 + 4
        ctx.method_25294(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0x55000000)
        ctx.method_25294(x0, y0, x1, y1, 0x33FFFFFF)
        ctx.method_25296(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x0 + 1, y0 + 1, x1 - 1, y0 + 12, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x0 + 1, y0 + 1, x1 - 1, y0 + 2, 0x66FFFFFF)
        ctx.method_25294(x0 + 1, y0 + 1, x0 + 2, y1 - 1, 0x66FFFFFF)
        for (row in 0 until n) for (c in 0 until 9) cell(ctx,
            left + BackpackApi.storageX() - 1 + c * 18,
            top + BackpackApi.storageY() - 1 + row * 18)
    }

    /** ตำแหน่งเมาส์อยู่ในพื้นที่แผงเก็บของหรือไม่ */
    fun isInPanel(left: Int, top: Int, mx: Double, my: Double): Boolean {
        if (BackpackClientFlags.hideStorageSlots) return false
        if (!BackpackClientFlags.panelOpen) return false
        val n = rows(); if (n <= 0) return false
        // The horizontal range runs from 8 pixels before storageX up to, but not including, the
        // screen's left edge, and the vertical range has an 8-pixel margin on both ends.
        return mx >= (left + BackpackApi.storageX() - 8) && mx < left &&
            my >= (top + BackpackApi.storageY() - 8) && my < (top + BackpackApi.storageY() + n * 18 + 8)
    }

    fun handleEyeClick(left: Int, top: Int, mx: Double, my: Double): Boolean {
        if (mx < left + EYE_X - 1 || mx >= left + EYE_X + EYE_W + 1 ||
            my < top + EYE_Y - 1 || my >= top + EYE_Y + EYE_H + 1
        ) return false

        // toggle self visibility
        val next = !BackVisualState.myVisible()
        // With no local player the click is still consumed, and nothing is stored or sent.
        val me = class_310.method_1551().field_1724 ?: return true
        // Tier, colour and model come from the existing entry, or from defaults if there is none,
        // so only the visible flag changes.
        BackVisualState.put(BackVisual(
            me.method_5845(),
            BackVisualState.get(me.method_5667())?.tier ?: "",
            next,
            BackVisualState.get(me.method_5667())?.color ?: 0xFFFFFF,
            BackVisualState.get(me.method_5667())?.model ?: ""
        ))
        // Sends the new visibility value so the server learns about the local change.
        ClientPlayNetworking.send(BpToggleModelPayload(next))
        return true
    }

    /**
     * Draws an 18x18 cell with a filled body, then one-pixel strips along the top and left edges
     * and along the bottom and right edges, each pair in its own colour.
     */
    private fun cell(ctx: class_332, x: Int, y: Int) {
        ctx.method_25294(x, y, x + 18, y + 18, 0x66000000)
        ctx.method_25294(x, y, x + 18, y + 1, 0x33000000)
        ctx.method_25294(x, y, x + 1, y + 18, 0x33000000)
        ctx.method_25294(x + 1, y + 17, x + 18, y + 18, 0x40FFFFFF)
        ctx.method_25294(x + 17, y + 1, x + 18, y + 18, 0x40FFFFFF)
    }

    /**
     * Keeps alpha and scales red, green and blue by f, clamping each to 0..255; with f = 0.82 a
     * channel of 30 becomes 24.6, which truncates to 24.
     */
    private fun darker(c: Int, f: Float): Int {
        val a = (c ushr 24) and 0xFF
        val r = (((c shr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((c shr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((c and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

}

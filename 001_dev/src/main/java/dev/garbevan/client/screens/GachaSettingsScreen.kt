/*
 * Builds a client-side settings panel for one gacha entry, found by its index in
 * ClientGacha.config. method_25426 centres the panel and stores each control's rectangle as a
 * four-int array of x, y, width and height. method_25394 draws from those arrays, and method_25402
 * tests clicks against the same arrays, so both must keep using the same layout. Clicks change the
 * Gacha object in place, call ClientGacha.sendSave for some edits, and send GachaActionPayload for
 * the key actions. The dragging field ties press, drag and release together so a slider follows
 * the mouse.
 */
package dev.garbevan.client.screens

import dev.garbevan.client.ClientGacha
import dev.garbevan.config.Gacha
import dev.garbevan.network.GachaActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.roundToInt

@Environment(EnvType.CLIENT)
class GachaSettingsScreen(private val parent: class_437, private val gachaIdx: Int) :
    class_437(class_2561.method_43470("Gacha Settings")) {

    private val panelW = 340
    private val panelH = 348

    /**
     * Returns null when gachaIdx is out of range, so every handler that uses it must cope with a
     * missing entry.
     */
    private fun gacha(): Gacha? = ClientGacha.config.gachas.getOrNull(gachaIdx)

    private var px = 0; private var py = 0

    // key item set/get
    private var bSetKey = intArrayOf(); private var bGetKey = intArrayOf()
    // auto animation toggle + animation command textbox
    private var bAuto = intArrayOf()
    private var bCmd = intArrayOf()
    // scale slider range
    private val minV = 0.1
    private val maxV = 5.0
    // cooldown / reward height / name height steppers
    private var bCdMinus = intArrayOf(); private var bCdPlus = intArrayOf()
    private var bRhMinus = intArrayOf(); private var bRhPlus = intArrayOf()
    private var bNhMinus = intArrayOf(); private var bNhPlus = intArrayOf()
    private var bBack = intArrayOf()
    private val trackW = 150
    private var itemTrackY = 0; private var pokeTrackY = 0
    private var trackX = 0

    /**
     * Set only by a press on a slider track and cleared on a left-button release, so drag events
     * know which scale to update.
     */
    private var dragging = 0 // 1=item, 2=pokemon

    /**
     * Every position is an offset from px and py, which centre the panel in field_22789 by
     * field_22790, so rebuilding the layout keeps all controls on the panel.
     */
    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        trackX = px + 130

        // (340 - 32 - 6) / 2 = 151, so the two key buttons plus their 6-pixel gap span the same
        // 308-pixel width as the full-width rows below.
        val bw = (panelW - 32 - 6) / 2
        bSetKey = intArrayOf(px + 16, py + 40, bw, 18)
        bGetKey = intArrayOf(px + 16 + bw + 6, py + 40, bw, 18)
        bAuto = intArrayOf(px + 16, py + 64, panelW - 32, 18)
        bCmd = intArrayOf(px + 16, py + 100, panelW - 32, 18)

        // cooldown / vertical offset steppers
        bCdMinus = intArrayOf(px + 150, py + 148, 20, 16)
        bCdPlus = intArrayOf(px + 220, py + 148, 20, 16)
        bRhMinus = intArrayOf(px + 150, py + 170, 20, 16)
        bRhPlus = intArrayOf(px + 220, py + 170, 20, 16)
        bNhMinus = intArrayOf(px + 150, py + 192, 20, 16)
        bNhPlus = intArrayOf(px + 220, py + 192, 20, 16)

        itemTrackY = py + 224
        pokeTrackY = py + 260

        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
    }

    private fun itemTrack() = intArrayOf(trackX, itemTrackY, trackW, 14)
    private fun pokeTrack() = intArrayOf(trackX, pokeTrackY, trackW, 14)

    /**
     * Maps a scale onto the track, the inverse of valueFromX; for example, 1.1 gives ((1.1 - 0.1)
     * / 4.9) * 150 = 30.6, truncated to trackX + 30.
     */
    private fun thumbX(v: Double) = trackX + (((v - minV) / (maxV - minV)) * trackW).toInt()
    /**
     * Clamps the pointer to the track, maps it linearly onto minV to maxV, then rounds to one
     * decimal; for example, trackX + 30 gives frac 0.2, so 0.1 + 0.98 = 1.08, which rounds to 1.1.
     */
    private fun valueFromX(mx: Double): Double {
        val frac = ((mx - trackX) / trackW).coerceIn(0.0, 1.0)
        val v = minV + frac * (maxV - minV)
        return (v * 10).roundToInt() / 10.0
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta) // dim the game behind
        Ui.panel(ctx, px, py, panelW, panelH)
        // The panel is drawn first, and the screen closes itself once the entry is gone, for
        // example after the list shrinks.
        val g = gacha() ?: run { method_25419(); return }

        ctx.method_27534(field_22793, Ui.colorize("§6§lSettings §7— ${Ui.trimEllipsis(field_22793, g.name, 150)}"), px + panelW / 2, py + 12, 0xFFFFFF)
        Ui.sep(ctx, px + 16, py + 26, px + panelW - 16)

        // --- key item set/get
        val keyState = if (g.keyItemNbt.isNotBlank()) "§aตั้งแล้ว" else "§cยังไม่ตั้ง"
        ctx.method_27535(
            field_22793,
            Ui.colorize("§7Key item ($keyState) §8— ถือไอเทมในมือแล้วกด Set:"),
            px + 16,
            py + 30,
            0xAAAAAA
        )
        Ui.button(ctx, field_22793, bSetKey, "§eSet key จากมือ", mouseX, mouseY, 0xCC6A5A1A.toInt())
        Ui.button(ctx, field_22793, bGetKey, "§aGet Key", mouseX, mouseY, 0xCC1F4D1F.toInt())

        // --- auto animation
        Ui.button(
            ctx, field_22793, bAuto, "Auto animation (armourers …play interact): ${if (g.autoAnimation) "§aON" else "§cOFF"}",
            mouseX, mouseY, if (g.autoAnimation) 0xCC1F4D1F.toInt() else 0xBB3D3D6B.toInt()
        )
        // --- animation command textbox
        val cmdShown = if (g.animationCommand.isBlank()) "§8(ไม่มี)"
        else "§f" + Ui.trimEllipsis(field_22793, g.animationCommand, panelW - 60)
        ctx.method_27535(
            field_22793,
            Ui.colorize("§7คำสั่งเสริมตอนสุ่ม §8{player} {gacha} {x} {y} {z}:"),
            px + 16,
            py + 90,
            0xAAAAAA
        )
        Ui.button(ctx, field_22793, bCmd, cmdShown, mouseX, mouseY)

        ctx.method_27535(field_22793, Ui.colorize("§8อนิเมชั่น: อ่านความยาวอัตโนมัติ (ให้รางวัลตอนจบ)"), px + 16, py + 129, 0x888888)

        // --- cooldown seconds
        ctx.method_27535(field_22793, Ui.colorize("§7คูลดาวน์หลังอนิเมชั่นจบ (วิ):"), px + 16, py + 151, 0xAAAAAA)
        Ui.button(ctx, field_22793, bCdMinus, "§c−", mouseX, mouseY)
        ctx.method_27534(field_22793, Ui.colorize("§f${fmt(g.cooldownSeconds)}"), px + 195, py + 152, 0xFFFFFF)
        Ui.button(ctx, field_22793, bCdPlus, "§a+", mouseX, mouseY)

        // --- reward item height
        ctx.method_27535(field_22793, Ui.colorize("§7ปรับสูง-ต่ำ reward (บล็อค):"), px + 16, py + 173, 0xAAAAAA)
        Ui.button(ctx, field_22793, bRhMinus, "§c−", mouseX, mouseY)
        ctx.method_27534(field_22793, Ui.colorize("§f${fmt(g.rewardYOffset)}"), px + 195, py + 174, 0xFFFFFF)
        Ui.button(ctx, field_22793, bRhPlus, "§a+", mouseX, mouseY)

        // --- name height
        ctx.method_27535(field_22793, Ui.colorize("§7ปรับสูง-ต่ำ ชื่อ (บล็อค):"), px + 16, py + 195, 0xAAAAAA)
        Ui.button(ctx, field_22793, bNhMinus, "§c−", mouseX, mouseY)
        ctx.method_27534(field_22793, Ui.colorize("§f${fmt(g.nameYOffset)}"), px + 195, py + 196, 0xFFFFFF)
        Ui.button(ctx, field_22793, bNhPlus, "§a+", mouseX, mouseY)

        // --- sliders
        slider(ctx, "§aขนาดไอเทม", g.itemScale, itemTrack(), mouseX, mouseY)
        slider(ctx, "§dขนาดโปเกม่อน", g.pokemonScale, pokeTrack(), mouseX, mouseY)

        Ui.button(ctx, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    /**
     * The value is clamped before drawing, so an out-of-range stored scale still puts the thumb on
     * the track and the readout shows the clamped number, not the stored one.
     */
    private fun slider(ctx: class_332, label: String, value: Double, tr: IntArray, mouseX: Int, mouseY: Int) {
        ctx.method_27535(field_22793, Ui.colorize(label), px + 16, tr[1] + 3, 0xFFFFFF)
        val midY = tr[1] + tr[3] / 2
        ctx.method_25294(trackX, midY - 1, trackX + trackW, midY + 1, 0x33FFFFFF) // track
        val v = value.coerceIn(minV, maxV)
        val tx = thumbX(v)
        ctx.method_25294(trackX, midY - 1, tx, midY + 1, 0xFF55AAFF.toInt()) // fill portion
        // The thumb spans tx - 2 to tx + 3, five pixels wide and matching the border drawn next,
        // over the full track height.
        ctx.method_25294(tx - 2, tr[1], tx + 3, tr[1] + tr[3], 0xFFFFFFFF.toInt()) // thumb
        Ui.border(ctx, tx - 2, tr[1], 5, tr[3], 0x55FFFFFF)
        ctx.method_27535(field_22793, Ui.colorize("§b${fmt(v)}x"), trackX + trackW + 8, tr[1] + 3, 0xFFFFFF)
    }

    /**
     * Whole numbers are printed through Long, so 10000000.0 reads "10000000.0" instead of "1.0E7";
     * other values use the default Double text.
     */
    private fun fmt(v: Double): String =
        if (v == v.toLong().toDouble()) "${v.toLong()}.0" else "$v"

    /**
     * Rounding to tenths after adding removes float drift, for example 0.3 + 0.1 =
     * 0.4000000000000001 becomes 0.4; the clamp keeps offsets in -2 to 2, so 2.0 + 0.1 stays 2.0.
     */
    private fun step(v: Double, d: Double): Double =
        (Math.round((v + d) * 10.0) / 10.0).coerceIn(-2.0, 2.0)

    /**
     * Only the left button is handled; the first control that matches returns true, so the order
     * of these checks decides which control gets a click on overlapping areas.
     */
    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            val g = gacha() ?: return super.method_25402(mx, my, b)

            // Cooldown moves in 0.5-second steps within 0 to 120 seconds.
            if (Ui.hit(bCdMinus, mx, my)) { g.cooldownSeconds = (g.cooldownSeconds - 0.5).coerceIn(0.0, 120.0); return true }
            if (Ui.hit(bCdPlus, mx, my))  { g.cooldownSeconds = (g.cooldownSeconds + 0.5).coerceIn(0.0, 120.0); return true }
            if (Ui.hit(bRhMinus, mx, my)) { g.rewardYOffset = step(g.rewardYOffset, -0.1); ClientGacha.sendSave(); return true }
            if (Ui.hit(bRhPlus, mx, my))  { g.rewardYOffset = step(g.rewardYOffset, 0.1);  ClientGacha.sendSave(); return true }
            if (Ui.hit(bNhMinus, mx, my)) { g.nameYOffset = step(g.nameYOffset, -0.1); ClientGacha.sendSave(); return true }
            if (Ui.hit(bNhPlus, mx, my))  { g.nameYOffset = step(g.nameYOffset, 0.1);  ClientGacha.sendSave(); return true }

            // A press on a track jumps the value straight to the pointer and starts a drag for
            // that slider.
            if (Ui.hit(itemTrack(), mx, my)) { g.itemScale = valueFromX(mx); dragging = 1; return true }
            if (Ui.hit(pokeTrack(), mx, my)) { g.pokemonScale = valueFromX(mx); dragging = 2; return true }

            if (Ui.hit(bAuto, mx, my)) {
                g.autoAnimation = !g.autoAnimation
                return true
            }
            // Pending edits are saved before the action is sent, so whatever handles the action
            // sees the current settings.
            if (Ui.hit(bSetKey, mx, my)) {
                ClientGacha.sendSave()
                ClientPlayNetworking.send(GachaActionPayload("setkey", g.id, ""))
                return true
            }
            if (Ui.hit(bGetKey, mx, my)) {
                ClientGacha.sendSave()
                ClientPlayNetworking.send(GachaActionPayload("getkey", g.id, ""))
                return true
            }
            // The command editor returns to this screen and writes its result straight into the
            // entry through the callback.
            if (Ui.hit(bCmd, mx, my)) {
                field_22787?.method_1507(
                    TextInputScreen(
                        this,
                        "คำสั่งเสริม",
                        g.animationCommand,
                        256
                    ) { g.animationCommand = it }
                )
                return true
            }
            if (Ui.hit(bBack, mx, my)) {
                field_22787?.method_1507(parent)
                return true
            }
        }
        return super.method_25402(mx, my, b)
    }

    /**
     * While a slider drag is active, the move is taken whatever button b reports; with no entry
     * the event is not handled.
     */
    override fun method_25403(mx: Double, my: Double, b: Int, dx: Double, dy: Double): Boolean {
        val g = gacha() ?: return false
        return when (dragging) {
            1 -> { g.itemScale = valueFromX(mx); true }
            2 -> { g.pokemonScale = valueFromX(mx); true }
            else -> super.method_25403(mx, my, b, dx, dy)
        }
    }

    /**
     * Only a left-button release ends a drag, matching the left-button press that started it.
     */
    override fun method_25406(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) dragging = 0
        return super.method_25406(mx, my, b)
    }

    override fun method_25421() = false
}

/*
 * Shows a modal popup where the player picks two starting Pokémon from
 * ClientRankState.startSelectPokemon while a 60-second countdown runs. Each render draws the
 * parent screen, advances the timer, then draws an overlay with one card per Pokémon and a confirm
 * button. The click handler repeats the same layout arithmetic to hit-test cards and the button,
 * toggling indices in starterSlots. Either an explicit confirm or the timer reaching zero calls
 * sendSelection, which sends a PokemonSelectionPayload and closes the screen, with the confirmed
 * flag preventing a second send.
 */
package dev.braralin.client.screens

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientRankState
import dev.braralin.client.RankSounds
import dev.braralin.network.PokemonSelectionPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * The parent may be null, in which case nothing is drawn behind the popup.
 */
@Environment(EnvType.CLIENT)
class StartSelectPopup(private val parent: class_437?) : class_437(class_2561.method_43470("Select Starters")), RankScreen {

    private val popupW = 340; private val popupH = 260
    /**
     * These stay zero until method_25426 centres the popup, and both drawing and click hit-testing
     * offset from them.
     */
    private var popupX = 0; private var popupY = 0

    /**
     * The click handler adds an index only while fewer than two are held, so this never exceeds
     * two entries.
     */
    private val starterSlots = mutableSetOf<Int>()  // indices 0..(n-1) of startSelectPokemon
    /**
     * This only counts down inside updateTimer, which runs from rendering, so time passes only
     * while the screen is being drawn.
     */
    private var timerSeconds = 60
    private var lastSecondTime = System.currentTimeMillis()
    /**
     * This is set before any send so the timer cannot auto-confirm after a manual confirm.
     */
    private var confirmed = false

    // =========================================================================
    // Init & Render
    // =========================================================================

    override fun method_25426() {
        super.method_25426()
        // For example, a width of 854 gives (854 - 340) / 2 = 257.
        popupX = (this.field_22789 - popupW) / 2
        popupY = (this.field_22790 - popupH) / 2
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Render parent screen behind
        parent?.method_25394(ctx, -1, -1, delta)
        // The parent is drawn with mouse at -1,-1 so it shows no hover state under the popup.
        super.method_25394(ctx, mouseX, mouseY, delta)

        // Timer tick
        updateTimer()

        // Dark overlay
        ctx.method_51448().method_22903()
        // The z shift of 400 lifts the overlay and popup above the parent's contents, and is
        // undone by the pop at the end.
        ctx.method_51448().method_46416(0f, 0f, 400f)
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000.toInt())

        drawPopup(ctx, mouseX, mouseY)

        ctx.method_51448().method_22909()
    }

    private fun updateTimer() {
        val now = System.currentTimeMillis()
        // Only one second is subtracted per call, so a three-second gap between frames still
        // counts as one second.
        if (now - lastSecondTime >= 1000L) {
            timerSeconds = (timerSeconds - 1).coerceAtLeast(0)
            lastSecondTime = now
            // Reaching zero triggers autoConfirm once, because confirmed is then true.
            if (timerSeconds <= 0 && !confirmed) autoConfirm()
        }
    }

    private fun autoConfirm() {
        confirmed = true
        // Default to first 2 if not enough selected
        if (starterSlots.size < 2) {
            starterSlots.clear()
            starterSlots.addAll(listOf(0, 1))
        }
        sendSelection()
    }

    private fun drawPopup(ctx: class_332, mouseX: Int, mouseY: Int) {
        RankUi.dialog(ctx, popupX, popupY, popupW, popupH)

        // Title
        ctx.method_25300(
            field_22793,
            "§bเลือกโปเกม่อน 2 ตัวที่จะเริ่มก่อน",
            popupX + popupW / 2, popupY + 10, 0xFFFFFF
        )
        // For example, 75 seconds shows 1:15 and 9 seconds shows 0:09.
        val mins = timerSeconds / 60
        val secs = timerSeconds % 60
        val timerColor = if (timerSeconds < 15) 0xFF4444 else 0xFFFFFF
        ctx.method_25300(
            field_22793,
            "§fเวลา: $mins:${secs.toString().padStart(2,'0')}",
            popupX + popupW / 2, popupY + 22, timerColor
        )

        val pokemon = ClientRankState.startSelectPokemon
        val cardW = 70; val cardH = 100; val cardPad = 8
        // For example, four cards give 4 * 78 - 8 = 304, so startX is popupX + 18.
        val totalW = pokemon.size * (cardW + cardPad) - cardPad
        val startX = popupX + (popupW - totalW) / 2
        val startY = popupY + 38

        pokemon.forEachIndexed { i, pk ->
            val cx = startX + i * (cardW + cardPad)
            val isSelected = i in starterSlots
            // The ranges are inclusive, so the right and bottom edge pixels count as hovering.
            val isHovered  = mouseX in cx..(cx + cardW) && mouseY in startY..(startY + cardH)

            // Selection takes priority over hover for the card colour.
            val bg = when { isSelected -> 0xCC2D5D2D.toInt(); isHovered -> 0x882D3D5D.toInt(); else -> 0x44222244 }
            ctx.method_25296(cx, startY, cx + cardW, startY + cardH, bg, darker(bg))

            // Selected indicator
            if (isSelected) {
                // Green border
                ctx.method_25294(cx, startY, cx + cardW, startY + 2, 0xFF44FF44.toInt())
                ctx.method_25294(cx, startY, cx + 2, startY + cardH, 0xFF44FF44.toInt())
                ctx.method_25294(cx, startY + cardH - 2, cx + cardW, startY + cardH, 0xFF44FF44.toInt())
                ctx.method_25294(cx + cardW - 2, startY, cx + cardW, startY + cardH, 0xFF44FF44.toInt())
                ctx.method_25300(field_22793, "§a✓", cx + cardW / 2, startY + 4, 0x44FF44)
            } else {
                drawBorder(ctx, cx, startY, cardW, cardH, isHovered)
            }

            // Pokémon sprite
            val stack = resolveIconStack(pk.iconNbt)
            // An empty stack draws no sprite, but the card and label are still drawn.
            if (!stack.method_7960()) {
                ctx.method_51448().method_22903()
                // A 16px icon scaled by 2.5 becomes 40px, centred at (70 - 40) / 2 = 15px into the
                // card.
                val scale = 2.5f; val iconPx = (16 * scale).toInt()
                val ix = cx + (cardW - iconPx) / 2; val iy = startY + 14
                ctx.method_51448().method_22904(ix.toDouble(), iy.toDouble(), 0.0)
                ctx.method_51448().method_22905(scale, scale, 1f)
                ctx.method_51427(stack, 0, 0); ctx.method_51448().method_22909()
            }

            // Name + gender
            val labelH = startY + cardH - 20
            ctx.method_25294(cx, labelH, cx + cardW, startY + cardH, 0x88000000.toInt())
            val gender = ClientRankState.genderSymbol(pk.gender)
            // Names are cut to seven characters to fit the 70px card.
            val nameShort = pk.displayName.take(7)
            ctx.method_25300(field_22793, "§f$nameShort$gender", cx + cardW / 2, labelH + 2, 0xFFFFFF)

            // Type icons
            val typeIconsW = pk.types.size * 18
            drawTypeIcons(ctx, pk.types, cx + (cardW - typeIconsW) / 2, labelH - 10)
        }

        // Confirm button
        val canConfirm = starterSlots.size >= 2
        val btnW = 160; val btnX = popupX + (popupW - btnW) / 2; val btnY = popupY + popupH - 36
        val hovBtn = mouseX in btnX..(btnX + btnW) && mouseY in btnY..(btnY + 22)
        // Below two selections, the button uses a dim colour and no hover highlight.
        val btnBg = when { canConfirm && hovBtn -> 0xCC44AA44.toInt(); canConfirm -> 0xCC336633.toInt(); else -> 0x662D2D55 }
        ctx.method_25296(btnX, btnY, btnX + btnW, btnY + 22, btnBg, darker(btnBg))
        drawBorder(ctx, btnX, btnY, btnW, 22, canConfirm && hovBtn)
        val btnLabel = if (canConfirm) "§a✦ Confirm (${starterSlots.size}/2)" else "§7Select 2 (${starterSlots.size}/2)"
        ctx.method_25300(field_22793, btnLabel, btnX + btnW / 2, btnY + 7, 0xFFFFFF)
    }

    // =========================================================================
    // Input
    // =========================================================================

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only left clicks select cards or confirm, and other buttons go to the default handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)

        val pokemon = ClientRankState.startSelectPokemon
        // This geometry must match drawPopup exactly, or clicks will miss the drawn cards.
        val cardW = 70; val cardH = 100; val cardPad = 8
        val totalW = pokemon.size * (cardW + cardPad) - cardPad
        val startX = popupX + (popupW - totalW) / 2; val startY = popupY + 38

        pokemon.forEachIndexed { i, _ ->
            val cx = startX + i * (cardW + cardPad)
            if (mouseX in cx.toDouble()..((cx + cardW).toDouble()) && mouseY in startY.toDouble()..((startY + cardH).toDouble())) {
                RankSounds.click()
                // Clicking a selected card deselects it, and clicking a third card while two are
                // held plays the sound but changes nothing.
                if (i in starterSlots) starterSlots.remove(i)
                else if (starterSlots.size < 2) starterSlots.add(i)
                return true
            }
        }

        // Confirm button
        val canConfirm = starterSlots.size >= 2
        val btnW = 160; val btnX = popupX + (popupW - btnW) / 2; val btnY = popupY + popupH - 36
        // The button only reacts once two starters are chosen.
        if (canConfirm && mouseX in btnX.toDouble()..((btnX + btnW).toDouble()) && mouseY in btnY.toDouble()..((btnY + 22).toDouble())) {
            RankSounds.click(); confirmed = true; sendSelection(); return true
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    private fun sendSelection() {
        // My full Pokémon selection = all indices of selectMyPokemon
        val selectedSlotsList = ClientRankState.selectMyPokemon.indices.toList()
        ClientPlayNetworking.send(PokemonSelectionPayload(selectedSlotsList, starterSlots.sorted()))
        // Setting the screen to null closes the popup entirely rather than returning to the
        // parent.
        class_310.method_1551().method_1507(null)  // Close popup
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape is consumed, so the popup ends only through confirm or the timer.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return true  // Can't close via ESC
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    // Scales the RGB channels by f, keeping alpha
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun drawBorder(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        val c = if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF
        ctx.method_25294(x, y, x + w, y + 1, c)
        ctx.method_25294(x, y, x + 1, y + h, c)
        // The bottom and right edges AND the colour with 0x55FFFFFF, which keeps RGB and masks the
        // alpha bits, so 0x44 stays 0x44.
        ctx.method_25294(x, y + h - 1, x + w, y + h, c and 0x55FFFFFF)
        ctx.method_25294(x + w - 1, y, x + w, y + h, c and 0x55FFFFFF)
    }

    private fun resolveIconStack(nbt: String): class_1799 = ClientCobblemonBridge.resolveNbtStack(nbt)

    private fun drawTypeIcons(ctx: class_332, types: List<String>, x: Int, y: Int) {
        types.forEachIndexed { i, type ->
            try {
                // Type names are lowercased into a texture path, and a null identifier is skipped.
                val typeId = class_2960.method_12829("cobblemon:textures/gui/types/${type.lowercase()}.png")
                if (typeId != null) {
                    // Each icon is drawn at 16x8 from its full 16x8 texture, stepping 18px to the
                    // right.
                    ctx.method_25290(typeId, x + i * 18, y, 0f, 0f, 16, 8, 16, 8)
                }
            } catch (_: Exception) {}
        }
    }

}

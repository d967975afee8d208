package dev.braralin.client.screens

import com.mojang.blaze3d.systems.RenderSystem
import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientPokemonData
import dev.braralin.client.ClientRankState
import dev.braralin.client.HeadIcon
import dev.braralin.client.RankSounds
import dev.braralin.network.PokemonSelectionPayload
import dev.braralin.network.SelectReadyPayload
import java.util.UUID
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5251
import org.lwjgl.glfw.GLFW

/**
 * Selection screen shown before a ranked battle: the left column lists the player's own Pokémon,
 * which can be clicked to pick up to four; the right column shows the opponent's team read-only;
 * the centre shows both heads; a button at the bottom sends the pick and the ready flag to the
 * server.
 */
@Environment(EnvType.CLIENT)
class SelectBattleScreen : class_437(class_2561.method_43470("Select Battle")), RankScreen {

    // ── Layout ────────────────────────────────────────────────────────────
    private val panelW = 520
    private val panelH = 320
    /**
     * Panel origin starts at zero and is only set in method_25426, so every draw and hit-test
     * below depends on that having run first.
     */
    private var panelX = 0; private var panelY = 0
    private val rowH   = 28
    /**
     * One row pitch is rowH + rowGap = 32 px, so row i starts at startY + 32 * i in the drawing
     * code and in the click handler alike.
     */
    private val rowGap = 4
    private val sideW  = 150
    /**
     * Item icons are drawn at 16 units and scaled by iconSize / 16 = 1.375 to fill 22 px.
     */
    private val iconSize = 22

    // ── State ──────────────────────────────────────────────────────────────
    private val selectedSlots = LinkedHashSet<Int>()
    /**
     * Local copy of this client's ready flag, flipped by the ready button and cleared when a slot
     * is deselected; ClientRankState.mySelectReady is what the header strip shows.
     */
    private var iAmReady = false
    /**
     * Read once when the screen is built and then only counted down locally by updateTimer; later
     * changes in ClientRankState do not reach this field.
     */
    private var timerSeconds = ClientRankState.selectTimerSeconds
    /**
     * Reference time for the countdown; each decrement resets it to the current frame's time.
     */
    private var lastSecondTime = System.currentTimeMillis()

    // Held item size
    private val heldSlot = 18

    // ── Tooltip state ──────────────────────────────────────────────────────
    private var tipLines: List<class_2561>? = null
    /**
     * Tooltip text and position are collected while rows are drawn and consumed at the end of the
     * same frame.
     */
    private var tipX = 0; private var tipY = 0

    // ── Stat colors ────────────────────────────────────────────────────────
    private val statColor = intArrayOf(
        0x4CC94C, 0xE34B3B, 0xF5E03C, 0xA45FD6, 0xF0922E, 0x4F9FE0
    )
    /**
     * Parallel to statColor: index 0..5 picks both the label and the colour in statLine.
     */
    private val statLabel = arrayOf("HP","Atk","Def","SpA","SpD","Spe")

    // ── Init ───────────────────────────────────────────────────────────────
    override fun method_25426() {
        super.method_25426()
        // Centres the panel; for example a 854-wide screen gives panelX = (854 - 520) / 2 = 167.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    // ── Render ─────────────────────────────────────────────────────────────
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // The countdown advances only while frames render, because it runs inside the render call.
        updateTimer()
        // Cleared every frame so the tooltip appears only when some row set it during this frame's
        // drawing.
        tipLines = null

        // Draw order sets layering: later calls paint over earlier ones, and the tooltip is drawn
        // after all of them.
        drawPanel(ctx)
        drawHeader(ctx)
        drawMyPokemon(ctx, mouseX, mouseY)
        drawOpponentPokemon(ctx, mouseX, mouseY)
        drawCenterInfo(ctx)
        drawReadyButton(ctx, mouseX, mouseY)

        // Tooltip rendered last (on top of everything)
        tipLines?.let { ctx.method_51434(field_22793, it, tipX, tipY) }
    }

    private fun updateTimer() {
        val now = System.currentTimeMillis()
        // At most one second is removed per frame, and the reference time jumps to now, so a gap
        // longer than a second still counts as one tick.
        if (now - lastSecondTime >= 1000) {
            // Clamped at zero; nothing on this screen reacts when the count reaches zero.
            timerSeconds = (timerSeconds - 1).coerceAtLeast(0)
            lastSecondTime = now
        }
    }

    // ── Panel ──────────────────────────────────────────────────────────────
    private fun drawPanel(ctx: class_332) {
        RankUi.panel(ctx, panelX, panelY, panelW, panelH)
    }

    // ── Header ────────────────────────────────────────────────────────────
    private fun drawHeader(ctx: class_332) {
        val titleH = 18
        val titleW = 180
        // Centres the 180-px title box: (520 - 180) / 2 = 170 px from the panel's left edge.
        val tx = panelX + (panelW - titleW) / 2
        val ty = panelY + 6

        // A translucent fill, then one-pixel top, right, left and bottom edges; the top and left
        // edges are brighter than the bottom and right.
        ctx.method_25294(tx, ty, tx + titleW, ty + titleH, 0x66222244)
        ctx.method_25294(tx, ty, tx + titleW, ty + 1, 0x66FFFFFF)
        ctx.method_25294(tx + titleW - 1, ty, tx + titleW, ty + titleH, 0x33FFFFFF)
        ctx.method_25294(tx, ty, tx + 1, ty + titleH, 0x66FFFFFF)
        ctx.method_25294(tx, ty + titleH - 1, tx + titleW, ty + titleH, 0x33FFFFFF)

        ctx.method_25300(field_22793, "§b§lRanked Battle",
            panelX + panelW / 2, ty + 5, 0xFFFFFF)

        // Timer
        val mins = timerSeconds / 60; val secs = timerSeconds % 60
        // The timer turns red for the last 29 seconds.
        val timerColor = if (timerSeconds < 30) 0xFF4444 else 0xFFFFFF
        // Seconds are zero-padded, so 65 seconds shows as 1:05.
        val timerStr = "§fเวลา: $mins:${secs.toString().padStart(2,'0')}"
        ctx.method_25300(field_22793, timerStr,
            panelX + panelW / 2, ty + titleH + 4, timerColor)

        // Ready indicators
        if (ClientRankState.mySelectReady) {
            // Thin green strip across the top-left half when this client is ready; the opponent's
            // strip is the mirror on the right half.
            ctx.method_25294(panelX + 2, panelY + 2, panelX + panelW/2 - 4, panelY + 4, 0xFF44FF44.toInt())
        }
        if (ClientRankState.opponentSelectReady) {
            ctx.method_25294(panelX + panelW/2 + 4, panelY + 2, panelX + panelW - 2, panelY + 4, 0xFF44FF44.toInt())
        }
    }

    // ── My Pokémon panel (left) ──────────────────────────────────────────
    private fun drawMyPokemon(ctx: class_332, mouseX: Int, mouseY: Int) {
        val pokemon = ClientRankState.selectMyPokemon
        val startX  = panelX + 12
        // Rows start 46 px down, below the title and timer lines.
        val startY  = panelY + 46

        pokemon.forEachIndexed { i, pk ->
            val py = startY + i * (rowH + rowGap)
            // This return leaves drawMyPokemon entirely, not just this row; since rows only move
            // down, every later row would overflow too. With panelH 320 the limit is panelY + 282,
            // so rows 0 to 6 are drawn (row 6 ends at 266, row 7 would end at 298).
            if (py + rowH > panelY + panelH - 38) return // skip rows that overflow above button

            val isSelected = i in selectedSlots
            // Inclusive ranges, so the pixel at startX + sideW and at py + rowH still count as
            // hovered.
            val isHovered  = mouseX in startX..(startX + sideW) && mouseY in py..(py + rowH)

            // Selection wins over hover, so a selected row keeps its green background under the
            // mouse.
            val bg = when {
                isSelected -> 0xCC2D5D2D.toInt()
                isHovered  -> 0x882D3D5D.toInt()
                else       -> 0x442D2D55
            }

            // Vertical gradient from the row colour to the same colour at 66% brightness.
            ctx.method_25296(startX, py, startX + sideW, py + rowH, bg, darker(bg))

            if (isSelected) {
                drawSelectedFrame(ctx, startX, py, sideW, rowH)
            } else {
                drawBorder(ctx, startX, py, sideW, rowH, isHovered)
            }

            drawMyRow(ctx, pk, startX + 2, py + 2, sideW - 4, rowH - 4)

            // Collect tooltip — rendered at end of render() so it is top-most
            if (isHovered) { buildTip(pk); tipX = mouseX; tipY = mouseY }
        }
    }

    // ── Opponent Pokémon panel (right) ───────────────────────────────────
    private fun drawOpponentPokemon(ctx: class_332, mouseX: Int, mouseY: Int) {
        val pokemon = ClientRankState.selectOpponentPokemon
        // Mirrors the left column: 520 - 12 - 150 puts the right column at panelX + 358.
        val startX  = panelX + panelW - 12 - sideW
        val startY  = panelY + 46

        pokemon.forEachIndexed { i, pk ->
            val py = startY + i * (rowH + rowGap)
            if (py + rowH > panelY + panelH - 38) return

            // Opponent rows always use the plain background and border, with no hover state or
            // tooltip, and the click handler never tests them.
            val bg = 0x442D2D55
            ctx.method_25296(startX, py, startX + sideW, py + rowH, bg, darker(bg))
            drawBorder(ctx, startX, py, sideW, rowH, false)
            drawOpponentRow(ctx, pk, startX + 2, py + 2, sideW - 4, rowH - 4)
        }
    }

    // ── My Pokémon row (list mode, no tooltip) ────────────────────────────
    private fun drawMyRow(ctx: class_332, pk: ClientPokemonData, x: Int, y: Int, w: Int, h: Int) {
        // Pokemon icon, mirrored horizontally; culling is off so the flipped faces still render
        val stack = resolveIconStack(pk.iconNbt)
        if (!stack.method_7960()) {
            val m = ctx.method_51448()
            m.method_22903()
            val s = iconSize / 16f
            // The origin moves to the icon's right edge and the x scale is negated, so an icon
            // drawn at 0,0 extends 22 px leftward back to x, mirrored.
            m.method_22904((x + iconSize).toDouble(), (y + (h - iconSize) / 2).toDouble(), 0.0)
            m.method_22905(-s, s, s)
            ctx.method_51452()
            RenderSystem.disableCull()
            ctx.method_51427(stack, 0, 0)
            ctx.method_51452()
            RenderSystem.enableCull()
            m.method_22909()
        }

        // Right-side: held item icon
        val infoX = x + iconSize + 4
        // Held slot sits 2 px in from the row's right edge and is centred vertically.
        val hx = x + w - heldSlot - 2
        val hy = y + (h - heldSlot) / 2
        drawHeldSlot(ctx, pk.heldIconNbt, hx, hy)

        // Center: name (clipped to fit between icon and held slot)
        val gender = ClientRankState.genderSymbol(pk.gender)
        val shiny  = if (pk.shiny) " §e✦" else ""
        // Width available for the name between the icon column and the held slot, leaving a 3 px
        // gap.
        val nameMax = hx - infoX - 3
        val name = trimTo(field_22793, pk.displayName + shiny, nameMax)
        ctx.method_25303(field_22793, "§f$name $gender", infoX, y + 2, 0xFFFFFF)

        // Type icons
        drawTypeIcons(ctx, pk.types, infoX, y + h - 10)
    }

    // Held item slot drawn as a miniature inventory frame
    private fun drawHeldSlot(ctx: class_332, heldNbt: String, x: Int, y: Int) {
        // Dark square, then one-pixel light top and left edges; the item is drawn 1 px inside when
        // the resolved stack is not empty.
        ctx.method_25294(x, y, x + heldSlot, y + heldSlot, 0x55000000)
        ctx.method_25294(x, y, x + heldSlot, y + 1, 0x33FFFFFF)
        ctx.method_25294(x, y, x + 1, y + heldSlot, 0x33FFFFFF)
        val stack = resolveIconStack(heldNbt)
        if (!stack.method_7960()) ctx.method_51427(stack, x + 1, y + 1)
    }

    private fun trimTo(tr: class_327, text: String, maxW: Int): String {
        // Text is returned unchanged when it already fits, or when maxW is zero or negative.
        if (maxW <= 0 || tr.method_1727(text) <= maxW) return text
        var s = text
        // Characters are dropped from the end until the text plus an ellipsis fits; if nothing
        // fits, only the ellipsis is returned.
        while (s.isNotEmpty() && tr.method_1727("$s…") > maxW) s = s.dropLast(1)
        return "$s…"
    }

    private fun buildTip(pk: ClientPokemonData) {
        val lines = mutableListOf<class_2561>()
        val gender = ClientRankState.genderSymbol(pk.gender)
        val shiny  = if (pk.shiny) " §e✦" else ""
        lines += class_2561.method_43470("§f${pk.displayName}  §7Lv §f${pk.level} $gender$shiny")
        // Ability, nature and OT lines are omitted when blank, while the held line is always
        // present and shows "-" when there is no item name.
        if (pk.ability.isNotBlank()) lines += class_2561.method_43470("§7Ability: §f${pk.ability}")
        if (pk.nature.isNotBlank())  lines += class_2561.method_43470("§7Nature: §f${pk.nature}")
        if (pk.ot.isNotBlank())      lines += class_2561.method_43470("§7OT: §f${pk.ot}")
        lines += class_2561.method_43470("§7Held: §f${pk.heldItemName.ifBlank { "-" }}")
        // IV and EV lines appear only when their lists are non-empty.
        if (pk.ivs.isNotEmpty()) lines += statLine("IV", pk.ivs)
        if (pk.evs.isNotEmpty()) lines += statLine("EV", pk.evs)
        if (pk.moves.isNotEmpty()) {
            lines += class_2561.method_43470("§7Moves: §f${pk.moves.joinToString(", ")}")
        }
        tipLines = lines
    }

    private fun statLine(prefix: String, vals: List<Int>): class_2561 {
        val root = class_2561.method_43470("§7$prefix ")
        // Always six entries; missing values show as 0 and values past index 5 are ignored.
        for (i in 0 until 6) {
            root.method_10852(
                class_2561.method_43470("${statLabel[i]}${vals.getOrElse(i){0}} ")
                    .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(statColor[i])))
            )
        }
        // Each stat is appended as a separately coloured child of the grey prefix text.
        return root
    }

    // ── Opponent Pokémon row (compact, no held item) ──────────────────────
    private fun drawOpponentRow(ctx: class_332, pk: ClientPokemonData, x: Int, y: Int, w: Int, h: Int) {
        val stack = resolveIconStack(pk.iconNbt)
        val gender = ClientRankState.genderSymbol(pk.gender)

        val infoX = x + 4
        // The opponent's name is not trimmed, unlike on the player's own rows.
        ctx.method_25303(field_22793, "§f${pk.displayName} $gender", infoX, y+2, 0xFFFFFF)
        drawTypeIcons(ctx, pk.types, infoX, y + h - 10)

        // Icon at the right edge of the row
        if (!stack.method_7960()) {
            // Icon is placed 2 px from the row's right edge and centred vertically, unmirrored.
            val iconX = x + w - iconSize - 2
            val m = ctx.method_51448()
            m.method_22903()
            val s = iconSize / 16f
            m.method_22904(iconX.toDouble(), (y + (h - iconSize) / 2).toDouble(), 0.0)
            // Only x and y are scaled, unlike the mirrored icon on the player's rows, which also
            // scales z.
            m.method_22905(s, s, 1f)
            ctx.method_51427(stack, 0, 0)
            m.method_22909()
        }
    }

    private fun drawTypeIcons(ctx: class_332, types: List<String>, x: Int, y: Int) {
        types.forEachIndexed { i, type ->
            val typeId = class_2960.method_12829(
                "cobblemon:textures/gui/types/${type.lowercase()}.png") ?: return@forEachIndexed
            try {
                // Each type badge is a 16×8 texture, with badges spaced 18 px apart.
                ctx.method_25290(typeId, x + i * 18, y, 0f, 0f, 16, 8, 16, 8)
            } catch (e: Exception) {
                // If drawing the texture throws, a coloured rectangle of the same size takes its
                // place.
                ctx.method_25294(x + i*18, y, x + i*18 + 16, y + 8, typeColor(type))
            }
        }
    }

    // ── Center: heads + VS ────────────────────────────────────────────────
    private fun drawCenterInfo(ctx: class_332) {
        val client = class_310.method_1551()
        val player = client.field_1724
        val myUuid: UUID? = player?.method_5667()
        // A missing or malformed opponent UUID becomes null, and then no opponent head is drawn;
        // the box and name still are.
        val opUuid: UUID? = try { UUID.fromString(ClientRankState.opponentUuid) } catch (e: Exception) { null }
        val myName  = player?.method_5477()?.string ?: "?"
        val opName  = ClientRankState.selectOpponentName

        val headSize  = 36
        // Heads are centred 10 px above the panel's middle, at panelY + 150.
        val centerCY  = panelY + panelH / 2 - 10              // vertical center of heads
        val headY     = centerCY - headSize / 2                 // top of head row

        val centerX   = panelX + panelW / 2
        val headGap   = 40                                       // gap between each head and the center
        // With centerX = panelX + 260, the left head spans panelX + 184 to 220 and the right head
        // starts at panelX + 300, leaving an 80-px gap for the VS text.
        val leftHX    = centerX - headSize - headGap
        val rightHX   = centerX + headGap

        // Background boxes for heads
        fun drawHeadBoxBg(x: Int, y: Int) {
            // A 1-px light frame behind a dark square of the head's size.
            ctx.method_25294(x - 1, y - 1, x + headSize + 1, y + headSize + 1, 0x88FFFFFF.toInt())
            ctx.method_25294(x, y, x + headSize, y + headSize, 0xFF222244.toInt())
        }
        drawHeadBoxBg(leftHX, headY)
        drawHeadBoxBg(rightHX, headY)

        if (myUuid != null) HeadIcon.draw(ctx, myUuid, myName, leftHX, headY, headSize)
        // The extra true argument is passed only for the opponent's head.
        if (opUuid != null) HeadIcon.draw(ctx, opUuid, opName, rightHX, headY, headSize, true)

        // VS centered between heads
        ctx.method_25300(field_22793, "§c§lVS", centerX, centerCY - 4, 0xFF4444)

        // Names below heads
        ctx.method_25300(field_22793, "§f$myName", leftHX + headSize/2, headY + headSize + 4, 0xFFFFFF)
        ctx.method_25300(field_22793, "§f$opName", rightHX + headSize/2, headY + headSize + 4, 0xFFFFFF)
    }

    // ── Ready button ──────────────────────────────────────────────────────
    private fun drawReadyButton(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Selection is capped at four in the click handler, so this is true exactly when four
        // slots are picked.
        val canReady = selectedSlots.size >= 4
        val rbW = 200; val rbH = 22
        val rbX = panelX + (panelW - rbW) / 2
        // The button top is panelY + 290, just under the row cutoff at panelY + 282, so rows and
        // button never overlap.
        val rbY = panelY + panelH - rbH - 8

        val hovReady = mouseX in rbX..(rbX+rbW) && mouseY in rbY..(rbY+rbH)
        val bg = when {
            // The ready colour overrides hover, so a ready button does not change when hovered.
            iAmReady              -> 0xCC887722.toInt()
            canReady && hovReady  -> 0xCC44AA44.toInt()
            canReady              -> 0xCC336633.toInt()
            else                  -> 0x882D2D55.toInt()
        }
        ctx.method_25296(rbX, rbY, rbX + rbW, rbY + rbH, bg, darker(bg))
        // A 1-px accent line along the bottom edge appears only when the button is clickable and
        // hovered.
        if (canReady && hovReady) ctx.method_25294(rbX+1, rbY+rbH-1, rbX+rbW-1, rbY+rbH, 0x66FFC24D)
        drawBorder(ctx, rbX, rbY, rbW, rbH, canReady && hovReady)

        val label = when {
            // The label always counts against four, for example "Select 4 (2/4)" before the cap is
            // reached.
            iAmReady -> "§e✓ Ready (${selectedSlots.size}/4)"
            canReady -> "§a✦ Ready (${selectedSlots.size}/4)"
            else     -> "§7Select 4 (${selectedSlots.size}/4)"
        }
        ctx.method_25300(field_22793, label, rbX + rbW / 2, rbY + 7, 0xFFFFFF)
    }

    // ── Input ──────────────────────────────────────────────────────────────
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button selects rows or presses Ready; other buttons go straight to the
        // base handler.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)

        val pokemon = ClientRankState.selectMyPokemon
        val startX  = panelX + 12
        val startY  = panelY + 46

        pokemon.forEachIndexed { i, _ ->
            val py = startY + i * (rowH + rowGap)
            // Same row geometry as drawMyPokemon, so a click hits the row drawn under the mouse.
            if (mouseX in startX.toDouble()..(startX + sideW).toDouble() && mouseY in py.toDouble()..(py+rowH).toDouble()) {
                RankSounds.click()
                if (i in selectedSlots) {
                    selectedSlots.remove(i)
                    // Removing a slot while ready also withdraws readiness and tells the server,
                    // since the team no longer has four.
                    if (iAmReady) {
                        iAmReady = false
                        ClientPlayNetworking.send(SelectReadyPayload(false))
                    }
                } else {
                    // A fifth pick is silently ignored, but still plays the click sound and
                    // consumes the event.
                    if (selectedSlots.size < 4) selectedSlots.add(i)
                }
                return true
            }
        }

        val canReady = selectedSlots.size >= 4
        val rbW = 200; val rbH = 22
        val rbX = panelX + (panelW - rbW) / 2
        val rbY = panelY + panelH - rbH - 8
        if (canReady && mouseX in rbX.toDouble()..(rbX+rbW).toDouble() && mouseY in rbY.toDouble()..(rbY+rbH).toDouble()) {
            RankSounds.click()
            // The button is only live with four slots picked; each click flips readiness.
            iAmReady = !iAmReady
            if (iAmReady) {
                // On becoming ready, the chosen indices are sent in ascending order before the
                // ready flag, with an empty second list; unreadying sends only the flag.
                ClientPlayNetworking.send(PokemonSelectionPayload(selectedSlots.toList().sorted(), emptyList()))
            }
            ClientPlayNetworking.send(SelectReadyPayload(iAmReady))
            return true
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape is consumed here, so the screen cannot be closed with it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    // ── Drawing helpers ────────────────────────────────────────────────────

    private fun darker(argb: Int, f: Float = 0.66f): Int {
        // Alpha is kept and RGB is scaled; for example 0x442D2D55 becomes 0x441D1D38 (45 × 0.66 =
        // 29, 85 × 0.66 = 56).
        val a = argb ushr 24 and 0xFF
        val r = ((argb ushr 16 and 0xFF) * f).toInt().coerceIn(0,255)
        val g = ((argb ushr  8 and 0xFF) * f).toInt().coerceIn(0,255)
        val b = ((argb        and 0xFF) * f).toInt().coerceIn(0,255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun drawSelectedFrame(ctx: class_332, x: Int, y: Int, w: Int, h: Int) {
        // Four 2-px green bars drawn inside the row's bounds.
        ctx.method_25294(x, y, x + w, y + 2, 0xFF44FF44.toInt())
        ctx.method_25294(x, y, x + 2, y + h, 0xFF44FF44.toInt())
        ctx.method_25294(x, y + h - 2, x + w, y + h, 0xFF44FF44.toInt())
        ctx.method_25294(x + w - 2, y, x + w, y + h, 0xFF44FF44.toInt())
    }

    private fun drawBorder(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        val c = if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF
        ctx.method_25294(x,         y,         x + w, y + 1,     c)   // top
        ctx.method_25294(x,         y,         x + 1, y + h,     c)   // left
        // The bottom and right edges use the colour ANDed with 0x55FFFFFF, which masks the alpha
        // byte and leaves RGB unchanged.
        ctx.method_25294(x,         y + h - 1, x + w, y + h,     c and 0x55FFFFFF) // bottom (dim)
        ctx.method_25294(x + w - 1, y,         x + w, y + h,     c and 0x55FFFFFF) // right (dim)
    }

    /**
     * Both icon draws check the returned stack for emptiness, so rows with no icon or held item
     * simply skip that draw.
     */
    private fun resolveIconStack(nbt: String) = ClientCobblemonBridge.resolveNbtStack(nbt)


    /**
     * Fallback colours for the type badges, used only when the texture draw throws; the name is
     * uppercased first, and unknown types get grey.
     */
    private fun typeColor(type: String): Int = when (type.uppercase()) {
        "FIRE" -> 0xBBFF4422.toInt();    "WATER" -> 0xBB4488FF.toInt()
        "GRASS" -> 0xBB44AA22.toInt();   "ELECTRIC" -> 0xBBFFDD00.toInt()
        "PSYCHIC" -> 0xBBFF5588.toInt(); "ICE" -> 0xBB88DDFF.toInt()
        "DRAGON" -> 0xBB5544FF.toInt();  "DARK" -> 0xBB444433.toInt()
        "FIGHTING" -> 0xBBCC4422.toInt();"POISON" -> 0xBBAA44AA.toInt()
        "STEEL" -> 0xBBAAAACC.toInt();   "GROUND" -> 0xBBDDBB44.toInt()
        "FLYING" -> 0xBB88AAFF.toInt();  "GHOST" -> 0xBB554477.toInt()
        "ROCK" -> 0xBBBBAA44.toInt();    "FAIRY" -> 0xBBFFAACC.toInt()
        "BUG" -> 0xBB88AA22.toInt();     else -> 0xBB888888.toInt()
    }
}

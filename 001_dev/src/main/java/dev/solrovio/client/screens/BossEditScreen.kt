/*
 * Builds a centered edit panel for one boss, looked up by index in ClientBoss.config.bosses on
 * every use, so edits land directly on that shared Boss object. method_25426 computes every
 * control rectangle from the panel origin, method_25394 draws them with the boss's current values,
 * and method_25402 hit-tests the same rectangles to change fields in place, open child editors
 * that get this instance as parent, or send action payloads. A press on the size track sets the
 * dragging flag, which method_25403 uses to keep updating size until method_25406 clears it.
 * ClientBoss.sendSave is called on the back button and before the spawn actions.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.config.Boss
import dev.solrovio.network.BossActionPayload
import dev.solrovio.network.BossHistoryRequestPayload
import kotlin.math.roundToInt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class BossEditScreen(private val parent: class_437, private val bossIdx: Int) : class_437(class_2561.method_43470("Boss Edit")) {
    private val panelW = 340; private val panelH = 334
    private var px = 0; private var py = 0
    private fun boss(): Boss? = ClientBoss.config.bosses.getOrNull(bossIdx)

    /**
     * Each control is an [x, y, width, height] array, zero-filled until method_25426 lays it out;
     * the same array is passed to Ui.button for drawing and to Ui.hit for clicks.
     */
    private var bSpecies = IntArray(4); private var bForm = IntArray(4); private var bHp = IntArray(4)
    private var bHpPer = IntArray(4); private var bIv = IntArray(4); private var bEv = IntArray(4)
    private var bGlow = IntArray(4); private var bLvMinus = IntArray(4); private var bLvPlus = IntArray(4)
    private var bDelayMinus = IntArray(4); private var bDelayPlus = IntArray(4)
    private var bSpawn = IntArray(4); private var bTimes = IntArray(4)
    private var bForce = IntArray(4); private var bBack = IntArray(4); private var bRewards = IntArray(4); private var bCombat = IntArray(4)
    private var bHistory = IntArray(4); private var bForceKill = IntArray(4)

    // ── Slider ──────────────────────────────────────────────────────────────
    private val minV = 1.0; private val maxV = 5.0
    /**
     * The size slider maps minV..maxV across trackW pixels, so each 1.0 of size spans 30 pixels.
     */
    private val trackW = 120
    private var trackX = 0; private var trackY = 0
    /**
     * Set only by a left press on the track and cleared on left release; while true, every drag
     * event rewrites the size.
     */
    private var dragging = false

    override fun method_25426() {
        // Rows sit 20 pixels apart from py + 30; w is the width inside 16-pixel margins, 308 for
        // the 340-wide panel.
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        val w = panelW - 32
        bSpecies  = intArrayOf(px + 16,     py + 30,  w,         16)
        bForm     = intArrayOf(px + 16,     py + 50,  w,         16)
        // Half-width pairs are w / 2 - 3 = 151 wide, with the right one starting at px + 173,
        // leaving a 6-pixel gap and ending at px + 324 like full rows.
        bHp       = intArrayOf(px + 16,     py + 70,  w / 2 - 3, 16)
        bHpPer    = intArrayOf(px + 16 + w / 2 + 3, py + 70, w / 2 - 3, 16)
        bIv       = intArrayOf(px + 16,     py + 90,  w / 2 - 3, 16)
        bEv       = intArrayOf(px + 16 + w / 2 + 3, py + 90, w / 2 - 3, 16)
        // Narrowed by 22 so the color swatch drawn beside it (2-pixel gap, 18 wide) fits from px +
        // 304 to px + 322.
        bGlow     = intArrayOf(px + 16,     py + 110, w - 22,    16)
        trackY    = py + 134
        trackX    = px + 130  // leaves room for the size label on the left
        // The value between each minus and plus button is drawn centered at px + 244, midway
        // between the minus's right edge (218) and the plus's left edge (270).
        bLvMinus  = intArrayOf(px + 200,   py + 156, 18, 16)
        bLvPlus   = intArrayOf(px + 270,   py + 156, 18, 16)
        bDelayMinus = intArrayOf(px + 200, py + 176, 18, 16)
        bDelayPlus  = intArrayOf(px + 270, py + 176, 18, 16)
        bSpawn    = intArrayOf(px + 16,    py + 198, w,  16)
        bTimes    = intArrayOf(px + 16,    py + 218, w,  16)
        bForce    = intArrayOf(px + 16,    py + 238, w / 2 - 3, 16)
        bRewards  = intArrayOf(px + 16 + w / 2 + 3, py + 238, w / 2 - 3, 16)
        bCombat   = intArrayOf(px + 16,   py + 258, w,  16)
        bHistory  = intArrayOf(px + 16,   py + 278, w / 2 - 3, 16)
        bForceKill = intArrayOf(px + 16 + w / 2 + 3, py + 278, w / 2 - 3, 16)
        // Anchored to the panel bottom rather than to a row, 26 pixels above the lower edge.
        bBack     = intArrayOf(px + 16,    py + panelH - 26, 70, 18)
    }

    /**
     * The hit rectangle covers the full 14-pixel-high track, taller than the 2-pixel line drawn in
     * it.
     */
    private fun track() = intArrayOf(trackX, trackY, trackW, 14)
    /**
     * Linear map from size to pixel: v = 3.0 gives (3 - 1) / 4 * 120 = 60, so trackX + 60; callers
     * pass values already clamped to minV..maxV.
     */
    private fun thumbX(v: Double) = trackX + (((v - minV) / (maxV - minV)) * trackW).toInt()
    /**
     * Inverse of thumbX, clamped so presses or drags past either end give exactly 1.0 or 5.0, then
     * rounded to one decimal: mx = trackX + 50 gives t ≈ 0.4167, v ≈ 2.667, stored as 2.7.
     */
    private fun valueFromX(mx: Double): Double {
        val t = ((mx - trackX) / trackW).coerceIn(0.0, 1.0)
        var v = minV + t * (maxV - minV)
        v = (v * 10).roundToInt() / 10.0
        return v
    }
    /**
     * Whole numbers print with a ".0" suffix, so 2.0 shows as "2.0x" and 2.7 stays "2.7".
     */
    private fun fmt(v: Double): String = if (v == v.toLong().toDouble()) "${v.toLong()}.0" else "$v"

    // ── Render ───────────────────────────────────────────────────────────────
    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        // The superclass drawing and the panel run before the lookup; with no boss, method_25419
        // is called and nothing else is drawn.
        val b = boss() ?: run { method_25419(); return }

        c.method_27534(field_22793, Ui.colorize("§6§l" + Ui.trimEllipsis(field_22793, b.name, 200)),
            px + panelW / 2, py + 12, 0xFFFFFF)

        Ui.button(c, field_22793, bSpecies, "§7Species: §f${b.species.ifBlank { "—" }}", mouseX, mouseY)
        Ui.button(c, field_22793, bForm, "§7Form: §f${ClientBoss.formLabel(b.species, b.form)}", mouseX, mouseY)
        Ui.button(c, field_22793, bHp, "§7HP Base: §f${b.hp}", mouseX, mouseY)
        Ui.button(c, field_22793, bHpPer, "§7+Per player: §f${b.hpPerPlayer}", mouseX, mouseY)
        Ui.button(c, field_22793, bIv, "IV31: ${if (b.maxIv) "§aON" else "§cOFF"}", mouseX, mouseY,
            accent = if (b.maxIv) 0xCC1F4D1F.toInt() else 0xBB3D3D6B.toInt())
        Ui.button(c, field_22793, bEv, "EV252: ${if (b.maxEv) "§aON" else "§cOFF"}", mouseX, mouseY,
            accent = if (b.maxEv) 0xCC1F4D1F.toInt() else 0xBB3D3D6B.toInt())

        Ui.button(c, field_22793, bGlow, "§7Glow color: §f${b.glowColor}", mouseX, mouseY)
        // The stored string is parsed every frame; the OR forces full alpha because parseColor
        // yields only 24-bit RGB.
        val col = parseColor(b.glowColor)
        c.method_25294(bGlow[0] + bGlow[2] + 2, bGlow[1], bGlow[0] + bGlow[2] + 18 + 2, bGlow[1] + 16, col or 0xFF000000.toInt())
        Ui.border(c, bGlow[0] + bGlow[2] + 2, bGlow[1], 18, 16, 0x33FFFFFF)

        // ── Size slider ──────────────────────────────────────────────────────
        val v = b.size.coerceIn(minV, maxV)
        c.method_27535(field_22793, Ui.colorize("§7Boss size:"), px + 16, trackY + 3, 0xAAAAAA)
        val lineY = trackY + 7
        c.method_25294(trackX, lineY - 1, trackX + trackW, lineY + 1, 0x33FFFFFF)
        // Size is clamped only for display; an out-of-range stored value is shown at the nearest
        // end but left unchanged until the slider is used.
        val tx = thumbX(v)
        c.method_25294(trackX, lineY - 1, tx, lineY + 1, 0xFF55AAFF.toInt())
        c.method_25294(tx - 2, trackY, tx + 3, trackY + 14, 0xFFFFFFFF.toInt())
        c.method_27535(field_22793, Ui.colorize("§b${fmt(v)}x"), trackX + trackW + 8, trackY + 3, 0xFFFFFF)

        // ── Min party level + fight delay ───────────────────────────────────
        c.method_27535(field_22793, Ui.colorize("§7Min party level:"), px + 16, py + 159, 0xAAAAAA)
        Ui.button(c, field_22793, bLvMinus, "§c−", mouseX, mouseY)
        c.method_27534(field_22793, Ui.colorize("§f${b.minPartyLevel}"), px + 244, py + 160, 0xFFFFFF)
        Ui.button(c, field_22793, bLvPlus, "§a+", mouseX, mouseY)

        c.method_27535(field_22793, Ui.colorize("§7Fight delay (s):"), px + 16, py + 179, 0xAAAAAA)
        Ui.button(c, field_22793, bDelayMinus, "§c−", mouseX, mouseY)
        c.method_27534(field_22793, Ui.colorize("§f${b.fightDelaySeconds}"), px + 244, py + 180, 0xFFFFFF)
        Ui.button(c, field_22793, bDelayPlus, "§a+", mouseX, mouseY)

        // ── Spawn controls ───────────────────────────────────────────────────
        val spawnLbl = if (b.hasSpawn) "§aSpawn set §8(${b.x},${b.y},${b.z}) — click to move here" else "§eSet spawn (at my position)"
        // The label depends on hasSpawn, but a click sends the same setspawn action in both cases.
        Ui.button(c, field_22793, bSpawn, spawnLbl, mouseX, mouseY, accent = 0xCC6A5A1A.toInt())

        // Bosses with a poolParentId show the times button disabled, and method_25402 skips its
        // hit test under the same condition.
        if (b.poolParentId.isNotBlank()){
            Ui.button(c, field_22793, bTimes, "§7Time/Days: §8from Pool", mouseX, mouseY, enabled = false)
        } else {
            Ui.button(c, field_22793, bTimes, "§7Spawn Times §f(${b.spawnTimes.size})", mouseX, mouseY)
        }
        Ui.button(c, field_22793, bForce, "§e⚡ Force Spawn", mouseX, mouseY, accent = 0xCC6A5A1A.toInt())
        // Rewards and combat.
        Ui.button(c, field_22793, bRewards, "§7Rewards §f(${b.rewards.size})", mouseX, mouseY)
        val mv = b.moves.size
        // Blank values get a placeholder, and the first letter is uppercased for display only:
        // "timid" shows as "Timid".
        val nature = b.nature.ifBlank { "Nature?" }.let { it.replaceFirstChar { ch -> ch.uppercase() } }
        val ability = b.ability.ifBlank { "Ability?" }.let { it.replaceFirstChar { ch -> ch.uppercase() } }
        Ui.button(c, field_22793, bCombat, "§7⚔ Combat §8— §f$nature§7/§f$ability§7/§f$mv moves", mouseX, mouseY)
        // History & Force Kill.
        Ui.button(c, field_22793, bHistory, "§dHistory (7d)", mouseX, mouseY)
        Ui.button(c, field_22793, bForceKill, "§4☠ Force Kill", mouseX, mouseY, accent = 0xCC5A1A1A.toInt())
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    /**
     * Accepts an optional leading "#" and exactly six hex digits; any other length, or a non-hex
     * digit that makes toInt throw, falls back to 0xFF5555.
     */
    private fun parseColor(s: String): Int = try { s.removePrefix("#").let { if (it.length == 6) it.toInt(16) else 0xFF5555 } } catch (_: Exception) { 0xFF5555 }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        // Only the left button (0) is handled; other buttons, and clicks when no boss exists, go
        // to the superclass.
        if (b != 0) return super.method_25402(mx, my, b)
        val boss = boss() ?: return super.method_25402(mx, my, b)

        // The track is tested first and starts a drag; the size jumps to the pressed point at
        // once.
        if (Ui.hit(track(), mx, my)) {
            boss.size = valueFromX(mx)
            dragging = true
            return true
        }
        // Picking a new species clears form, moves and ability, since those were chosen for the
        // previous species.
        if (Ui.hit(bSpecies, mx, my)) { field_22787?.method_1507(SpeciesPickScreen(this) { boss.species = it; boss.form = ""; boss.moves.clear(); boss.ability = "" }); return true }
        // Forms are picked per species, so with no species the click is swallowed; choosing a new
        // form clears the ability.
        if (Ui.hit(bForm, mx, my)) { if (boss.species.isBlank()) return true; field_22787?.method_1507(FormPickScreen(this, boss.species) { boss.form = it; boss.ability = "" }); return true }
        // Input that does not parse as a Long leaves hp unchanged; parsed values below 1 become 1,
        // while the per-player value below is floored at 0.
        if (Ui.hit(bHp, mx, my)) { field_22787?.method_1507(TextInputScreen(this, "HP Base", boss.hp.toString(), 12) { s -> s.toLongOrNull()?.let{boss.hp = it.coerceAtLeast(1)} }); return true }
        if (Ui.hit(bHpPer, mx, my)) { field_22787?.method_1507(TextInputScreen(this, "HP per extra player", boss.hpPerPlayer.toString(), 12) { s -> s.toLongOrNull()?.let{boss.hpPerPlayer = it.coerceAtLeast(0)} }); return true }
        if (Ui.hit(bIv, mx, my)) { boss.maxIv = !boss.maxIv; return true }
        if (Ui.hit(bEv, mx, my)) { boss.maxEv = !boss.maxEv; return true }

        // The seven-character limit fits "#RRGGBB"; anything that does not normalize is stored as
        // "#FF5555".
        if (Ui.hit(bGlow, mx, my)) { field_22787?.method_1507(TextInputScreen(this, "Glow color #RRGGBB", boss.glowColor, 7) { s -> boss.glowColor = normalizeColor(s) }); return true }
        // Steps of 1 clamped to 1..100, so minus at 1 and plus at 100 leave the value as it is.
        if (Ui.hit(bLvMinus, mx, my)) { boss.minPartyLevel = (boss.minPartyLevel - 1).coerceIn(1, 100); return true }
        if (Ui.hit(bLvPlus, mx, my)) { boss.minPartyLevel = (boss.minPartyLevel + 1).coerceIn(1, 100); return true }
        // Steps of 30 seconds clamped to 0..3600: 15 minus 30 gives 0, and 3590 plus 30 gives
        // 3600.
        if (Ui.hit(bDelayMinus, mx, my)) { boss.fightDelaySeconds = (boss.fightDelaySeconds - 30).coerceIn(0, 3600); return true }
        if (Ui.hit(bDelayPlus, mx, my)) { boss.fightDelaySeconds = (boss.fightDelaySeconds + 30).coerceIn(0, 3600); return true }
        // sendSave is called before the action payload that refers to boss.id is sent.
        if (Ui.hit(bSpawn, mx, my)) { ClientBoss.sendSave(); ClientPlayNetworking.send(BossActionPayload("setspawn", boss.id, "")); return true }
        // Matches the disabled rendering: pooled bosses never reach SpawnTimesScreen.
        if (boss.poolParentId.isBlank()) {
            if (Ui.hit(bTimes, mx, my)) { field_22787?.method_1507(SpawnTimesScreen(this, bossIdx)); return true }
        }
        // After saving and sending forcespawn, null is passed to method_1507 rather than a screen.
        if (Ui.hit(bForce, mx, my)) { ClientBoss.sendSave(); ClientPlayNetworking.send(BossActionPayload("forcespawn", boss.id, "")); field_22787?.method_1507(null); return true }
        if (Ui.hit(bRewards, mx, my)) { field_22787?.method_1507(RewardsScreen(this, bossIdx)); return true }
        if (Ui.hit(bCombat, mx, my)) { if (boss.species.isBlank()){return true;}; field_22787?.method_1507(CombatScreen(this, bossIdx)); return true }
        if (Ui.hit(bHistory, mx, my)) { ClientPlayNetworking.send(BossHistoryRequestPayload(boss.id, boss.name)); return true }
        if (Ui.hit(bForceKill, mx, my)) { ClientPlayNetworking.send(BossActionPayload("forcekill", boss.id, "")); return true }
        // Back is the only control that calls sendSave without an action payload, before passing
        // parent to method_1507.
        if (Ui.hit(bBack, mx, my)) { ClientBoss.sendSave(); field_22787?.method_1507(parent); return true }
        return super.method_25402(mx, my, b)
    }

    /**
     * Trims, drops one leading "#", keeps at most six characters and uppercases: " #abc123 "
     * becomes "#ABC123", "#1234567" becomes "#123456", and "12345" or "xyzxyz" becomes "#FF5555".
     */
    private fun normalizeColor(s: String): String {
        val h = s.trim().removePrefix("#").take(6)
        return if (h.length == 6 && h.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) "#${h.uppercase()}" else "#FF5555"
    }

    override fun method_25403(mx: Double, my: Double, b: Int, dx: Double, dy: Double): Boolean {
        // Drag events change size only after a press that began on the track; the pointer may
        // leave the track, and valueFromX keeps the value clamped.
        if (dragging) {
            boss()?.let { it.size = valueFromX(mx) }
            return true
        }
        return super.method_25403(mx, my, b, dx, dy)
    }

    override fun method_25406(mx: Double, my: Double, b: Int): Boolean {
        // Only a left release ends the drag, matching the left-only press that started it.
        if (b == 0) dragging = false
        return super.method_25406(mx, my, b)
    }

    override fun method_25421() = false
}

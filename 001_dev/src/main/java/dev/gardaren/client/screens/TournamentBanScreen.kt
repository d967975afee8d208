/*
 * Edits the tournament rule draft held in TournamentClientState.editing: on/off rule flags, caps
 * per legendary-type category, shared caps over category groups, and a list of banned species.
 * Each drawing pass rebuilds a list of clickable rectangles (hits) whose actions write straight
 * into the JSON returned by rules(), so every change lands in the shared draft at once. The mouse
 * handler runs the matching action, and the next pass shows the new values. Save sends the whole
 * draft to the server; Back and Escape return to TournamentEditScreen without discarding the
 * draft.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import dev.gardaren.client.GardaRenClient
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** Rules & bans: rule toggles, per-category and group caps, and species bans. Saves into the editing draft. */
@Environment(EnvType.CLIENT)
class TournamentBanScreen : class_437(class_2561.method_43470("Rules & Bans")) {
    /**
     * Rebuilt on every drawing pass and read by the mouse handler, so clicks match the layout
     * drawn last.
     */
    private val hits = ArrayList<Hit>()
    private val pw = 420; private val ph = 258
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val cats = listOf("legendary" to "Legendary", "sub_legendary" to "Sub-Legendary", "mythical" to "Mythical", "paradox" to "Paradox", "ultra_beast" to "Ultra Beast")

    private fun rules(): JsonObject {
        // Creates the draft and its "rules" object if they are missing, so callers never see null
        // and edits always reach the shared draft.
        val e = TournamentClientState.editing ?: JsonObject().also { TournamentClientState.editing = it }
        return e.getAsJsonObject("rules") ?: JsonObject().also { e.add("rules", it) }
    }
    private fun typeLimits(): JsonObject = rules().let { it.getAsJsonObject("typeLimits") ?: JsonObject().also { o -> rules().add("typeLimits", o) } }
    private fun banSpecies(): JsonArray = rules().let { it.getAsJsonArray("banSpecies") ?: JsonArray().also { a -> rules().add("banSpecies", a) } }

    private fun groupCaps() = rules().let { it.getAsJsonArray("groupCaps") ?: com.google.gson.JsonArray().also { a -> rules().add("groupCaps", a) } }
    /**
     * Finds the cap whose "categories" set equals the given set, so order does not matter. Returns
     * -1 (unlimited) when there is no such entry or it has no "max".
     */
    private fun getGroupMax(cats: List<String>): Int {
        for (el in groupCaps()) { val o = el.asJsonObject
            val c = o.getAsJsonArray("categories")?.map { it.asString }?.toSet() ?: emptySet()
            if (c == cats.toSet()) return o.get("max")?.asInt ?: -1 }
        return -1
    }
    /**
     * Drops every entry for this category set, then appends one only if v >= 0. For example, "+"
     * at -1 adds {categories, max: 0}, and "-" at 0 gives -1, which removes the entry.
     */
    private fun setGroupMax(cats: List<String>, v: Int) {
        val kept = com.google.gson.JsonArray()
        for (el in groupCaps()) { val o = el.asJsonObject
            val c = o.getAsJsonArray("categories")?.map { it.asString }?.toSet() ?: emptySet()
            if (c != cats.toSet()) kept.add(el) }
        if (v >= 0) { val o = JsonObject(); val arr = com.google.gson.JsonArray(); cats.forEach { arr.add(it) }; o.add("categories", arr); o.addProperty("max", v); kept.add(o) }
        rules().add("groupCaps", kept)
    }
    private fun groupRow(ctx: class_332, mx: Int, my: Int, y: Int, label: String, cats: List<String>) {
        // A group cap and per-category caps exclude each other: while any member category has its
        // own limit, the group row is greyed out and offers no buttons.
        val catActive = cats.any { typeLimits().has(it) }
        TUi.t(ctx, field_22793, (if (catActive) "§8" else "§f") + label, px + 210, y + 4, 0xFFFFFF)
        if (catActive) { TUi.c(ctx, field_22793, "§8(ใช้รายหมวด)", px + 356, y + 4, 0xFFFFFF); return }
        val cur = getGroupMax(cats)
        // Values run from -1 (unlimited) through 0 (banned) to 6. "+" from -1 jumps to 0, and at 6
        // it stays at 6.
        button(ctx, mx, my, px + 320, y, 14, 14, "§f-", 0xBB553355.toInt(), 0xFFBB88BB.toInt()) { setGroupMax(cats, (cur - 1).coerceAtLeast(-1)) }
        val disp = when (cur) { -1 -> "§7ไม่จำกัด"; 0 -> "§cแบน"; else -> "§f$cur" }
        TUi.c(ctx, field_22793, disp, px + 356, y + 4, 0xFFFFFF)
        button(ctx, mx, my, px + 378, y, 14, 14, "§f+", 0xBB335533.toInt(), 0xFF88BB88.toInt()) { setGroupMax(cats, (cur + 1).coerceIn(0, 6)) }
    }


    override fun method_25421(): Boolean = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(ctx, mouseX, mouseY, delta)
        // Clearing here is needed; otherwise old rectangles would pile up each pass and stale
        // actions could fire.
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bกติกา & แบน", px + pw / 2, py + 9, 0xFFFFFF)

        // Left: rule toggles
        val r = rules()
        TUi.t(ctx, field_22793, "§eกติกา", px + 14, py + 26, 0xFFFFFF)
        var ly = py + 40
        fun boolRow(label: String, key: String, default: Boolean) {
            // An absent key counts as the default (true for every row here). The first click
            // writes the key explicitly.
            val cur = if (r.has(key)) r.get(key).asBoolean else default
            TUi.t(ctx, field_22793, "§7$label", px + 14, ly + 4, 0xAAAAAA)
            var bx = px + 14 + 108
            // opt returns the x after its button, so the second option sits right after the first.
            bx = opt(ctx, mouseX, mouseY, bx, ly, "เปิด", cur) { r.addProperty(key, true) }
            opt(ctx, mouseX, mouseY, bx, ly, "ปิด", !cur) { r.addProperty(key, false) }
            ly += 18
        }
        boolRow("ห้ามท่า OHKO", "banOhko", true)
        boolRow("ห้ามถือไอเทมซ้ำ", "noDuplicateHeldItems", true)
        boolRow("ใช้ Mega ได้", "allowMega", true)
        boolRow("ใช้ Tera ได้", "allowTera", true)
        boolRow("ใช้ Dynamax ได้", "allowDynamax", true)

        // Right: per-category caps (-1 = unlimited, 0 = ban)
        val trioSet = setOf("legendary", "sub_legendary", "mythical")
        val pubSet = setOf("paradox", "ultra_beast")
        // A group counts as on when its cap is 0 or more. While it is on, the per-category rows of
        // its members are locked.
        val trioGroupOn = getGroupMax(trioSet.toList()) >= 0
        val pubGroupOn = getGroupMax(pubSet.toList()) >= 0
        TUi.t(ctx, field_22793, "§eจำกัดเทพ (ต่อหมวด)", px + 210, py + 26, 0xFFFFFF)
        var ry = py + 40
        val tl = typeLimits()
        cats.forEach { (key, label) ->
            val lockedByGroup = (key in trioSet && trioGroupOn) || (key in pubSet && pubGroupOn)
            TUi.t(ctx, field_22793, (if (lockedByGroup) "§8" else "§f") + label, px + 210, ry + 4, 0xFFFFFF)
            if (lockedByGroup) {
                TUi.c(ctx, field_22793, "§8(ใช้กลุ่มรวม)", px + 356, ry + 4, 0xFFFFFF)
            } else {
                // An absent key means unlimited (-1). Lowering to -1 removes the key instead of
                // storing -1, so the stored values stay in the range 0..6.
                val cur = if (tl.has(key)) tl.get(key).asInt else -1
                button(ctx, mouseX, mouseY, px + 320, ry, 14, 14, "§f-", 0xBB553355.toInt(), 0xFFBB88BB.toInt()) {
                    val v = (cur - 1).coerceAtLeast(-1); if (v < 0) tl.remove(key) else tl.addProperty(key, v)
                }
                val disp = when (cur) { -1 -> "§7ไม่จำกัด"; 0 -> "§cแบน"; else -> "§f$cur" }
                TUi.c(ctx, field_22793, disp, px + 356, ry + 4, 0xFFFFFF)
                button(ctx, mouseX, mouseY, px + 378, ry, 14, 14, "§f+", 0xBB335533.toInt(), 0xFF88BB88.toInt()) {
                    val v = (cur + 1).coerceIn(0, 6); tl.addProperty(key, v)
                }
            }
            ry += 18
        }
        ry += 6
        TUi.t(ctx, field_22793, "§eจำกัดรวมกลุ่ม", px + 210, ry, 0xFFFFFF)
        ry += 14
        // ry continues below the category rows, so the group rows follow them whatever their
        // count.
        groupRow(ctx, mouseX, mouseY, ry, "เทพรวม (L/S/M)", trioSet.toList()); ry += 18
        groupRow(ctx, mouseX, mouseY, ry, "Paradox+UB", pubSet.toList()); ry += 18

        // Species ban
        TUi.t(ctx, field_22793, "§eแบนโปเกม่อนตามตัว (Species)", px + 14, py + ph - 58, 0xFFFFFF)
        button(ctx, mouseX, mouseY, px + 14, py + ph - 45, 130, 16, "§fเลือกโปเกม่อน", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) {
            // The picker screen is expected to add entries to the same banSpecies array in the
            // draft.
            class_310.method_1551().method_1507(TournamentBanPickScreen())
        }
        // banned species chips; clicking one removes it
            var bx = px + 218
                        val bsy = py + ph - 45
            val bs = banSpecies()
            // Only the first six bans get chips; later entries stay in the draft but cannot be
            // removed here. Each chip is as wide as its text plus 16 px.
            bs.take(6).forEach { el -> val s = el.asString; val w = field_22793.method_1727(s) + 16
                ctx.method_25294(bx, bsy, bx + w, bsy + 15, 0xAA7D2E2E.toInt())
                TUi.t(ctx, field_22793, "§f$s §c✕", bx + 3, bsy + 4, 0xFFFFFF)
                // Builds a new array without every entry equal to s, so duplicates go together,
                // and replaces "banSpecies" in the rules.
                hits.add(Hit(bx, bsy, w, 15) { val kept = com.google.gson.JsonArray()
                    bs.forEach { if (it.asString != s) kept.add(it) }
                    rules().add("banSpecies", kept) }); bx += w + 3 }

        // Sends the whole draft as a JSON string, or "{}" when no draft exists, then shows a
        // confirmation to the local player.
        button(ctx, mouseX, mouseY, px + pw - 150, py + ph - 22, 70, 16, "§fSave", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) { val e = TournamentClientState.editing ?: JsonObject(); GardaRenClient.send("adminSave", e.toString()); class_310.method_1551().field_1724?.method_7353(class_2561.method_43470("§6[Tournament] §aบันทึกกติกาแล้ว"), true) }
        button(ctx, mouseX, mouseY, px + pw - 74, py + ph - 22, 62, 16, "§7Back", 0xBB444455.toInt(), 0xFF888899.toInt()) { class_310.method_1551().method_1507(TournamentEditScreen()) }
    }

    private fun opt(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, disp: String, sel: Boolean, act: () -> Unit): Int {
        val w = field_22793.method_1727(disp) + 10
        TUi.btn(ctx, field_22793, x, y, w, 14, mx, my, if (sel) 0xCC2E9D4A.toInt() else 0x88303050.toInt(), if (sel) 0xFF8FF09A.toInt() else 0xFF6677AA.toInt(), (if (sel) "§f" else "§7") + disp)
        // The returned x includes a 3 px gap for the next option.
        hits.add(Hit(x, y, w, 14, act)); return x + w + 3
    }
    private fun button(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, bright: Int, act: () -> Unit) {
        TUi.btn(ctx, field_22793, x, y, w, h, mx, my, base, bright, label); hits.add(Hit(x, y, w, h, act))
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is checked. Rectangles are half-open, and the first one in drawing order
        // that contains the point wins and consumes the click.
        if (button == 0) for (h in hits) if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) { TournamentSounds.click(); h.action(); return true }
        return super.method_25402(mouseX, mouseY, button)
    }
    /**
     * 256 is GLFW's Escape key code; it goes through the same close path as Back.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean { if (keyCode == 256) { method_25419(); return true }; return super.method_25404(keyCode, scanCode, modifiers) }
    override fun method_25419() { class_310.method_1551().method_1507(TournamentEditScreen()) }

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}

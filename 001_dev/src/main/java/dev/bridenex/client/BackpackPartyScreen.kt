/*
 * Shows one target player's party as fixed rows parsed from a JSON snapshot, and lets the viewer
 * send Take or Release actions for a slot. The constructor and onSnapshot both feed parseSnapshot,
 * which overwrites the target fields and the slot list. Each draw pass then rebuilds the list of
 * clickable rectangles and the hover tooltip from scratch. Clicks in method_25402 are matched only
 * against rectangles recorded by the latest draw, so click handling depends on drawing having run
 * first. Release needs two clicks, tracked by confirmSlot, while Take sends at once; both show a
 * status line instead when the target is offline.
 */
package dev.bridenex.client

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dev.bridenex.network.BpAdminActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_5250
import net.minecraft.class_5251

/**
 * Party-slot screen: each of the target's party slots is a fixed row with Take and Release
 * buttons. Shows the target's name and online state so the admin sees whose party this is.
 */
@Environment(EnvType.CLIENT)
class BackpackPartyScreen(
    private val parent: class_437?,
    json: String,
) :
    class_437(class_2561.method_43470("Party")) {

    private val gson = Gson()
    /**
     * Colours and labels are indexed together by stat position 0..5, and statLine reads both for
     * each index, so both arrays must hold six entries.
     */
    private val statColor = intArrayOf(0x4CC94C, 0xE34B3B, 0xF5E03C, 0xA45FD6, 0xF0922E, 0x4F9FE0)
    private val statLabel = arrayOf("HP", "Atk", "Def", "SpA", "SpD", "Spe")

    private var targetUuid = ""
    private var targetName = ""
    private var online = false
    /**
     * Rows are placed by each Slot's own slot number, not by list position, so the snapshot's slot
     * values decide where rows land.
     */
    private var slots: List<Slot> = emptyList()
    private var status = ""
    /** First Release click arms a confirm on that row; second click sends. Reset on data refresh. */
    private var confirmSlot = -1

    /**
     * button() refills this during every draw, and method_25402 searches it in insertion order, so
     * the first rectangle that contains the click wins.
     */
    private val hits = ArrayList<Hit>()
    /**
     * drawRow sets this when the cursor is over a row's info area; null means no tooltip this
     * frame.
     */
    private var tipLines: List<class_2561>? = null
    private var tipX = 0
    private var tipY = 0

    private val panelW = 340
    private val panelH = 244
    /**
     * Centres the panel, e.g. with a screen width of 400, px is (400-340)/2 = 30.
     */
    private val px: Int get() = (field_22789 - panelW) / 2
    private val py: Int get() = (field_22790 - panelH) / 2

    init {
        parseSnapshot(json)
    }

    override fun method_25421(): Boolean = false

    /** Replaces the shown slots with a new snapshot and clears any pending release confirm. */
    fun onSnapshot(json: String) {
        parseSnapshot(json)
        // Clearing after the parse means a refreshed list cannot inherit an armed Release for a
        // slot that may now hold a different entry.
        confirmSlot = -1
    }

    /**
     * targetUuid, targetName, slots, and each entry's slot and empty must be present, or the
     * access throws and the catch sets status. Fields assigned before the throw keep their new
     * values, and slots keeps the old list if the mapping had not finished.
     */
    private fun parseSnapshot(json: String) {
        try {
            val root = JsonParser.parseString(json).asJsonObject
            targetUuid = root["targetUuid"].asString
            targetName = root["targetName"].asString
            // Optional keys fall back to false, zero or an empty string, the last two through
            // readString and readInts.
            online = root["online"]?.asBoolean ?: false
            slots = root.getAsJsonArray("slots").map { el ->
                val o = el.asJsonObject
                Slot(
                    o.get("slot").asInt, o.get("empty").asBoolean,
                    readString(o, "name"), o["level"]?.asInt ?: 0, readString(o, "gender"),
                    o["shiny"]?.asBoolean ?: false, o["hp"]?.asInt ?: 0, o["maxHp"]?.asInt ?: 0,
                    o["fainted"]?.asBoolean ?: false, readString(o, "icon"),
                    readString(o, "nature"), readString(o, "ability"), readString(o, "ot"),
                    o["unbreed"]?.asBoolean ?: false,
                    readInts(o, "iv"), readInts(o, "ev"),
                    readString(o, "held"), readString(o, "heldIcon"),
                    o.getAsJsonArray("moves")?.map { it.asString } ?: emptyList()
                )
            }
        } catch (_: Exception) {
            status = "§cข้อมูลผิดรูปแบบ"
        }
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(g, mouseX, mouseY, delta)
        // Clearing here makes hits and tipLines reflect only this frame's layout.
        hits.clear()
        tipLines = null

        // A translucent one-pixel border, then a vertical gradient body, then a highlight along
        // the top edge.
        g.method_25294(px - 1, py - 1, px + panelW + 1, py + panelH + 1, 0x66000000)
        g.method_25296(px, py, px + panelW, py + panelH, 0xF01A1A2E.toInt(), 0xF00E0E1C.toInt())
        g.method_25294(px, py, px + panelW, py + 1, 0x66FFFFFF)

        val onTag = if (online) "§a●" else "§7○"
        g.method_25303(field_22793, "§bปาร์ตี้ §7ของ §f$targetName $onTag", px + 10, py + 8, 0xFFFFFF)
        button(g, mouseX, mouseY, px + panelW - 52, py + 6, 44, 14, "Back", 0x66223244) { method_25419() }

        // Rows sit 33 pixels apart, starting 26 below the panel top. Slot 5 starts at py+191, and
        // its 30-pixel row ends at py+221, inside the 244-pixel panel.
        for (s in slots) drawRow(g, mouseX, mouseY, s, px + 8, py + 26 + s.slot * 33)

        if (status.isNotEmpty()) g.method_25303(field_22793, status, px + 10, py + panelH - 13, 0xFFFFFF)

        // This is drawn after every row, so the tooltip set by any row appears on top.
        tipLines?.let { g.method_51434(field_22793, it, tipX, tipY) }
    }

    private fun drawRow(g: class_332, mx: Int, my: Int, s: Slot, x: Int, y: Int) {
        val rw = 324; val rh = 30
        g.method_25296(x, y, x + rw, y + rh, 0x99242447.toInt(), 0x88161630.toInt())
        g.method_25294(x, y, x + rw, y + 1, 0x22FFFFFF)

        // Empty slots get only the background and placeholder text, so they register no buttons
        // and no tooltip.
        if (s.empty) {
            g.method_25303(field_22793, "§8ว่าง", x + 10, y + 11, 0xFFFFFF)
            return
        }

        stack(g, s.icon, x + 4, y + 3, 24)
        val shinyTag = if (s.shiny) " §e✦" else ""
        val breedTag = if (s.unbreed) " §cUnbreed" else ""
        g.method_25303(field_22793, "§f${s.name}$shinyTag$breedTag", x + 34, y + 4, 0xFFFFFF)
        val hpCol = if (s.fainted) "§c" else "§a"
        g.method_25303(field_22793, "§7Lv §f${s.level}  ${genderSym(s.gender)}  §7HP $hpCol${s.hp}§7/§f${s.maxHp}",
            x + 34, y + 16, 0xFFFFFF)

        // held item slot
        val hlX = x + rw - 126; val hlY = y + 6
        g.method_25294(hlX, hlY, hlX + 18, hlY + 18, 0x55000000)
        g.method_25294(hlX, hlY, hlX + 18, hlY + 1, 0x33FFFFFF)
        stack(g, s.heldIcon, hlX + 1, hlY + 1, 16)

        // hover tooltip for this row
        if (mx in x..(x + rw - 130) && my in y..(y + rh)) {
            tipLines = buildTip(s); tipX = mx; tipY = my
        }

        // The dim offline colour only changes the look; the button still registers, and its click
        // shows a status message instead of sending.
        val takeCol = if (online) 0xCC3478D8.toInt() else 0x55444450
        button(g, mx, my, x + rw - 100, y + 8, 46, 15, "Take", takeCol) {
            if (!online) {
                status = "§eต้องออนไลน์เพื่อหยิบ/ปล่อย"
            } else {
                // Taking any slot also cancels a pending release confirm.
                confirmSlot = -1
                sendAction("partyTake", s.slot)
            }
        }
        // Only one row can be armed at a time, because arming another slot overwrites confirmSlot
        // and the first row reverts to Release.
        val releasing = confirmSlot == s.slot
        val relCol = if (!online) 0x55444450 else if (releasing) 0xFFE0B33A.toInt() else 0xCCC0303E.toInt()
        button(g, mx, my, x + rw - 50, y + 8, 46, 15, if (releasing) "Confirm?" else "Release", relCol) {
            if (!online) {
                status = "§eต้องออนไลน์เพื่อหยิบ/ปล่อย"
            } else if (releasing) {
                confirmSlot = -1
                sendAction("partyRelease", s.slot)
            } else {
                confirmSlot = s.slot
            }
        }
    }

    /**
     * Ability and nature lines are left out when blank, OT and held item show "-" when blank, and
     * the IV and EV lines always appear.
     */
    private fun buildTip(s: Slot): List<class_2561> {
        val out = ArrayList<class_2561>()
        out.add(class_2561.method_43470("§f${s.name}  §7Lv §f${s.level} ${genderSym(s.gender)}${if (s.shiny) " §e✦" else ""}"))
        if (s.ability.isNotBlank()) out.add(class_2561.method_43470("§7Ability: §f${s.ability}"))
        if (s.nature.isNotBlank()) out.add(class_2561.method_43470("§7Nature: §f${s.nature}"))
        out.add(class_2561.method_43470("§7OT: §f${s.ot.ifBlank { "-" }}"))
        out.add(class_2561.method_43470("§7Held: §f${s.held.ifBlank { "-" }}"))
        out.add(statLine("IV", s.iv))
        out.add(statLine("EV", s.ev))
        if (s.moves.isNotEmpty()) out.add(class_2561.method_43470("§7Moves: §f${s.moves.joinToString(", ")}"))
        if (s.unbreed) out.add(class_2561.method_43470("§cUnbreed (ผสมพันธุ์ไม่ได้)"))
        return out
    }

    /**
     * Sends the target's uuid, the slot number and the target's name as a JSON string inside
     * BpAdminActionPayload, tagged with the action name.
     */
    private fun sendAction(action: String, slot: Int) {
        val j = JsonObject().apply {
            addProperty("uuid", targetUuid); addProperty("slot", slot); addProperty("name", targetName)
        }
        ClientPlayNetworking.send(BpAdminActionPayload(action, gson.toJson(j)))
    }

    /**
     * Each of the six stats is appended as a separately coloured piece. Indices past the array
     * read as 0, so values [31] give "HP31 Atk0 Def0 SpA0 SpD0 Spe0".
     */
    private fun statLine(prefix: String, vals: IntArray): class_2561 {
        val line: class_5250 = class_2561.method_43470("§7$prefix ")
        for (i in 0..5) line.method_10852(
            class_2561.method_43470("${statLabel[i]}${if (i < vals.size) vals[i] else 0} ")
                .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(statColor[i])))
        )
        return line
    }

    /**
     * Matching ignores case; any other value, including a missing gender read as an empty string,
     * shows a dash.
     */
    private fun genderSym(g: String): String = when (g.uppercase()) {
        "MALE" -> "§b♂"; "FEMALE" -> "§d♀"; else -> "§7-"
    }

    private fun readString(o: com.google.gson.JsonObject, k: String): String = o[k]?.asString ?: ""
    /**
     * Always returns six entries: a missing array gives all zeros, a short array is padded with
     * zeros, and extra entries are ignored.
     */
    private fun readInts(o: com.google.gson.JsonObject, k: String): IntArray {
        val a = o.getAsJsonArray(k)
        return IntArray(6) { if (a != null && it < a.size()) a[it].asInt else 0 }
    }

    /**
     * The text is parsed again on every draw. This returns null for blank input, when there is no
     * world or lookup, on a parse exception, or when method_7960 reports the result.
     */
    private fun decodeStack(snbt: String): class_1799? {
        if (snbt.isBlank()) return null
        return try {
            val level = class_310.method_1551().field_1687 ?: return null
            val lookup = level.method_30349() ?: return null
            val opt = class_1799.method_57360(lookup, class_2522.method_10718(snbt))
            if (opt.isPresent && !opt.get().method_7960()) opt.get() else null
        } catch (_: Exception) { null }
    }

    /**
     * Size 16 draws directly. Other sizes move the matrix to x,y and scale it by size/16 (24 gives
     * 1.5) before drawing at 0,0, and the calls before and after bracket that change around this
     * item.
     */
    private fun stack(g: class_332, snbt: String, x: Int, y: Int, size: Int) {
        val st = decodeStack(snbt) ?: return
        if (size == 16) { g.method_51427(st, x, y); return }
        val s = size / 16f
        val m = g.method_51448()
        m.method_22903()
        m.method_22904(x.toDouble(), y.toDouble(), 0.0)
        m.method_22905(s, s, 1f)
        g.method_51427(st, 0, 0)
        m.method_22909()
    }

    /**
     * Draws the button and records its rectangle together with onClick; the action runs later,
     * from method_25402, not during drawing.
     */
    private fun button(
        g: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int,
        onClick: () -> Unit,
    ) {
        val hovered = mx in x..(x + w) && my in y..(y + h)
        g.method_25296(x, y, x + w, y + h, if (hovered) base else darker(base, 0.8f), darker(base, 0.55f))
        g.method_25294(x, y, x + w, y + 1, if (hovered) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        val tw = field_22793.method_1727(label)
        // Centres the label horizontally, e.g. a 20-pixel label in a 46-pixel button starts 13
        // pixels in; the 8 is treated as the text height.
        g.method_25303(field_22793, label, x + (w - tw) / 2, y + (h - 8) / 2, 0xFFFFFF)
        hits.add(Hit(x, y, w, h, onClick))
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled; other buttons, and clicks outside every recorded rectangle,
        // fall through to the superclass.
        if (button == 0) for (hit in hits) {
            if (mouseX >= hit.x && mouseX < hit.x + hit.w && mouseY >= hit.y && mouseY < hit.y + hit.h) {
                hit.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        // Returns to the screen that opened this one, which may be null.
        class_310.method_1551().method_1507(parent)
    }

    /**
     * Scales each RGB channel by f and keeps alpha, e.g. 0xCC3478D8 at 0.8 turns red 0x34 (52)
     * into 41 (0x29), while alpha stays 0xCC.
     */
    private fun darker(c: Int, f: Float): Int {
        val a = (c ushr 24) and 0xFF
        val r = (((c shr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val gg = (((c shr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((c and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (gg shl 8) or b
    }

    /**
     * One clickable rectangle from the latest draw together with the action its click runs.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * One parsed party entry; slot is both the row index used for placement and the number sent
     * back in actions.
     */
    private data class Slot(
        val slot: Int, val empty: Boolean,
        val name: String, val level: Int, val gender: String, val shiny: Boolean,
        val hp: Int, val maxHp: Int, val fainted: Boolean, val icon: String,
        val nature: String, val ability: String, val ot: String, val unbreed: Boolean,
        val iv: IntArray, val ev: IntArray, val held: String, val heldIcon: String,
        val moves: List<String>,
    )
}

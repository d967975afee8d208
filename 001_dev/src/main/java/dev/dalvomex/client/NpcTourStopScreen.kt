/*
 * Edits one NPC tour stop on the client. Text fields hold the name and up to three lines, and
 * these reach the stop object only through applyFields, which runs on Save and on Escape. The
 * position buttons change stop.pos and stop.path at once, using whatever capturePos returns. Save
 * also calls admin.saveToServer. Escape returns to the back screen without that call. The panel is
 * re-centred each frame from the screen size, and the click boxes repeat the button rectangles
 * drawn in method_25394, so the two must be changed together.
 */
package dev.dalvomex.client

import dev.dalvomex.config.NpcDef
import dev.dalvomex.config.NpcTourStop
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Editor for a single tour stop: its name, up to three lines of text,
 * its position and the path points leading to it.
 */
@Environment(EnvType.CLIENT)
class NpcTourStopScreen(
    private val admin: NpcAdminScreen,
    private val back: class_437,
    private val npc: NpcDef,
    private val stop: NpcTourStop,
) : class_437(class_2561.method_43470("Tour Stop")) {

    private var nameField: class_342? = null
    private val lineFields: MutableList<class_342> = mutableListOf()
    private var status = ""
    private val pw = 440
    private val ph = 240
    /**
     * These are getters, so the panel stays centred after a resize: a width of 640 gives px = (640
     * - 440) / 2 = 100.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val cx get() = px + 16

    override fun method_25426() {
        super.method_25426()
        nameField = class_342(field_22793, px + 90, py + 28, 220, 16, class_2561.method_43470("")).apply {
            method_1880(40)
            method_1852(stop.name)
        }
        method_37063(nameField!!)
        // Clearing here stops the list from holding fields left over from an earlier call.
        lineFields.clear()
        // There are exactly three line fields, filled by index. Missing lines show as empty, and a
        // stored line past the third gets no field, so applyFields rebuilds stop.lines without it.
        for (i in 0 until 3) {
            val f = class_342(field_22793, px + 90, py + 58 + i * 22, 330, 16, class_2561.method_43470(""))
            f.method_1880(200)
            f.method_1852(stop.lines.getOrElse(i) { "" })
            method_37063(f)
            lineFields.add(f)
        }
    }

    private fun applyFields() {
        // A blank name field leaves the existing name in place.
        nameField?.method_1882()?.let { if (it.isNotBlank()) stop.name = it }
        // Each line is trimmed and blank ones are dropped, so fields "a", " ", "b" become ["a",
        // "b"].
        stop.lines = lineFields.map { it.method_1882().trim() }.filter { it.isNotBlank() }.toMutableList()
    }

    override fun method_25420(g: class_332, mx: Int, my: Int, pt: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, pt: Float) {
        // The background is drawn first so the panel and the widgets drawn by the super call at
        // the end sit on top of it.
        super.method_25420(g, mx, my, pt)
        // The getters are read once into locals for the frame.
        val px = px; val py = py
        npcPanel(g, px, py, pw, ph)
        g.method_25303(field_22793, "\u00a77< Back", px + 10, py + 7, 0xAAAAAA)
        g.method_25300(field_22793, "Tour Stop", px + pw / 2, py + 7, 0xFFFFFF)

        g.method_25303(field_22793, "Name", cx, py + 32, 0xCCCCCC)
        g.method_25303(field_22793, "Lines", cx, py + 62, 0xCCCCCC)

        // stop position
        val pos = "%.0f, %.0f, %.0f".format(stop.pos.x, stop.pos.y, stop.pos.z)
        g.method_25303(field_22793, "\u00a77\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e08\u0e38\u0e14: \u00a7f$pos", cx, py + 132, 0xFFFFFF)
        npcBtn(g, cx, py + 146, 130, 16, "Set Pos Here", -1722469615, -861247966, mx, my)

        // path points
        g.method_25303(field_22793, "\u00a77\u0e08\u0e38\u0e14\u0e41\u0e27\u0e30\u0e23\u0e30\u0e2b\u0e27\u0e48\u0e32\u0e07\u0e17\u0e32\u0e07: \u00a7f${stop.path.size}", cx, py + 172, 0xFFFFFF)
        npcBtn(g, cx, py + 186, 130, 16, "+ Path Point", -1726925995, -870169430, mx, my)
        npcBtn(g, cx + 138, py + 186, 60, 16, "Clear", -1722478302, -861265340, mx, my)
        g.method_25303(field_22793, "\u00a78\u0e40\u0e14\u0e34\u0e19\u0e44\u0e1b\u0e15\u0e32\u0e21\u0e16\u0e19\u0e19\u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e40\u0e01\u0e47\u0e1a\u0e17\u0e35\u0e25\u0e30\u0e08\u0e38\u0e14 \u0e01\u0e31\u0e19\u0e40\u0e14\u0e34\u0e19\u0e15\u0e34\u0e14\u0e01\u0e33\u0e41\u0e1e\u0e07", cx + 208, py + 190, 0xFFFFFF)

        npcBtn(g, px + pw - 66, py + ph - 26, 52, 16, "Save", -1726917325, -870143420, mx, my)
        if (status.isNotBlank()) g.method_25303(field_22793, status, cx, py + ph - 22, 0xFFFFFF)
        super.method_25394(g, mx, my, pt)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        // Only button 0 reaches the hit tests.
        if (b != 0) return super.method_25402(mx, my, b)
        val x = mx.toInt(); val y = my.toInt()
        // Each hit box must match the rectangle of the npcBtn drawn in method_25394.
        if (hit(x, y, cx, py + 146, 130, 16)) {
            val p = capturePos()
            // If capturePos gives null, the stop is left unchanged and only an error status and
            // sound follow.
            if (p == null) { NpcSounds.error(); status = "\u00a7c\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49"; return true }
            NpcSounds.click(); stop.pos = p; status = "\u00a7a\u0e15\u0e31\u0e49\u0e07\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e08\u0e38\u0e14\u0e41\u0e25\u0e49\u0e27"; return true
        }
        if (hit(x, y, cx, py + 186, 130, 16)) {
            val p = capturePos()
            if (p == null) { NpcSounds.error(); status = "\u00a7c\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49"; return true }
            // Each click appends a new point to the path, with no check for a repeat of the last
            // one.
            NpcSounds.click(); stop.path.add(p); status = "\u00a7a\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e08\u0e38\u0e14\u0e41\u0e27\u0e30 (${stop.path.size})"; return true
        }
        // Clear empties the path without setting a status.
        if (hit(x, y, cx + 138, py + 186, 60, 16)) { NpcSounds.click(); stop.path.clear(); return true }
        if (hit(x, y, px + pw - 66, py + ph - 26, 52, 16)) {
            // applyFields runs before saveToServer so that typed text is part of what gets sent.
            NpcSounds.click(); applyFields(); admin.saveToServer(); status = "\u00a7aSaved"; return true
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        if (k == GLFW.GLFW_KEY_ESCAPE) {
            // Escape keeps the edits in the shared stop object but does not call saveToServer.
            NpcSounds.click(); applyFields(); class_310.method_1551().method_1507(back); return true
        }
        return super.method_25404(k, s, m)
    }

    override fun method_25421(): Boolean = false
}

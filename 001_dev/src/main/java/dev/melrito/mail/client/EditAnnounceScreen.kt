/*
 * Edits an existing mail's subject and detail, which reach this screen only as the constructor
 * values curSubject and curBody. Unlike composing, nothing is written to a shared draft. Typed
 * text lives only in the two fields until Save reads them, sends them with mailId through
 * MailAdminNet.sendEdit and returns to parent. Esc returns without sending anything.
 */
package dev.melrito.mail.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class EditAnnounceScreen(
    private val parent: class_437,
    private val mailId: String,
    private val curSubject: String,
    private val curBody: String,
) : class_437(class_2561.method_43470("Edit Mail")) {

    /**
     * Null until method_25426 creates them.
     */
    private var subjectField: class_342? = null
    private var bodyField: class_342? = null
    private var px = 0
    private var py = 0
    private var hovSave = false

    /**
     * Edits the subject and detail of an existing mail and sends the change via
     * [MailAdminNet.sendEdit]. Esc returns to [parent].
     */

    companion object {
        const val W = 360
        const val H = 130
        const val PAD = 14
        const val LABEL_W = 70
    }

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2

        // Fields start after a fixed LABEL_W column that holds the Subject and Detail labels drawn
        // in method_25394.
        val fx = px + PAD + LABEL_W
        val fw = W - PAD * 2 - LABEL_W
        // Each init fills the fields again from the constructor values, not from any earlier edit.
        subjectField = class_342(field_22793, fx, py + PAD + 18, fw, 16, class_2561.method_43470("")).apply {
            method_1880(48); method_1852(curSubject)
        }
        method_37063(subjectField!!)
        bodyField = class_342(field_22793, fx, py + PAD + 40, fw, 16, class_2561.method_43470("")).apply {
            method_1880(256); method_1852(curBody)
        }
        method_37063(bodyField!!)
    }

    /**
     * Left empty; method_25394 calls the inherited background itself before drawing the panel.
     */
    override fun method_25420(g: class_332, mx: Int, my: Int, t: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, t: Float) {
        super.method_25420(g, mx, my, t)
        MailUi.drawPanel(g, px, py, W, H, 0x3AC040FF, 0xC040FF)

        // Breadcrumb: Esc returns to the parent screen.
        g.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        g.method_25300(field_22793, "§dEdit Mail", px + W / 2, py + PAD - 4, 0xFFFFFF)

        g.method_25303(field_22793, "§fSubject", px + PAD, py + PAD + 22, 0xFFFFFF)
        g.method_25303(field_22793, "§fDetail", px + PAD, py + PAD + 44, 0xFFFFFF)

        val bw = 90; val bh = 20
        // Recomputed every frame; method_25402 only saves when the last frame found the mouse over
        // Save.
        hovSave = MailUi.button(g, px + W - PAD - bw, py + H - PAD - bh, bw, bh, mx, my,
            0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fSave")

        super.method_25394(g, mx, my, t)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        // No blank check here: empty subject or detail text is sent as is, and a field that was
        // never created counts as "".
        if (b == 0 && hovSave) {
            MailSounds.click()
            val newSubject = subjectField?.method_1882() ?: ""
            val newBody = bodyField?.method_1882() ?: ""
            MailAdminNet.sendEdit(mailId, newSubject, newBody)
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25404(key: Int, sc: Int, mods: Int): Boolean {
        // Key 256 is Escape; it discards the edits and sends nothing.
        if (key == 256) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(key, sc, mods)
    }
    override fun method_25421() = false
}

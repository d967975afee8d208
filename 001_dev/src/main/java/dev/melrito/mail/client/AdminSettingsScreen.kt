/*
 * Lets an admin edit the server's mail message templates and retention day counts, prefilled from
 * MailClientState.admin or from fixed defaults when it is absent. method_25426 places ten text
 * fields on a fixed 27px grid. method_25394 draws the matching labels, with placeholder hints, on
 * the same grid, so the two must change together. Save parses the two day fields, sends every
 * value in one MailAdminNet.sendConfig call and returns to parent.
 */
package dev.melrito.mail.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Admin panel for editing all server-side configurable messages.
 * Client-side placeholder hints help the admin know what variables to use.
 */
@Environment(EnvType.CLIENT)
class AdminSettingsScreen(private val parent: class_437) : class_437(class_2561.method_43470("Mail Settings")) {
    /**
     * The field references are kept so the save handler can read their text; they stay null until
     * method_25426 runs.
     */
    private var webSubjectField: class_342? = null
    private var webBodyField: class_342? = null
    private var subjectField: class_342? = null
    private var bodyField: class_342? = null
    private var newMailField: class_342? = null
    private var claimHeaderField: class_342? = null
    private var claimItemField: class_342? = null
    private var claimCurrencyField: class_342? = null
    private var playerDaysField: class_342? = null
    private var auditDaysField: class_342? = null

    private var px = 0; private var py = 0

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2; py = (field_22790 - H) / 2
        val a = MailClientState.admin
        val pad = 14
        val fullW = W - pad * 2

        // Each row: label at y, its field 10px below; rows are 27px apart
        val topPad = 12  // space below the header
        // Example: the first label row is at py + 26 with its field at py + 36, and the eighth
        // field ends up at py + 225.
        var y = py + pad + topPad

        // Builds a 14px-high text field with a character limit and initial text, and registers it
        // with the screen; it is used for every field here, text and numeric alike.
        fun intField(x: Int, y: Int, w: Int, max: Int, init: String): class_342 {
            return class_342(field_22793, x, y, w, 14, class_2561.method_43470("")).apply { method_1880(max); method_1852(init) }.also { method_37063(it) }
        }

        // The limits are 64 characters for subjects, 256 for bodies and 128 for the chat lines.
        webSubjectField = intField(px + pad, y + 10, fullW, 64, a?.webSubject ?: ""); y += 27
        webBodyField = intField(px + pad, y + 10, fullW, 256, a?.webBody ?: ""); y += 27
        subjectField = intField(px + pad, y + 10, fullW, 64, a?.overflowSubject ?: ""); y += 27
        bodyField = intField(px + pad, y + 10, fullW, 256, a?.overflowBody ?: ""); y += 27
        newMailField = intField(px + pad, y + 10, fullW, 128, a?.newMailMessage ?: ""); y += 27
        claimHeaderField = intField(px + pad, y + 10, fullW, 128, a?.claimAllHeader ?: ""); y += 27
        claimItemField = intField(px + pad, y + 10, fullW, 128, a?.claimItemLine ?: ""); y += 27
        claimCurrencyField = intField(px + pad, y + 10, fullW, 128, a?.claimCurrencyLine ?: ""); y += 27
        // After eight rows y is py + 242. The day fields sit directly on that row, allow at most 4
        // characters, and default to 7 and 30 when no admin data is loaded.
        playerDaysField = intField(px + pad + 70, y, 44, 4, (a?.playerMailDays ?: 7).toString())
        auditDaysField = intField(px + pad + 260, y, 44, 4, (a?.auditRetentionDays ?: 30).toString())
    }

    private var hovSave = false

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(g, mouseX, mouseY, delta)
        MailUi.drawPanel(g, px, py, W, H, 0x3AC0BFFF, 0x00C0BFFF)
        g.method_25303(field_22793, "§7← Esc", px + 14, py + 14 - 4, 0xAAAAAA)
        g.method_25300(field_22793, "§dMail Settings", px + W / 2, py + 14 - 4, 0xFFFFFF)
        val pad = 14; val topPad = 12; val rowH = 27
        // Must use the same start and 27px spacing as method_25426, so that each label sits 10px
        // above its field.
        var y = py + pad + topPad
        fun label(text: String, y: Int) = g.method_25303(field_22793, text, px + pad, y, 0xFFFFFF)
        label("§fWeb Subject", y); y += rowH
        label("§fWeb Body §7({item})", y); y += rowH
        // Auto Subject and Auto Body label the fields that hold overflowSubject and overflowBody.
        label("§fAuto Subject §7({source})", y); y += rowH
        label("§fAuto Body §7({source})", y); y += rowH
        label("§fNew Mail Msg §7({count})", y); y += rowH
        label("§fClaim All Header §7({count})", y); y += rowH
        label("§fClaim Item Line §7({name} {amount} {mails})", y); y += rowH
        label("§fClaim Money Line §7({amount} {mails})", y); y += rowH
        // Retention day labels share the last row with their fields
        val daysLabelY = y
        // Shifted down 3px to line up with the text of the day fields on the same row.
        g.method_25303(field_22793, "§fMail Days", px + pad, daysLabelY + 3, 0xFFFFFF)
        g.method_25303(field_22793, "§fAudit Days", px + pad + 180, daysLabelY + 3, 0xFFFFFF)

        // With H = 304 and pad 14, the button spans py + 272 to py + 290, below the day row.
        hovSave = MailUi.button(g, px + W - pad - 90, py + H - pad - 18, 90, 18, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fSave")
        super.method_25394(g, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0 && hovSave) {
            MailSounds.click()
            // Empty or non-numeric input falls back to 7 and 30, the same defaults used without
            // admin data; numbers are not range checked here.
            val playerDays = playerDaysField?.method_1882()?.toIntOrNull() ?: 7
            val auditDays = auditDaysField?.method_1882()?.toIntOrNull() ?: 30
            // The arguments run days, overflow subject and body, web subject and body, new-mail
            // message, then the three claim lines, which is not the on-screen order.
            MailAdminNet.sendConfig(playerDays, auditDays,
                subjectField?.method_1882() ?: "", bodyField?.method_1882() ?: "",
                webSubjectField?.method_1882() ?: "", webBodyField?.method_1882() ?: "",
                newMailField?.method_1882() ?: "",
                claimHeaderField?.method_1882() ?: "", claimItemField?.method_1882() ?: "", claimCurrencyField?.method_1882() ?: "")
            // Returns to parent as soon as the config is sent, without waiting for a reply.
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape leaves without sending anything, so unsaved edits are dropped.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false
    companion object { const val W = 404; const val H = 304; const val PAD = 14; const val ROW = 27 }
}

/*
 * Edits two general settings in the shared client config: a button toggles the banner's enabled
 * flag, and a text field sets the featured re-roll interval in seconds. Init lays out the panel
 * and creates the text field, gives it a change listener and registers it. Render draws the
 * background, panel, labels and buttons, then has the superclass draw the field on top. Every
 * change is written into the config object at once.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * GUI: ตั้งค่าทั่วไป: เปิด/ปิด banner + ช่วงเวลาสุ่ม featured ใหม่ (วินาที, ขั้นต่ำ 60).
 */
@Environment(EnvType.CLIENT)
class GeneralSectionScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("General")) {

    private val panelW = 300
    private val panelH = 150

    private var px = 0
    private var py = 0

    private var bEnabled = IntArray(4)
    private var bBack = IntArray(4)

    /**
     * Created in init; reading it before init throws.
     */
    private lateinit var intervalF: class_342

    override fun method_25426() {
        px = (this.field_22789 - panelW) / 2
        py = (this.field_22790 - panelH) / 2

        val bx = px + 16
        val bw = panelW - 32
        bEnabled = intArrayOf(bx, py + 36, bw, 20)

        // ช่อง interval (วินาที) — ค่าที่น้อยกว่า 60 ถูกปรับเป็น 60
        intervalF = class_342(
            this.field_22793, bx, py + 92, bw, 16, class_2561.method_43470("")
        )
        intervalF.method_1880(12)
        intervalF.method_1852(ClientBannerConfig.config.rerollIntervalSeconds.toString())
        // Each edit reparses the whole text and ignores non-numbers. Values under 60 are stored as
        // 60 while the field still shows the typed text, so typing 120 stores 60, 60, then 120.
        intervalF.method_1863 { s ->
            s.toLongOrNull()?.let {
                ClientBannerConfig.config.rerollIntervalSeconds = it.coerceAtLeast(60)
            }
        }
        // Registered as a child so the superclass draws it and sends input to it.
        method_37063(intervalF)

        bBack = intArrayOf(bx, py + panelH - 26, 70, 18)
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the superclass background directly, because this class's own background override
        // is empty.
        super.method_25420(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(
            this.field_22793, Ui.colorize("§6§lGeneral"), px + panelW / 2, py + 12, 0xFFFFFF
        )
        Ui.sep(c, px + 16, py + 28, px + panelW - 16)

        Ui.button(
            c, this.field_22793, bEnabled,
            "Banner enabled:  " + on(ClientBannerConfig.config.enabled),
            mouseX, mouseY
        )

        c.method_27535(
            this.field_22793,
            Ui.colorize("§7Featured re-roll interval (seconds, min 60):"),
            px + 16, py + 78, 0xAAAAAA,
        )

        Ui.button(c, this.field_22793, bBack, "§7‹ Back", mouseX, mouseY)
        // Drawn last so the field shows above the panel.
        super.method_25394(c, mouseX, mouseY, delta)   // วาด widget (ช่อง interval)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            if (Ui.hit(bEnabled, mx, my)) {
                // Flips the flag in the shared config; the button label reads it again on the next
                // frame.
                ClientBannerConfig.config.enabled = !ClientBannerConfig.config.enabled
                return true
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        // Clicks not handled here, including those on the text field, go to the superclass.
        return super.method_25402(mx, my, b)
    }

    override fun method_25421() = false
}

/*
 * Lets the player edit one placement, found by id in the client manifest, through a centered panel
 * of stepper rows, mode and toggle buttons, and a bottom bar. Drawing and click handling work out
 * the same geometry from panelX, panelY, rowY and botY, so any hit box must change together with
 * its drawn button. Each edit changes the placement object directly and then calls
 * ImageEditController.applyAndSync. The layout depends on whether the placement holds text: text
 * adds row 8 and makes the panel 22 pixels taller, and image placements get the slideshow button
 * instead.
 */
package dev.elvirix.client

import dev.elvirix.config.ImagePlacement
import dev.elvirix.network.ImageTeleportPayload
import kotlin.ranges.coerceIn
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * The screen is opened with a placement id and the screen to go back to; closing, Esc and a
 * vanished placement all switch back to parent.
 */
@Environment(EnvType.CLIENT)
class PlacementSettingsScreen(private val placementId: String, private val parent: class_437?)
    : class_437(class_2561.method_43470("Image Settings")) {

    /**
     * This arms the two-click delete. The first click on the delete button sets it and changes the
     * label, and the second click deletes.
     */
    private var confirmDelete = false
    /**
     * Panel width, which sets every horizontal offset: the stepper value box is 400 - 176 - 84 =
     * 140 wide.
     */
    private val pw = 400
    /** One extra row (text edit + backdrop) appears when the placement holds text. */
    private fun panelH() = if (placement()?.text.isNullOrBlank()) 260 else 282
    /**
     * Row pitch. Rows start 30 below the panel top, so row 8 sits at panelY() + 30 + 8 * 22 =
     * panelY() + 206.
     */
    private val rowH = 22

    /**
     * This is (field_22789 - 400) / 2; with field_22789 of 854 the panel starts at x 227.
     */
    private fun panelX() = (this.field_22789 - pw) / 2
    private fun panelY() = (this.field_22790 - panelH()) / 2
    /**
     * The bottom bar sits 26 above the panel's lower edge, at panelY() + 234 for a panel 260 high.
     */
    private fun botY() = panelY() + panelH() - 26
    private fun rowY(i: Int) = panelY() + 30 + i * rowH

    /**
     * The placement is looked up again on every call instead of being cached, so outside changes
     * show at once. It returns null once the id is gone from the manifest.
     */
    private fun placement(): ImagePlacement? =
        ImageClientState.manifest.placements.firstOrNull { it.id == placementId }

    override fun method_25394(g: class_332, mx: Int, my: Int, pt: Float) {
        // If the placement was removed, this goes back to parent and draws nothing this frame.
        val p = placement() ?: run { class_310.method_1551().method_1507(parent); return }
        super.method_25394(g, mx, my, pt)
        val px = panelX(); val py = panelY()
        ImageUi.panel(g, px, py, pw, panelH())
        g.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        // placement name in the title bar
        val nm = ImageUi.displayName(p); val nmShort = if (nm.length > 20) nm.take(19) + "…" else nm
        g.method_25300(field_22793, "§bตั้งค่า: §f$nmShort", px + pw / 2, py + 7, 0xFFFFFF)

        // Size: show the scale factor and the resulting block dimensions
        val (qw, qh) = ImageRenderMath.sizeOf(p)
        stepperRow(g, 0, "ขนาด (x" + "%.2f".format(p.scale) + ")",
            "§7" + "%.2f".format(qw) + "×" + "%.2f".format(qh) + " บล็อก", mx, my)
        // Opacity is stored from 0 to 1 and shown as a whole percent, so 0.356 appears as 35%.
        stepperRow(g, 1, "ความทึบ", "§f${(p.opacity * 100).toInt()}%", mx, my)
        stepperRow(g, 2, "หมุนภาพ (roll)", "§f${p.roll.toInt()}°", mx, my)
        stepperRow(g, 3, "หันทิศ (yaw)", "§f${p.yaw.toInt()}°", mx, my)
        stepperRow(g, 4, "ก้ม-เงย (pitch)", "§f${p.pitch.toInt()}°", mx, my)

        // Mode buttons
        val modeRowY = rowY(5)
        g.method_25303(field_22793, "§fโหมด", px + 14, modeRowY + 4, 0xFFFFFF)
        // These x offsets and widths must match the hit boxes in method_25402 for the same modes.
        modeBtn(g, p, "wall",       px + pw - 178, modeRowY, mx, my)
        modeBtn(g, p, "holo",       px + pw - 122, modeRowY, mx, my)
        modeBtn(g, p, "billboard",  px + pw -  70, modeRowY, mx, my)

        // Fullbright + double-sided toggles
        val toggleRowY = rowY(6)
        val fbLabel = if (p.fullbright) "§aสว่างเอง: เปิด" else "§7สว่างเอง: ปิด"
        val dsLabel = if (p.doubleSided) "§aเห็นสองด้าน: เปิด" else "§7เห็นสองด้าน: ปิด"
        ImageUi.btn(g, field_22793, px + 14,  toggleRowY, 120, 16, fbLabel, if (p.fullbright) 0x99225522.toInt() else 0x99333344.toInt(), 0xCC44AA44.toInt(), mx, my)
        ImageUi.btn(g, field_22793, px + 140, toggleRowY, 130, 16, dsLabel, if (p.doubleSided) 0x99225522.toInt() else 0x99333344.toInt(), 0xCC44AA44.toInt(), mx, my)

        // Lock / duplicate / slideshow
        val lockRowY = rowY(7)
        val lockLabel = if (p.locked) "§c🔒 ล็อก: เปิด" else "§7🔓 ล็อก: ปิด"
        ImageUi.btn(g, field_22793, px + 14,  lockRowY, 100, 16, lockLabel, if (p.locked) 0x99552222.toInt() else 0x99333344.toInt(), 0xCCAA4444.toInt(), mx, my)
        ImageUi.btn(g, field_22793, px + 120, lockRowY, 100, 16, "§b⧉ คัดลอก", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
        // Slideshow picker — only for image placements.
        if (p.text.isBlank()) {
            val slide = if (p.slideshow.size > 1) "§d🎞 สไลด์ (${p.slideshow.size})" else "§7🎞 สไลด์โชว์"
            ImageUi.btn(g, field_22793, px + 226, lockRowY, 120, 16, slide, if (p.slideshow.size > 1) 0x99441155.toInt() else 0x99333344.toInt(), 0xCC7722AA.toInt(), mx, my)
        }

        // Text board controls: re-open the text editor and toggle the backdrop.
        if (p.text.isNotBlank()) {
            val textRowY = rowY(8)
            ImageUi.btn(g, field_22793, px + 14, textRowY, 110, 16, "§d✎ แก้ข้อความ",
                0x99441155.toInt(), 0xCC7722AA.toInt(), mx, my)
            val bgLabel = if (p.textBg) "§aพื้นหลัง: เปิด" else "§7พื้นหลัง: ปิด"
            ImageUi.btn(g, field_22793, px + 130, textRowY, 110, 16, bgLabel,
                if (p.textBg) 0x99225522.toInt() else 0x99333344.toInt(), 0xCC44AA44.toInt(), mx, my)
        }
        g.method_25300(field_22793, "§8Shift ค้าง = ปรับละเอียด • คลิกที่ตัวเลข = พิมพ์เอง", px + pw / 2, py + panelH() - 44, 0xFFFFFF)
        // Bottom bar
        ImageUi.btn(g, field_22793, px + 14, botY(), 70, 18, "§bไปหา", 0x99114433.toInt(), 0xCC22AA66.toInt(), mx, my)
        // The label switches once confirmDelete is set, telling the player that the next click
        // deletes.
        val delLabel = if (confirmDelete) "§cคลิกอีกครั้งเพื่อลบ!" else "§cลบรูปนี้"
        ImageUi.btn(g, field_22793, px + 94, botY(), 130, 18, delLabel, 0x99551111.toInt(), 0xCCAA2222.toInt(), mx, my)
        ImageUi.btn(g, field_22793, px + pw - 84, botY(), 70, 18, "§fปิด", 0x99333344.toInt(), 0xCC555577.toInt(), mx, my)
    }

    /** A label / value box / [−][+] stepper row (rows 0-4). Clicking the value box opens exact-number
     *  entry ([openNumberInput]); −/+ nudge by the row's step. */
    private fun stepperRow(g: class_332, i: Int, label: String, value: String, mx: Int, my: Int) {
        val ry = rowY(i)
        g.method_25303(field_22793, "§f$label", panelX() + 14, ry + 4, 0xFFFFFF)
        // The value box spans from x offset 176 to pw - 84; the − and + buttons sit at pw - 78 and
        // pw - 44.
        val bx = panelX() + 176; val bw = pw - 176 - 84
        val hov = ImageUi.hit(bx, ry, bw, 16, mx, my)
        g.method_25294(bx, ry, bx + bw, ry + 16, if (hov) 0x66334466 else 0x44000000)
        g.method_25294(bx, ry + 15, bx + bw, ry + 16, 0x33FFFFFF)
        g.method_25300(field_22793, value, bx + bw / 2, ry + 4, 0xFFFFFF)
        ImageUi.btn(g, field_22793, panelX() + pw - 78, ry, 30, 16, "§f−", 0x99333344.toInt(), 0xCC555577.toInt(), mx, my)
        ImageUi.btn(g, field_22793, panelX() + pw - 44, ry, 30, 16, "§f+", 0x99333344.toInt(), 0xCC555577.toInt(), mx, my)
    }

    /**
     * Here my is the button's y position, while mx and my2 are the mouse position passed on for
     * hover.
     */
    private fun modeBtn(g: class_332, p: ImagePlacement, mode: String, x: Int, my: Int, mx: Int, my2: Int) {
        val active = p.mode == mode
        val w = if (mode == "holo") 50 else 54
        ImageUi.btn(g, field_22793, x, my, w, 16,
            (if (active) "§b" else "§7") + ImageUi.modeName(mode),
            if (active) 0xCC2A4A7A.toInt() else 0x88151830.toInt(), 0xCC335599.toInt(), mx, my2)
    }

    /**
     * Only button 0 is handled here; other buttons go to the superclass. Controls are checked in
     * row order, and the first hit acts and returns true.
     */
    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn != 0) return super.method_25402(mx, my, btn)
        // A click on a vanished placement is consumed without effect.
        val p = placement() ?: return true
        val imx = mx.toInt(); val imy = my.toInt()
        // fine selects the small steps; the on-screen hint ties it to holding Shift.
        val fine = method_25442()

        // Stepper rows (0-4): "−"/"+" nudge (fine-adjust with Shift); clicking the value box itself
        // opens exact-number entry so a value can be typed instead of stepped.
        for (i in 0..4) {
            val ry = rowY(i)
            // The value box is tested before − and +, and a hit hands the row over to number entry
            // instead of stepping.
            if (ImageUi.hit(panelX() + 176, ry, pw - 176 - 84, 16, imx, imy)) { openNumberInput(i, p); return true }
            val minus = ImageUi.hit(panelX() + pw - 78, ry, 30, 16, imx, imy)
            val plus  = ImageUi.hit(panelX() + pw - 44, ry, 30, 16, imx, imy)
            if (!minus && !plus) continue
            // Each row has its own step. Scale 1.0 goes to 1.1 with + (1.01 when fine) and is
            // clamped to 0.1–100. Opacity moves by 0.05 in both modes within 0.05–1. Roll and yaw
            // move 15° (1° fine) and wrap. Pitch moves 5° (1° fine) and is clamped to ±90.
            val d = if (plus) 1f else -1f
            when (i) {
                0 -> p.scale    = (p.scale + d * (if (fine) 0.01f else 0.1f)).coerceIn(0.1f, 100f)
                1 -> p.opacity  = (p.opacity + d * 0.05f).coerceIn(0.05f, 1f)
                2 -> p.roll     = wrap(p.roll + d * (if (fine) 1f else 15f))
                3 -> p.yaw      = wrap(p.yaw + d * (if (fine) 1f else 15f))
                4 -> p.pitch    = (p.pitch + d * (if (fine) 1f else 5f)).coerceIn(-90f, 90f)
            }
            // Every step change is applied and synced straight away, one click at a time.
            ImageEditController.applyAndSync(p); return true
        }

        val modeRowY = rowY(5)
        when {
            ImageUi.hit(panelX() + pw - 178, modeRowY, 54, 16, imx, imy) -> { p.mode = "wall";      ImageEditController.applyAndSync(p); return true }
            ImageUi.hit(panelX() + pw - 122, modeRowY, 50, 16, imx, imy) -> { p.mode = "holo";      ImageEditController.applyAndSync(p); return true }
            ImageUi.hit(panelX() + pw - 70,  modeRowY, 54, 16, imx, imy) -> { p.mode = "billboard"; ImageEditController.applyAndSync(p); return true }
        }

        // Fullbright + double-sided
        val toggleRowY = rowY(6)
        if (ImageUi.hit(panelX() + 14,  toggleRowY, 120, 16, imx, imy)) { p.fullbright  = !p.fullbright;  ImageEditController.applyAndSync(p); return true }
        if (ImageUi.hit(panelX() + 140, toggleRowY, 130, 16, imx, imy)) { p.doubleSided = !p.doubleSided; ImageEditController.applyAndSync(p); return true }

        // Lock / duplicate / slideshow
        val lockRowY = rowY(7)
        if (ImageUi.hit(panelX() + 14,  lockRowY, 100, 16, imx, imy)) { p.locked = !p.locked; ImageEditController.applyAndSync(p); return true }
        // After duplicating, all screens are closed (method_1507(null)) instead of going back to
        // parent.
        if (ImageUi.hit(panelX() + 120, lockRowY, 100, 16, imx, imy)) { ImageEditController.duplicate(p.id); class_310.method_1551().method_1507(null); return true }
        // The slideshow screen gets this screen as its parent.
        if (p.text.isBlank() && ImageUi.hit(panelX() + 226, lockRowY, 120, 16, imx, imy)) { class_310.method_1551().method_1507(SlideshowScreen(p.id, this)); return true }

        // Text board controls (only when the placement holds text).
        if (p.text.isNotBlank()) {
            val textRowY = rowY(8)
            if (ImageUi.hit(panelX() + 14, textRowY, 110, 16, imx, imy)) {
                class_310.method_1551().method_1507(TextCreateScreen(this, p.id)); return true
            }
            if (ImageUi.hit(panelX() + 130, textRowY, 110, 16, imx, imy)) { p.textBg = !p.textBg; ImageEditController.applyAndSync(p); return true }
        }

        // The teleport request is sent to the server with the placement id, and the screen closes.
        if (ImageUi.hit(panelX() + 14,        botY(), 70,  18, imx, imy)) { ClientPlayNetworking.send(ImageTeleportPayload(p.id)); class_310.method_1551().method_1507(null); return true }
        // On the second click the placement is deleted and control returns to parent, since this
        // screen can no longer find it.
        if (ImageUi.hit(panelX() + 94,        botY(), 130, 18, imx, imy)) { if (confirmDelete) { ImageEditController.delete(p.id); class_310.method_1551().method_1507(parent) } else confirmDelete = true; return true }
        if (ImageUi.hit(panelX() + pw - 84,   botY(), 70,  18, imx, imy)) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25402(mx, my, btn)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key 256 is GLFW's Escape; it goes back to parent instead of closing every screen.
        if (k == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }
    override fun method_25421() = false
    /**
     * Kotlin's % keeps the sign of the dividend, so 360 is added before the second modulo: -15
     * becomes 345, and 370 becomes 10.
     */
    private fun wrap(deg: Float) = (deg % 360f + 360f) % 360f

    /** Open an exact-number entry for stepper row [row], prefilled with its current value. The
     *  entered value is written back to the placement (if it still exists) and applied. */
    private fun openNumberInput(row: Int, p: ImagePlacement) {
        val mc = class_310.method_1551()
        // This local shadows the parent field, so the entry screen returns to this settings screen
        // and not to its parent.
        val parent = this
        val id = p.id
        // Rows 0 to 3 are matched explicitly; every other row, in practice 4, falls through to
        // pitch.
        mc.method_1507(when (row) {
            0 -> NumberInputScreen(parent, "ขนาด", "%.2f".format(p.scale), 0.1f, 100f,
                applyPlacementInput(id) { pl, v -> pl.scale = v })
            // Opacity is entered as a percent from 5 to 100 and divided by 100 when stored, so 40
            // becomes 0.4.
            1 -> NumberInputScreen(parent, "ความทึบ (%)", (p.opacity * 100).toInt().toString(), 5f, 100f,
                applyPlacementInput(id) { pl, v -> pl.opacity = v / 100f })
            2 -> NumberInputScreen(parent, "หมุนภาพ (องศา)", p.roll.toInt().toString(), 0f, 360f,
                applyPlacementInput(id) { pl, v -> pl.roll = wrap(v) })
            3 -> NumberInputScreen(parent, "หันทิศ (องศา)", p.yaw.toInt().toString(), 0f, 360f,
                applyPlacementInput(id) { pl, v -> pl.yaw = wrap(v) })
            else -> NumberInputScreen(parent, "ก้ม-เงย (องศา)", p.pitch.toInt().toString(), -90f, 90f,
                applyPlacementInput(id) { pl, v -> pl.pitch = v })
        })
    }

    /** Returns a callback that writes a typed value into the placement with [block], if it still
     *  exists, then applies and syncs it. */
    private fun applyPlacementInput(id: String, block: (ImagePlacement, Float) -> Unit): (Float) -> Unit = { v ->
        ImageClientState.manifest.placements.firstOrNull { it.id == id }?.let {
            // block writes the value first, and then the updated placement is applied and synced.
            block(it, v); ImageEditController.applyAndSync(it)
        }
    }
}

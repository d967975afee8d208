/*
 * Draws and handles a centered, two-tab client menu for images: one tab lists the server's image
 * library, the other lists images already placed in the world. Both tabs read their rows from the
 * manifest in ImageClientState and share one row layout, so the render methods and the click
 * handler compute the same coordinates independently and must be kept in step. Clicks either
 * switch tabs, send rescan or teleport payloads, toggle the shared edit mode, open the text or
 * settings screens, or start placement by storing a PlacingState and closing the menu. Deleting a
 * placement needs two clicks on the same row, tracked through confirmDeleteId.
 */
package dev.elvirix.client

import dev.elvirix.config.ImageMeta
import dev.elvirix.config.ImagePlacement
import dev.elvirix.network.ImageRescanPayload
import dev.elvirix.network.ImageTeleportPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * เมนูจัดการรูป — มีสองแท็บ
 *  แท็บแรก : รูปทั้งหมดในเซิร์ฟเวอร์ (ตัวอย่าง / ขนาด / GIF)
 *  แท็บสอง : รูปที่ถูกวางในโลก (พิกัด / dim / โหมด)
 * ต่อแถว มีปุ่ม: วาง (wall/holo/billboard) หรือ ตั้งค่า, เทเลพอร์ต, ลบ
 */
@Environment(EnvType.CLIENT)
class ImageMenuScreen : class_437(class_2561.method_43470("Image Menu")) {

    /**
     * Each tab keeps its own scroll index, so switching tabs keeps each list's position; scrollAcc
     * is shared and holds the leftover fraction of wheel movement.
     */
    private var tab = 0               // 0 = รูปในเซิร์ฟ, 1 = รูปที่วางไว้
    private var scrollLib = 0
    private var scrollPlace = 0
    private var scrollAcc = 0.0
    /**
     * Id of the placement whose delete button has been clicked once; a second click on that same
     * row deletes it, and switching tabs clears it.
     */
    private var confirmDeleteId: String? = null

    private val pw = 460
    private val ph = 282
    private val rowH = 30
    private val maxVisible = 6

    /**
     * Panel origin is recomputed from the current screen size on every access, so a resized window
     * re-centers the panel without any extra handling.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    /**
     * Rows start 46 pixels below the panel top, which leaves room for the title and the tab bar at
     * py + 24.
     */
    private val listY get() = py + 46
    private val tabW = 150

    init {
        // ขอ texture ล่วงหน้าให้ทุกรูป
        for (img in ImageClientState.manifest.images) ImageDownloader.request(img.hash)
    }

    private fun images(): List<ImageMeta> = ImageClientState.manifest.images
    private fun placements(): List<ImagePlacement> = ImageClientState.manifest.placements

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        val x = px
        val y = py

        ImageUi.panel(context, x, y, pw, ph)
        context.method_25303(field_22793, "§7← Esc", x + 10, y + 7, 0xAAAAAA)
        context.method_25300(
            field_22793, "§b🖼 Image Menu — จัดการรูปภาพ",
            x + pw / 2, y + 7, 0xFFFFFF
        )

        // ---- แถบแท็บ ----
        val t1 = "§fรูปในเซิฟ (${images().size})"
        val t2 = "§fจุดที่วาง (${placements().size})"
        ImageUi.btn(context, field_22793, tabX(0), y + 24, tabW, 16,
            if (tab == 0) "§b$t1" else t1,
            if (tab == 0) 0xCC2A4A7A.toInt() else 0x88151830.toInt(), 0xCC335599.toInt(), mouseX, mouseY)
        ImageUi.btn(context, field_22793, tabX(1), y + 24, tabW, 16,
            if (tab == 1) "§b$t2" else t2,
            if (tab == 1) 0xCC2A4A7A.toInt() else 0x88151830.toInt(), 0xCC335599.toInt(), mouseX, mouseY)

        // ---- รายการ ----
        if (tab == 0) renderLibrary(context, mouseX, mouseY)
        else renderPlacements(context, mouseX, mouseY)

        // ---- ทิปล่าง ----
        val tip = if (tab == 0)
            "§8วางไฟล์ png / jpg / gif ใน config/elvirix/images แล้วกด Rescan — รูปใหญ่ระบบย่อให้เอง"
        else
            "§8โหมดแก้ไข: คลิกขวาค้างที่รูป = ลาก • Scroll = ขนาด • Shift+Scroll = หมุน • ย่อตัว+คลิกขวา = ตั้งค่า"
        context.method_25300(field_22793, tip, x + pw / 2, y + ph - 36, 0xFFFFFF)

        // ---- ปุ่มล่าง ----
        val by = py + ph - 26
        ImageUi.btn(context, field_22793, x + 10, by, 110, 18, "§e⟳ Rescan รูปใหม่",
            0x99553311.toInt(), 0xCCAA6622.toInt(), mouseX, mouseY)
        ImageUi.btn(context, field_22793, x + 126, by, 104, 18, "§d✎ +ข้อความ Holo",
            0x99441155.toInt(), 0xCC7722AA.toInt(), mouseX, mouseY)
        val editLabel = if (ImageClientState.editMode) "§aโหมดแก้ไข: เปิด" else "§7โหมดแก้ไข: ปิด"
        val editBg = if (ImageClientState.editMode) 0x99225522.toInt() else 0x99333344.toInt()
        ImageUi.btn(context, field_22793, x + pw - 140, by, 130, 18, editLabel, editBg, 0xCC44AA44.toInt(), mouseX, mouseY)
    }

    /**
     * Centers the two tabs around the panel's middle with an 8-pixel gap: tab 0 spans px + 76 to
     * px + 226, and tab 1 spans px + 234 to px + 384.
     */
    private fun tabX(i: Int) = px + pw / 2 - tabW - 4 + i * (tabW + 8)

    private fun renderLibrary(context: class_332, mouseX: Int, mouseY: Int) {
        val imgs = images()
        if (imgs.isEmpty()) {
            context.method_25300(field_22793, "§7ยังไม่มีรูปในเซิฟ — วางไฟล์ในโฟลเดอร์แล้วกด Rescan",
                px + pw / 2, listY + 40, 0xFFFFFF)
            return
        }
        // Clamping here, as well as in the scroll handler, keeps the index valid if the list
        // shrinks between frames. For example, 10 images give maxScroll 4, so rows 4 to 9 are the
        // last ones shown.
        val maxScroll = (imgs.size - maxVisible).coerceAtLeast(0)
        scrollLib = scrollLib.coerceIn(0, maxScroll)
        for (i in 0 until maxVisible) {
            val idx = i + scrollLib
            if (idx >= imgs.size) break
            val img = imgs[idx]
            // Each row sits 32 pixels below the previous one, so six rows end at listY + 190 and
            // stay above the tip line at py + ph - 36.
            val ry = listY + i * (rowH + 2)
            val hover = ImageUi.hit(px + 10, ry, pw - 20, rowH, mouseX, mouseY)
            val bg = if (hover) 0x88253040.toInt() else 0x55151820
            context.method_25296(px + 10, ry, px + pw - 10, ry + rowH, bg, ImageUi.darker(bg))
            context.method_25294(px + 10, ry, px + pw - 10, ry + 1, 0x33FFFFFF)

            ImageUi.thumbnail(context, field_22793, img.hash, px + 13, ry + 2, 40, rowH - 4)

            // Names longer than 24 characters are cut to 23 characters plus an ellipsis, so a
            // displayed name is never wider than 24 characters.
            val name = if (img.name.length > 24) img.name.take(23) + "…" else img.name
            context.method_25303(field_22793, "§f$name", px + 60, ry + 5, 0xFFFFFF)
            val gif = if (img.animated) " §d• GIF" else ""
            context.method_25303(field_22793,
                "§7${img.width}×${img.height} • ${ImageUi.fmtSize(img.size)}$gif",
                px + 60, ry + 17, 0xFFFFFF)

            // ปุ่มของแถว
            ImageUi.btn(context, field_22793, px + pw - 168, ry + 6, 52, 16, "§fกำแพง", 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
            ImageUi.btn(context, field_22793, px + pw - 112, ry + 6, 40, 16, "§fHolo", 0x99331155.toInt(), 0xCC5522AA.toInt(), mouseX, mouseY)
            ImageUi.btn(context, field_22793, px + pw - 68, ry + 6, 54, 16, "§fหันตาม", 0x99114433.toInt(), 0xCC22AA66.toInt(), mouseX, mouseY)
        }
    }

    private fun renderPlacements(context: class_332, mouseX: Int, mouseY: Int) {
        val plc = placements()
        if (plc.isEmpty()) {
            context.method_25300(field_22793, "§7ยังไม่ได้วางรูปในโลก — เลือกจากแท็บ 'รูปในเซิฟ'",
                px + pw / 2, listY + 40, 0xFFFFFF)
            return
        }
        val maxScroll = (plc.size - maxVisible).coerceAtLeast(0)
        scrollPlace = scrollPlace.coerceIn(0, maxScroll)
        for (i in 0 until maxVisible) {
            val idx = i + scrollPlace
            if (idx >= plc.size) break
            val p = plc[idx]
            val ry = listY + i * (rowH + 2)
            val hover = ImageUi.hit(px + 10, ry, pw - 20, rowH, mouseX, mouseY)
            val bg = if (hover) 0x88253040.toInt() else 0x55151820
            context.method_25296(px + 10, ry, px + pw - 10, ry + rowH, bg, ImageUi.darker(bg))
            context.method_25294(px + 10, ry, px + pw - 10, ry + 1, 0x33FFFFFF)

            // ไทล์ตัวแทน: รูปย่อ หรือ กล่องข้อความ Holo
            if (p.text.isBlank()) {
                ImageUi.thumbnail(context, field_22793, ImageRenderMath.currentHash(p), px + 13, ry + 2, 40, rowH - 4)
            } else {
                context.method_25294(px + 13, ry + 2, px + 53, ry + rowH - 2, 0x66000000)
                // The label is vertically centered in the row, since (rowH minus the font height)
                // / 2 is the offset from the row top.
                context.method_25300(field_22793, "§d✎Aa", px + 33, ry + (rowH - field_22793.field_2000) / 2, 0xFFFFFF)
            }

            val name = ImageUi.displayName(p)
            val lock = if (p.locked) " §c🔒" else ""
            // The slide count appears only when the slideshow has more than one entry, so a
            // single-image list shows no badge.
            val slides = if (p.slideshow.size > 1) " §d🎞${p.slideshow.size}" else ""
            context.method_25303(field_22793,
                "§f$name §b(${ImageUi.modeName(p.mode)})$lock$slides", px + 60, ry + 5, 0xFFFFFF)
            // Drops the namespace from the dimension id, so "minecraft:overworld" shows as
            // "overworld"; an id with no colon is shown unchanged.
            val dim = p.dimension.substringAfter(':')
            context.method_25303(field_22793,
                "§7$dim • ${p.x.toInt()}, ${p.y.toInt()}, ${p.z.toInt()} • x${"%.2f".format(p.scale)}",
                px + 60, ry + 17, 0xFFFFFF)

            ImageUi.btn(context, field_22793, px + pw - 168, ry + 6, 52, 16, "§fตั้งค่า", 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
            ImageUi.btn(context, field_22793, px + pw - 112, ry + 6, 44, 16, "§fไปหา", 0x99114433.toInt(), 0xCC22AA66.toInt(), mouseX, mouseY)
            val delLabel = if (confirmDeleteId == p.id) "§cยืนยัน!" else "§cลบ"
            ImageUi.btn(context, field_22793, px + pw - 64, ry + 6, 50, 16, delLabel, 0x99551111.toInt(), 0xCCAA2222.toInt(), mouseX, mouseY)
        }
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val total = if (tab == 0) images().size else placements().size
        val maxScroll = (total - maxVisible).coerceAtLeast(0)
        // Wheel deltas are accumulated, and only the whole part is applied. For example, three 0.4
        // ticks give 0.4, 0.8 and then 1.2, which scrolls one row and leaves 0.2 for later. A
        // positive delta moves the list toward its first entry.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (tab == 0) scrollLib = (scrollLib - step).coerceIn(0, maxScroll)
        else scrollPlace = (scrollPlace - step).coerceIn(0, maxScroll)
        // The event is always reported as handled, even when the list is too short to scroll.
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the primary button is handled here; any other button goes straight to the base
        // screen.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt();
        val my = mouseY.toInt()
        val client = class_310.method_1551()

        // สลับแท็บ
        if (ImageUi.hit(tabX(0), py + 24, tabW, 16, mx, my)) { tab = 0; confirmDeleteId = null; return true }
        if (ImageUi.hit(tabX(1), py + 24, tabW, 16, mx, my)) { tab = 1; confirmDeleteId = null; return true }

        val by = py + ph - 26
        // Rescan
        if (ImageUi.hit(px + 10, by, 110, 18, mx, my)) {
            ClientPlayNetworking.send(ImageRescanPayload()); return true
        }
        // +ข้อความ Holo
        if (ImageUi.hit(px + 126, by, 104, 18, mx, my)) {
            client.method_1507(TextCreateScreen(this, null)); return true
        }
        // โหมดแก้ไข
        if (ImageUi.hit(px + pw - 140, by, 130, 18, mx, my)) {
            ImageClientState.editMode = !ImageClientState.editMode
            // Turning edit mode off also cancels any edits in progress in ImageEditController, so
            // none stay active after the mode is closed.
            if (!ImageClientState.editMode) ImageEditController.cancelAll()
            return true
        }

        if (tab == 0) {
            val imgs = images()
            for (i in 0 until maxVisible) {
                val idx = i + scrollLib
                if (idx >= imgs.size) break
                val ry = listY + i * (rowH + 2)
                val img = imgs[idx]
                // The hit rectangles mirror the row buttons drawn in renderLibrary, and the first
                // rectangle that matches picks the placement mode string.
                val mode = when {
                    ImageUi.hit(px + pw - 168, ry + 6, 52, 16, mx, my) -> "wall"
                    ImageUi.hit(px + pw - 112, ry + 6, 40, 16, mx, my) -> "holo"
                    ImageUi.hit(px + pw - 68, ry + 6, 54, 16, mx, my) -> "billboard"
                    else -> null
                }
                if (mode != null) {
                    ImageClientState.placing = PlacingState(img, mode)
                    // Placement continues outside the menu, driven by the PlacingState just stored
                    // in ImageClientState.
                    client.method_1507(null)   // ปิด UI เพื่อเล็งพื้น/กำแพง
                    return true
                }
            }
        } else {
            val plc = placements()
            for (i in 0 until maxVisible) {
                val idx = i + scrollPlace
                if (idx >= plc.size) break
                val ry = listY + i * (rowH + 2)
                val p = plc[idx]
                when {
                    ImageUi.hit(px + pw - 168, ry + 6, 52, 16, mx, my) -> {
                        client.method_1507(PlacementSettingsScreen(p.id, this)); return true
                    }
                    ImageUi.hit(px + pw - 112, ry + 6, 44, 16, mx, my) -> {
                        // The menu closes right after the teleport request is sent, so the player
                        // is not left inside the UI at the new location.
                        ClientPlayNetworking.send(ImageTeleportPayload(p.id)); client.method_1507(null); return true
                    }
                    ImageUi.hit(px + pw - 64, ry + 6, 50, 16, mx, my) -> {
                        // A click on another row's delete button only moves the pending
                        // confirmation to that row, so nothing is deleted without two clicks on
                        // the same row.
                        if (confirmDeleteId == p.id) { ImageEditController.delete(p.id); confirmDeleteId = null }
                        else confirmDeleteId = p.id
                        return true
                    }
                }
            }
        }
        // Clicks that hit no control fall through to the base screen's handling.
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 is GLFW's Escape key, which matches the "← Esc" hint drawn in the header.
        // Pressing it closes the menu by setting the current screen to null.
        if (keyCode == 256) {
            class_310.method_1551().method_1507(null); return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Returning false from this override keeps the game running instead of pausing it while the
     * menu is open.
     */
    override fun method_25421(): Boolean = false
}

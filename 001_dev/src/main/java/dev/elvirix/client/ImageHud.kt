/*
 * Draws a centred box of one or two text lines on the HUD each frame, built from ImageClientState
 * and ImageEditController. An in-progress placement takes priority over edit mode, and otherwise
 * nothing is drawn. register hooks render into the HUD callback. All lines are built first, then
 * measured so the background fits the widest one.
 */
package dev.elvirix.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * In-world HUD overlay:
 *  - **Placement** in progress: the preview's name/mode/scale + the click bindings.
 *  - Otherwise, **editor mode** (with edit permission): the image you're looking at and its
 *    actions, or a general hint when nothing is targeted.
 *
 * Only shown while no screen is open and a world is loaded.
 */
@Environment(EnvType.CLIENT)
object ImageHud {

    fun register() {
        // The second callback argument is ignored, so the output depends only on the current
        // state.
        HudRenderCallback.EVENT.register { context, _ -> render(context) }
    }

    private fun render(context: class_332) {
        val client = class_310.method_1551()
        if (client.field_1755 != null || client.field_1687 == null) return
        val state = ImageClientState

        // Branch order matters: placing is checked before edit mode, and the else branch returns
        // before any drawing.
        val lines: List<String> = when {
            state.placing != null -> {
                val p = state.placing!!
                listOf(
                    "§bกำลังวาง: §f${p.displayName} §7(${ImageUi.modeName(p.mode)} • x${"%.2f".format(p.scale)})",
                    "§eคลิกขวา §7= วาง (§eShift §7= วางต่อเนื่อง) • §eคลิกซ้าย §7= ยกเลิก • §eScroll §7= ขนาด • §eShift+Scroll §7= หมุน",
                )
            }
            state.editMode && state.canEdit -> {
                // The hovered id is looked up in the manifest's placements, so an id missing from
                // it gives null and the general hint.
                val hovered = ImageEditController.hoveredId?.let { id ->
                    state.manifest.placements.firstOrNull { it.id == id }
                }
                if (hovered == null) {
                    listOf("§7โหมดแก้ไขรูปเปิดอยู่ — เล็งที่รูปเพื่อจัดการ • ปิดได้ที่ §f/image menu")
                } else {
                    // While dragging, the scroll-distance hint is added only when the placement's
                    // mode is not "wall".
                    val dragging = ImageEditController.draggingId != null
                    // lockedNoticeUntil is compared as an epoch-millisecond deadline; before it, a
                    // locked image's second line gets the red warning prefix instead of plain
                    // grey.
                    val lockedNow = System.currentTimeMillis() < ImageEditController.lockedNoticeUntil
                    listOf(
                        (if (dragging) "§aกำลังลาก: " else "§eเล็งอยู่: ") +
                            "§f${ImageUi.displayName(hovered)} §7(${ImageUi.modeName(hovered.mode)} • x${"%.2f".format(hovered.scale)})" +
                            (if (hovered.locked) " §c🔒" else "") +
                            (if (hovered.slideshow.size > 1) " §d🎞${hovered.slideshow.size}" else ""),
                        if (hovered.locked) {
                            (if (lockedNow) "§c🔒 รูปนี้ล็อกอยู่! " else "§7") +
                                "§eย่อตัว+คลิกขวา §7= ตั้งค่า/ปลดล็อก"
                        } else if (dragging) {
                            "§7ปล่อยคลิกขวา = วางลง • §eAlt §7= ล็อกกริด" +
                                (if (hovered.mode != "wall") " • §eScroll §7= ใกล้/ไกล" else "") +
                                " • §eShift+Scroll §7= หมุน"
                        } else {
                            "§eคลิกขวาค้าง §7= ลาก • §eScroll §7= ขนาด • §eShift+Scroll §7= หมุน • §eย่อตัว+คลิกขวา §7= ตั้งค่า"
                        },
                    )
                }
            }
            else -> return
        }

        val w = client.method_22683().method_4486()
        val h = client.method_22683().method_4502()
        val font = client.field_1772
        // Block of lines whose last line sits 62px above the bottom edge.
        var y = h - 62 - (lines.size - 1) * 12
        // Example: two lines with h = 480 start at y = 406, so the last line sits at 418.
        val maxW = lines.maxOf { font.method_1727(it) }
        // The background is semi-transparent black in ARGB, padded 6px on each side, 4px above and
        // 2px below the rows. For that example it spans y 402 to 432.
        context.method_25294(w / 2 - maxW / 2 - 6, y - 4, w / 2 + maxW / 2 + 6, y + lines.size * 12 + 2, 0x88000000.toInt())
        for (line in lines) {
            // Each line is centred on w/2 in white, and its § codes change the colour within it.
            context.method_25300(font, line, w / 2, y, 0xFFFFFF)
            y += 12
        }
    }
}

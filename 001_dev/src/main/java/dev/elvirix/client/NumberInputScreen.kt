/*
 * Shows a centered 240×96 panel where the user types a number, which goes to onCommit clamped to
 * [min, max] before the parent screen is reopened. The text field is created at screen init with
 * the initial text. Rendering draws the panel, label, range hint and two buttons, then the
 * superclass draws the field on top. OK clicks and Enter go through commit; Cancel clicks and
 * Escape reopen parent without calling onCommit.
 */
package dev.elvirix.client

import kotlin.ranges.coerceIn

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/** ป๊อปอัปเล็ก ๆ สำหรับกรอกตัวเลข */
@Environment(EnvType.CLIENT)
class NumberInputScreen(
    private val parent: class_437?,
    private val label: String,          // ข้อความแสดง
    private val initial: String,        // ค่าเริ่มต้น
    private val min: Float,
    private val max: Float,
    private val onCommit: (Float) -> Unit,
) : class_437(class_2561.method_43470("Number Input")) {

    private var field: class_342? = null
    private val pw = 240; private val ph = 96
    /**
     * Recomputed on each access from the current screen size, so the panel stays centered after a
     * resize; a width of 400 gives px = 80.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    override fun method_25426() {
        super.method_25426()
        field = class_342(field_22793, px + 20, py + 40, pw - 40, 16, class_2561.method_43470("")).apply {
            method_1880(12); method_1852(initial)
            method_37063(this); method_48265(this)
        }
    }

    private fun commit() {
        // A comma is read as a decimal point, so "1,5" becomes 1.5. Text that doesn't parse skips
        // onCommit, but the screen still closes. With max 100, typing 999 commits 100.
        field?.method_1882()?.trim()?.replace(',', '.')?.toFloatOrNull()?.let { onCommit(it.coerceIn(min, max)) }
        class_310.method_1551().method_1507(parent)
    }

    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25420(ctx, mx, my, delta)
        ImageUi.panel(ctx, px, py, pw, ph)
        ctx.method_25300(field_22793, "§b$label", px + pw / 2, py + 7, 0xFFFFFF)
        ctx.method_25300(field_22793, "§7ช่วง ${fmt(min)} ถึง ${fmt(max)}", px + pw / 2, py + 25, 0xFFFFFF)
        ImageUi.btn(ctx, field_22793, px + 20, py + ph - 28, 90, 18, "§aOK", -1725803230, -867915196, mx, my)
        ImageUi.btn(ctx, field_22793, px + pw - 110, py + ph - 28, 90, 18, "§7Cancel", -1724697788, -866822793, mx, my)
        super.method_25394(ctx, mx, my, delta)
    }

    /**
     * Whole values print without decimals, so 5f shows as "5", while 2.5f shows as "2.50".
     */
    private fun fmt(v: Float) = if (v == v.toInt().toFloat()) "${v.toInt()}" else "%.2f".format(v)

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        if (button == 0) {
            // These hit boxes must match the button rectangles drawn in method_25394.
            if (ImageUi.hit(px + 20, py + ph - 28, 90, 18, mx.toInt(), my.toInt())) { commit(); return true }
            if (ImageUi.hit(px + pw - 110, py + ph - 28, 90, 18, mx.toInt(), my.toInt())) { class_310.method_1551().method_1507(parent); return true }
        }
        return super.method_25402(mx, my, button)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean = when (k) {
        GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { commit(); true }
        GLFW.GLFW_KEY_ESCAPE -> { class_310.method_1551().method_1507(parent); true }
        else -> super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}

/*
 * Registers a built-in renderer for the licence item and draws the card model in each display
 * context. register sets up the items first, then passes each render call to draw inside a catch
 * that logs only the first throw. draw takes the card model from MpClientState and the context's
 * display transform via slotOf. It applies that transform around the item's centre with the
 * configured card scale, then renders the animated model at fixed brightness.
 */
package dev.bravilio.client

import dev.ixvonor.bbmodel.BbAnimRender
import dev.bravilio.MpItems

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_1935
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_7833
import net.minecraft.class_811

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
object MpLicenseIcon {
    private val logger = LoggerFactory.getLogger("HuataewMarketplace")
    /**
     * Set after the first logged failure, so later throws are swallowed silently.
     */
    private var loggedErr = false
    private const val FULL_BRIGHT = 15728880

    fun register() {
        MpItems.register()
        BuiltinItemRendererRegistry.INSTANCE.register(MpItems.LICENSE as class_1935) { _, mode, matrices, vcp, light, _ ->
            try { draw(mode, matrices, vcp, light) }
            catch (e: Throwable) { if (!loggedErr) { loggedErr = true; logger.error("[Marketplace] licence icon render threw", e) } }
        }
    }

    /**
     * Any context not listed falls back to the "gui" transform.
     */
    private fun slotOf(mode: class_811): String = when (mode) {
        class_811.field_4323 -> "thirdperson_lefthand"
        class_811.field_4320 -> "thirdperson_righthand"
        class_811.field_4321 -> "firstperson_lefthand"
        class_811.field_4322 -> "firstperson_righthand"
        class_811.field_4316 -> "head"
        class_811.field_4317 -> "gui"
        class_811.field_4318 -> "ground"
        class_811.field_4319 -> "fixed"
        else -> "gui"
    }

    private fun draw(mode: class_811, matrices: class_4587, vcp: class_4597, light: Int) {
        // With no card model this returns before the stack is touched, so nothing is drawn.
        val model = MpClientState.modelFor(MpClientState.cardModel, false) ?: return
        val d = model.displayFor(slotOf(mode))
        matrices.method_22903()
        matrices.method_22904(0.5, 0.5, 0.5)
        // Display offsets are in sixteenths, so a tx of 8 shifts by 0.5.
        matrices.method_22904(d.tx / 16.0, d.ty / 16.0, d.tz / 16.0)
        if (!d.isIdentity) {
            if (d.rx != 0f) matrices.method_22907(class_7833.field_40714.rotationDegrees(d.rx))
            if (d.ry != 0f) matrices.method_22907(class_7833.field_40716.rotationDegrees(d.ry))
            if (d.rz != 0f) matrices.method_22907(class_7833.field_40718.rotationDegrees(d.rz))
            matrices.method_22905(d.sx, d.sy, d.sz)
        }
        val extra = MpClientState.cardScale.toFloat()
        if (extra != 1f) matrices.method_22905(extra, extra, extra)
        // Undoing the 0.5 centring here makes the rotations and scales pivot on the item's centre.
        matrices.method_22904(-0.5, -0.5, -0.5)

        matrices.method_22905(1f / 16f, 1f / 16f, 1f / 16f)
        BbAnimRender.draw(model, MpClientState.animPlayer("license"), matrices, vcp, FULL_BRIGHT)
        matrices.method_22909()
    }
}

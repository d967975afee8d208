package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_742
import net.minecraft.class_8685

@Environment(EnvType.CLIENT)
object SkinAvatar {

    /** Fraction of the inner box the rendered face fills (leaves a small margin). */
    private const val FACE_FILL = 0.8f

    /**
     * The local player's current skin texture plus whether it uses the slim (Alex) model,
     * whose arms are 3px wide in the skin texture instead of 4.
     * Returns a null texture when not in a world or when the skin can't be read.
     */
    fun localSkin(): Pair<class_2960?, Boolean> {
        val player = class_310.method_1551().field_1724 as? class_742
            ?: return null to false
        return try {
            val st = player.method_52814()
            st.comp_1626() to (st.comp_1629() == class_8685.class_7920.field_41122)
        } catch (_: Throwable) {
            null to false
        }
    }

    /** Blit a scaled region of the 64×64 player skin texture. */
    private fun blit(
        ctx: class_332, tex: class_2960,
        dx: Int, dy: Int, dw: Int, dh: Int, u: Int, v: Int, rw: Int, rh: Int,
    ) {
        ctx.method_25293(tex, dx, dy, dw, dh, u.toFloat(), v.toFloat(), rw, rh, 64, 64)
    }

    /**
     * Draw a flat front view of the whole player body (head, body, arms and legs, each with
     * its overlay layer), with one skin pixel scaled to [s] px.
     */
    fun draw(ctx: class_332, tex: class_2960, x: Int, y: Int, s: Int, slim: Boolean) {
        val aw = if (slim) 3 else 4
        blit(ctx, tex, x + aw * s, y, 8 * s, 8 * s, 8, 8, 8, 8)                   // head
        blit(ctx, tex, x + aw * s, y, 8 * s, 8 * s, 40, 8, 8, 8)                  // hat overlay
        blit(ctx, tex, x + aw * s, y + 8 * s, 8 * s, 12 * s, 20, 20, 8, 12)       // body
        blit(ctx, tex, x + aw * s, y + 8 * s, 8 * s, 12 * s, 20, 36, 8, 12)       // body overlay
        blit(ctx, tex, x, y + 8 * s, aw * s, 12 * s, 44, 20, aw, 12)
        blit(ctx, tex, x, y + 8 * s, aw * s, 12 * s, 44, 36, aw, 12)
        blit(ctx, tex, x + (aw + 8) * s, y + 8 * s, aw * s, 12 * s, 36, 52, aw, 12)
        blit(ctx, tex, x + (aw + 8) * s, y + 8 * s, aw * s, 12 * s, 52, 52, aw, 12)
        blit(ctx, tex, x + aw * s, y + 20 * s, 4 * s, 12 * s, 4, 20, 4, 12)
        blit(ctx, tex, x + aw * s, y + 20 * s, 4 * s, 12 * s, 4, 36, 4, 12)
        blit(ctx, tex, x + (aw + 4) * s, y + 20 * s, 4 * s, 12 * s, 20, 52, 4, 12)
        blit(ctx, tex, x + (aw + 4) * s, y + 20 * s, 4 * s, 12 * s, 4, 52, 4, 12)
    }

    /**
     * Paint just a player's HEAD — the skin's 8×8 front face (+ hat layer) — scaled to
     * [size]px.
     */
    fun drawFace(ctx: class_332, tex: class_2960, x: Int, y: Int, size: Int) {
        // base face (8,8) + hat overlay (40,8) — the hat is drawn on top
        blit(
            ctx,
            tex,
            x,
            y,
            size,
            size,
            8,
            8,
            8,
            8
        )
        blit(
            ctx,
            tex,
            x,
            y,
            size,
            size,
            40,
            8,
            8,
            8
        )
    }

    /**
     * Paint the local player's CURRENT face centred in the box at ([x],[y]) sized [boxW]×[boxH] px —
     * no-op if no skin is available. Scaled to [FACE_FILL] of the box (leaving an even margin).
     * @return true if a face was drawn.
     */
    fun drawLocalFace(ctx: class_332, x: Int, y: Int, boxW: Int, boxH: Int): Boolean {
        val tex = localSkin().first ?: return false
        val fs = (minOf(boxW - 8, boxH - 4) * FACE_FILL).toInt().coerceIn(12, 48)
        drawFace(
            ctx, tex,
            x + (boxW - fs) / 2, y + (boxH - fs) / 2, fs
        )
        return true
    }

    /**
     * Whether a menu button's card shows the LOCAL player's CURRENT face: true when no image
     * or URL is set and the icon is empty or the vanilla `player_head` item.
     */
    fun useLiveFace(image: String, imageUrl: String, icon: String): Boolean =
        image.isBlank() && imageUrl.isBlank() &&
            (icon.isBlank() || icon == "minecraft:player_head")
}

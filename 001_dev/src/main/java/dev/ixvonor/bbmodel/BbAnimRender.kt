package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_7833

/** Draws a [BbAnimatedModel] with per-bone hierarchical animation. */
@Environment(EnvType.CLIENT)
object BbAnimRender {
    private const val FULL_BRIGHT = 0xF000F0
    private const val IDLE = "idle"

    /**
     * @param textureOverride remaps an element's texture slot -> a specific texture
     *   (e.g. dynamic player skins). Takes precedence over the model's baked textures.
     * @param skipEmissive true drops the emissive pass.
     */
    fun draw(
        model: BbAnimatedModel,
        player: BbAnimPlayer?,
        matrices: class_4587,
        vertexConsumers: class_4597,
        light: Int,
        textureOverride: Map<Int, class_2960> = emptyMap(),
        skipEmissive: Boolean = false,
        hiddenBones: Set<String> = emptySet(),
    ) {
        val posed: Pair<BbAnimation, Float>? = player?.resolve(model)
            ?: (model.animations[IDLE]?.let { it to 0f })
        // BB bone names are often mixed case; hide-matching is case-insensitive.
        val hide = hiddenBones.map { normalizeBone(it) }.toSet()
        drawBone(model, model.root, posed?.first, posed?.second ?: 0f, matrices, vertexConsumers, light, textureOverride, skipEmissive, hide)
    }

    /** Normalize a bone name for case-insensitive hide matching. */
    fun normalizeBone(name: String): String = name.lowercase().replace('_', ' ').trim()

    private fun drawBone(
        model: BbAnimatedModel,
        bone: BbBone,
        anim: BbAnimation?,
        time: Float,
        matrices: class_4587,
        vcp: class_4597,
        light: Int,
        override: Map<Int, class_2960>,
        skipEmissive: Boolean,
        hidden: Set<String>,
    ) {
        val hideQuads = hidden.isNotEmpty() && hidden.contains(normalizeBone(bone.name))
        matrices.method_22903()
        val ch = anim?.bones?.get(bone.name)
        val hasBind = bone.bindRot[0] != 0f || bone.bindRot[1] != 0f || bone.bindRot[2] != 0f
        if (ch != null || hasBind) {
            val pos = FloatArray(3); val rot = FloatArray(3); val scl = floatArrayOf(1f, 1f, 1f)
            ch?.position?.sample(time, pos); ch?.rotation?.sample(time, rot); ch?.scale?.sample(time, scl)
            matrices.method_22904(bone.pivot[0].toDouble(), bone.pivot[1].toDouble(), bone.pivot[2].toDouble())
            matrices.method_22904(pos[0].toDouble(), pos[1].toDouble(), pos[2].toDouble())
            // Z then Y then X; the bone's rest rotation is added to its animated rotation
            // so a static bone is still oriented.
            val rz = bone.bindRot[2] + rot[2]; val ry = bone.bindRot[1] + rot[1]; val rx = bone.bindRot[0] + rot[0]
            if (rz != 0f) matrices.method_22907(class_7833.field_40718.rotationDegrees(rz))
            if (ry != 0f) matrices.method_22907(class_7833.field_40716.rotationDegrees(ry))
            if (rx != 0f) matrices.method_22907(class_7833.field_40714.rotationDegrees(rx))
            if (scl[0] != 1f || scl[1] != 1f || scl[2] != 1f) matrices.method_22905(scl[0], scl[1], scl[2])
            matrices.method_22904(-bone.pivot[0].toDouble(), -bone.pivot[1].toDouble(), -bone.pivot[2].toDouble())
        }
        val entry = matrices.method_23760()

        // Hidden bone: draw none of THIS bone's quads, but keep walking its children —
        // so e.g. hiding "shell" keeps "head" visible.
        if (hideQuads) {
            for (c in bone.children) drawBone(model, c, anim, time, matrices, vcp, light, override, skipEmissive, hidden)
            matrices.method_22909()
            return
        }

        for (q in bone.quads) {
            val tex = override[q.texIndex] ?: model.textures.getOrNull(q.texIndex) ?: model.textures.firstOrNull() ?: continue
            val vc = vcp.getBuffer(class_1921.method_23578(tex))
            emit(vc, entry, q, light)
        }

        // Emissive pass: each quad's emissive texture at full bright; quads without a
        // texture slot (negative index) use the first emissive texture.
        if (!skipEmissive) {
        for (q in bone.quads) {
            val em = model.emissive.getOrNull(q.texIndex) ?: (if (q.texIndex < 0) model.emissive.firstOrNull() else null) ?: continue
            val vcG = vcp.getBuffer(class_1921.method_23578(em))
            emit(vcG, entry, q, FULL_BRIGHT)
            // Same texture again through a second render layer.
            val vcR = vcp.getBuffer(class_1921.method_23026(em))
            emit(vcR, entry, q, FULL_BRIGHT)
        }
        } // end !skipEmissive

        for (c in bone.children) drawBone(model, c, anim, time, matrices, vcp, light, override, skipEmissive, hidden)
        matrices.method_22909()
    }

    private fun emit(vc: class_4588, entry: class_4587.class_4665, q: BbQuad, light: Int) {
        for (i in 0 until 4) {
            vc.method_22918(entry.method_23761(), q.verts[i * 5], q.verts[i * 5 + 1], q.verts[i * 5 + 2])
                .method_22915(1f, 1f, 1f, 1f)
                .method_22913(q.verts[i * 5 + 3], q.verts[i * 5 + 4])
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(entry, q.nx, q.ny, q.nz)
        }
    }
}

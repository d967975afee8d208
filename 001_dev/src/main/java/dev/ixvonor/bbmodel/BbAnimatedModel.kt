package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * A baked animated Blockbench model: bone hierarchy + per-animation tracks.
 * Units are model pixels (16 px = 1 block). Render inside a matrix transform that
 * positions the model from world.
 *
 * @param textures textures indexed by each quad's texture slot.
 */
@Environment(EnvType.CLIENT)
class BbAnimatedModel(
    val root: BbBone,
    /** Textures indexed by each quad's texture slot. */
    val textures: List<class_2960>,
    /** Emissive textures indexed by each quad's texture slot, drawn at full bright. */
    val emissive: List<class_2960>,
    val textureNames: List<String>,
    val animations: Map<String, BbAnimation>,
    val minY: Float,
    val maxY: Float,
    /** Native item-display transforms per slot ("thirdperson_righthand", ...). */
    val display: Map<String, BbDisplay> = emptyMap(),
) {
    val quadCount = countQuads(root)
    /** All bone names in the hierarchy (for hide visibility controls). */
    val boneNames: List<String> = collectBones(root)

    /** Display transform for [slot], falling back to the opposite hand, then identity. */
    fun displayFor(slot: String): BbDisplay =
        display[slot]
            ?: when (slot) {
                "firstperson_lefthand" -> display["firstperson_righthand"]
                "thirdperson_lefthand" -> display["thirdperson_righthand"]
                "firstperson_righthand" -> display["firstperson_lefthand"]
                "thirdperson_righthand" -> display["thirdperson_lefthand"]
                else -> null
            }
            ?: BbDisplay.IDENTITY

    private fun countQuads(b: BbBone): Int =
        b.quads.size + b.children.sumOf { countQuads(it) }

    private fun collectBones(b: BbBone): List<String> =
        listOf(b.name) + b.children.flatMap { collectBones(it) }

    /** Pivot (model px) of the bone named [boneName] (lowercased before matching), or null. */
    fun pivotOf(boneName: String): FloatArray? = findPivot(root, boneName.lowercase())

    private fun findPivot(b: BbBone, want: String): FloatArray? {
        if (b.name == want) return b.pivot
        for (c in b.children) { val p = findPivot(c, want); if (p != null) return p }
        return null
    }

    /** Index of the bbmodel texture slot whose name matches [name] (e.g. "skin", "owner"), else -1. */
    fun textureSlot(name: String): Int {
        textureNames.forEachIndexed { i, n ->
            if (n.equals(name, true) || n.removeSuffix(".png").equals(name, true)) return i
        }
        return -1
    }

    /** The slot for a player-skin pass: tries common names, else -1 (caller falls back). */
    fun skinSlot(): Int {
        for (n in SKIN_NAMES) {
            val i = textureSlot(n); if (i >= 0) return i
        }
        return -1
    }

    /** True if any quad has no texture slot (negative texture index). */
    val hasUntexturedFaces: Boolean = hasUntextured(root)
    private fun hasUntextured(b: BbBone): Boolean =
        b.quads.any { it.texIndex < 0 } || b.children.any { hasUntextured(it) }

    fun release() {
        val tm = class_310.method_1551().field_1764
        // release the bbmodel's textures
        for (id in textures) tm.method_4615(id)
    }

    @Environment(EnvType.CLIENT)
    companion object {
        private val SKIN_NAMES = listOf("skin", "player", "playerskin", "player_skin", "owner")
    }
}

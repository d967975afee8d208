/*
 * Draws extra content on specific banner bones during each render pass: a pity counter, floating
 * name and odds labels, and Pokemon models sized by rarity tier. renderForBone picks the case by
 * bone name, checking pity first, then the _name suffix, then model bones. Species come from
 * ClientBanner's featured map or from the block entity's summon fields, and RarityTier lookups
 * decide height, scale, label color and odds. Each drawing step pushes the pose stack, moves to
 * the bone pivot and pops afterwards, so the bone's translation is undone once drawing ends.
 */
package dev.midarex.client

import dev.midarex.block.BannerBlockEntity
import dev.midarex.config.RarityTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import org.joml.Matrix4f
import software.bernie.geckolib.cache.`object`.GeoBone
import software.bernie.geckolib.renderer.GeoRenderer
import software.bernie.geckolib.renderer.layer.GeoRenderLayer

/**
 * Attaches Pokemon models and labels to the banner's bones.
 * - Rarity bones: render the featured Pokemon sized to the tier.
 * - *_name bones: render the name and odds label.
 * - pokemon_summon bone: renders the Pokemon summoned by the server.
 * - pity bone: renders the "count/threshold" counter text.
 */
@Environment(EnvType.CLIENT)
class PokemonBoneLayer(
    renderer: GeoRenderer<BannerBlockEntity>
) : GeoRenderLayer<BannerBlockEntity>(renderer) {

    override fun renderForBone(
        poseStack: class_4587,
        animatable: BannerBlockEntity,
        bone: GeoBone,
        renderType: class_1921?,
        bufferSource: class_4597,
        buffer: class_4588?,
        partialTick: Float,
        packedLight: Int,
        packedOverlay: Int
    ) {
        // pity — แสดงตัวเลข pity/threshold
        if (bone.name == "pity") {
            renderPityLabel(poseStack, bone, bufferSource)
            return
        }

        // ชื่อ + "โอกาส <n>%" ลอยเหนือ bone
        if (bone.name.endsWith("_name")) {
            renderNameLabel(poseStack, animatable, bone, bufferSource, packedLight)
            return
        }

        // Model bones read their species from ClientBanner.featured keyed by the bone name; the
        // summon bone reads the block entity instead.
        val featuredSpecies: String? = when (bone.name) {
            "pokemon_summon" -> summonOf(animatable)
            else -> ClientBanner.featured[bone.name]
        }
        val species = featuredSpecies ?: return
        val maxHeight = heightFor(bone.name)
        // A bone in no tier gets height 0 and draws nothing, even if a featured species is set for
        // it.
        if (maxHeight <= 0f) return
        val featured = CobblemonBridge.renderable(species) ?: return

        poseStack.method_22903()
        // Pivots are in sixteenths of a block, so a pivot of 24 moves 1.5 blocks.
        poseStack.method_22904(bone.pivotX / 16.0, bone.pivotY / 16.0, bone.pivotZ / 16.0)

        PokemonModelRender.draw(
            poseStack, featured, bufferSource, packedLight, partialTick,
            maxHeight, bone.name, scaleFor(bone.name)
        )
        poseStack.method_22909()
    }

    /** Max height (in blocks) for a bone, taken from its tier. */
    private fun heightFor(boneName: String): Float {
        // The summon bone is capped at one block, whatever tier it might match.
        if (boneName == "pokemon_summon") return 1f
        val tier = RarityTier.entries.firstOrNull { boneName in it.bones } ?: return 0f
        return tier.maxHeightBlocks.toFloat()
    }

    private fun scaleFor(boneName: String): Float {
        if (boneName == "pokemon_summon") return 1f
        val tier = RarityTier.entries.firstOrNull { boneName in it.bones } ?: return 1f
        // Unset scales default to 1.0, and every value is clamped, so 8.0 becomes 5.0 and 0.0
        // becomes 0.1.
        return (ClientBanner.scales[tier.id] ?: 1.0).toFloat().coerceIn(0.1f, 5f)
    }

    private fun summonOf(be: BannerBlockEntity): String? {
        val s = be.summonSpecies
        if (s.isEmpty()) return null
        // Shiny summons yield a string like "pikachu shiny=true"; the name label later cuts this
        // back to the first word.
        val shiny = if (be.summonShiny) " shiny=true" else ""
        return "$s$shiny"
    }

    // ---------- ข้อความเหนือ bone ----------

    /**
     * ชื่อ + โอกาส ลอยอยู่เหนือ bone นั้น ๆ — สีตาม tier
     */
    private fun renderNameLabel(
        poseStack: class_4587,
        animatable: BannerBlockEntity,
        bone: GeoBone,
        bufferSource: class_4597,
        light: Int
    ) {
        val base = bone.name.removeSuffix("_name")
        val featured: String = when (base) {
            "pokemon_summon" -> summonOf(animatable)
            else -> ClientBanner.featured[base]
        } ?: return

        // ตัด " shiny=true" ทิ้ง เหลือแค่ชื่อ species
        val species = featured.substringBefore(' ')

        // Bones in no tier still get a white name label but no odds line.
        val tier = RarityTier.entries.firstOrNull { base in it.bones }
        val name = prettify(species)
        val odds = tier?.let { id ->
            ClientBanner.rates[id.id]?.let { r -> "โอกาส ${fmtRate(r)}%" }
        }
        val color = if (tier != null) tierColorInt(tier.id) else 0xFFFFFFFF.toInt()

        val tr = class_310.method_1551().field_1772

        poseStack.method_22903()
        // ยก anchor ขึ้นเหนือ bone 0.3 บล็อก แล้วพลิกแกนสำหรับวาดข้อความ
        poseStack.method_22904(bone.pivotX / 16.0, bone.pivotY / 16.0 + 0.3, bone.pivotZ / 16.0)
        // Negative X and Y flip the text so it is upright and not mirrored; 0.025 gives 40 text
        // units per block.
        poseStack.method_22905(-0.025f, -0.025f, 0.025f)
        val m: Matrix4f = poseStack.method_23760().method_23761()
        val fullBright = 0xF000F0
        var y = 0f
        tr.method_27521(name, -tr.method_1727(name) / 2f, y, color, false, m, bufferSource,
            class_327.class_6415.field_33993, 0, fullBright)
        // The odds line sits 10 units, a quarter of a block, under the name.
        y += 10f
        if (odds != null) {
            tr.method_27521(odds, -tr.method_1727(odds) / 2f, y, 0xFFCCCCCC.toInt(), false, m, bufferSource,
                class_327.class_6415.field_33993, 0, fullBright)
        }
        poseStack.method_22909()
    }

    // ---------- ตัวนับ pity ----------

    private fun renderPityLabel(
        poseStack: class_4587,
        bone: GeoBone,
        bufferSource: class_4597
    ) {
        val text = "${ClientBanner.pityCount}/${ClientBanner.pityThreshold}"
        val tr = class_310.method_1551().field_1772
        // Green once the count reaches the threshold, as with 90/90; otherwise yellow, as with
        // 45/90.
        val color = if (ClientBanner.pityCount >= ClientBanner.pityThreshold) 0xFF55FF55.toInt() else 0xFFFFE23C.toInt()

        poseStack.method_22903()
        poseStack.method_22904(bone.pivotX / 16.0, bone.pivotY / 16.0, bone.pivotZ / 16.0)
        // This is twice the scale of the name labels and has no upward lift, so the counter is
        // larger and sits on the pivot itself.
        poseStack.method_22905(-0.05f, -0.05f, 0.05f)
        val m: Matrix4f = poseStack.method_23760().method_23761()
        // ไม่ใส่เงา
        tr.method_27521(
            text, -tr.method_1727(text) / 2f, 0f, color, false, m, bufferSource,
            class_327.class_6415.field_33993, 0, 0xF000F0
        )
        poseStack.method_22909()
    }

    /**
     * Example: "tapu_koko" becomes "Tapu Koko"; empty pieces from doubled separators are dropped.
     */
    private fun prettify(id: String): String =
        id.split('_', ' ').filter { it.isNotEmpty() }
            .joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }

    /**
     * Whole rates lose the decimal part: 5.0 shows as "5", while 2.5 stays "2.5".
     */
    private fun fmtRate(r: Double): String =
        if (r == r.toLong().toDouble()) r.toLong().toString() else r.toString()

    /**
     * ARGB values with full alpha; unknown tier ids fall back to white.
     */
    private fun tierColorInt(id: String): Int = when (id) {
        "ultrabeast" -> 0xFFAA00AA.toInt()
        "paradox"    -> 0xFFFF55FF.toInt()
        "sublegendary" -> 0xFFFFAA00.toInt()
        "legendary"  -> 0xFFFF5555.toInt()
        "mythical"   -> 0xFFFFFF55.toInt()
        "rare"       -> 0xFF55FF55.toInt()
        "ultrarare"  -> 0xFF55FFFF.toInt()
        else         -> 0xFFFFFFFF.toInt()
    }
}

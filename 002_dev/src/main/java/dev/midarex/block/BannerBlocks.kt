/*
 * Registers the banner display block, a part block, the block entity type, one item per model name
 * and a creative tab, all under the midarex namespace. register must run before any
 * BannerBlockEntity is built, because the entity constructor reads BLOCK_ENTITY, and before ITEMS
 * is read. The steps run in a fixed order because each later step uses an earlier result.
 */
package dev.midarex.block

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2561
import net.minecraft.class_2591
import net.minecraft.class_2960
import net.minecraft.class_3619
import net.minecraft.class_4970
import net.minecraft.class_7923

object BannerBlocks {

    val MODELS = listOf(
        "gacha_machine", "legendary", "sublegendary", "mythical", "paradox",
        "ultrabreast", "ultrarare1", "ultrarare2", "ultrarare3", "ultrarare4",
    )

    /**
     * Keyed by model name and filled in MODELS order; LinkedHashMap keeps that order for the
     * creative tab listing.
     */
    val ITEMS = LinkedHashMap<String, BannerBlockItem>()

    private fun id(path: String) = class_2960.method_60655("midarex", path)

    lateinit var BLOCK: BannerBlock
        private set
    lateinit var PART_BLOCK: BannerPartBlock
        private set
    lateinit var BLOCK_ENTITY: class_2591<BannerBlockEntity>
        private set

    /**
     * Creative-tab visibility toggle. ค่าเริ่มต้น true
     */
    @JvmStatic
    @Volatile
    var creativeTabVisible: () -> Boolean = { true }

    @Volatile private var registered = false

    fun register() {
        // Repeated calls return early, so the same ids are not registered twice.
        if (registered) return
        registered = true
        BLOCK = class_2378.method_10230(
            class_7923.field_41175,
            id("banner_display"),
            BannerBlock(
                class_4970.class_2251.method_9637()
                    .method_9629(1.5f, 1200f)
                    .method_22488()
                    .method_9631 { 15 }
                    .method_50012(class_3619.field_15972)
            )
        )
        // Uses the same settings as BLOCK; a change to one that is not mirrored in the other makes
        // the two blocks behave differently.
        PART_BLOCK = class_2378.method_10230(
            class_7923.field_41175,
            id("banner_part"),
            BannerPartBlock(
                class_4970.class_2251.method_9637()
                    .method_9629(1.5f, 1200f)
                    .method_22488()
                    .method_9631 { 15 }
                    .method_50012(class_3619.field_15972)
            )
        )
        // Built from BLOCK, so it has to follow that registration; only banner_display is tied to
        // this entity type, not banner_part.
        BLOCK_ENTITY = class_2378.method_10230(
            class_7923.field_41181,
            id("banner_display"),
            class_2591.class_2592
                .method_20528(::BannerBlockEntity, BLOCK)
                .method_11034(null)
        )
        MODELS.forEach { type ->
            val item = BannerBlockItem(BLOCK, type, class_1792.class_1793())
            // Each item's registry path is its model name, which is what its translation key in
            // BannerBlockItem expects.
            class_2378.method_10230(class_7923.field_41178, id(type), item)
            ITEMS[type] = item
        }
        // The icon lambda looks up "gacha_machine", which must stay in MODELS for the icon to
        // resolve.
        class_2378.method_10230(
            class_7923.field_44687,
            id("banner"),
            FabricItemGroup.builder()
                .method_47320 { class_1799(ITEMS["gacha_machine"]) }
                .method_47321(class_2561.method_43470("Huataew Banner"))
                .method_47317 { _, entries ->
                    if (creativeTabVisible()) ITEMS.values.forEach(entries::method_45421)
                }
                .method_47324()
        )
    }
}

package dev.midarex.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2464
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2758
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4538
import net.minecraft.class_4970

/**
 * An invisible block occupying one non-anchor cell of the gacha machine's shape, so the
 * cabinet body has collision beyond the anchor cell.
 *
 * Which cell this instance is lives in the [OFFSET_CODE] blockstate property
 * (0..[CabinetShape.MAX_CODE], derived from its offset relative to [CabinetShape.ORIGIN] —
 * see [CabinetShape.encode]). Each cell has its own collision and outline shape
 * ([CabinetShape.shapeFor]).
 *
 * Breaking/right-clicking any part of the shape routes back to the anchor via [basePos]
 * (break → removes the anchor and queues cleanup of the cabinet; right-click → rolls the
 * gacha).
 */
class BannerPartBlock(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        method_9590(
            field_10647.method_11664()
                .method_11657(OFFSET_CODE, 0)
                .method_11657(class_2741.field_12481, class_2350.field_11043)
        )
    }

    override fun method_53969(): MapCodec<BannerPartBlock> = CODEC

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(OFFSET_CODE, class_2741.field_12481)
    }

    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11455

    private fun shape(state: class_2680): class_265 =
        CabinetShape.shapeFor(
            state.method_11654(class_2741.field_12481),
            CabinetShape.decode(state.method_11654(OFFSET_CODE)),
        )

    override fun method_9530(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        ctx: class_3726,
    ): class_265 = shape(state)

    override fun method_9549(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        ctx: class_3726,
    ): class_265 = shape(state)

    private fun basePos(state: class_2680, pos: class_2338): class_2338 =
        pos.method_10059(CabinetShape.decode(state.method_11654(OFFSET_CODE)))

    /** Any part being broken demolishes the whole cabinet: remove the anchor block, then
     *  clear the rest via the shared [BannerBlock.enqueueCleanup] path. */
    @Deprecated("Deprecated in Java")
    override fun method_9576(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        player: class_1657,
    ): class_2680 {
        if (!world.field_9236) {
            val base = basePos(state, pos)
            if (world.method_8320(base).method_26204() == BannerBlocks.BLOCK) {
                world.method_8650(base, false)
            }
            BannerBlock.enqueueCleanup(world, pos)
        }
        return super.method_9576(world, pos, state, player)
    }

    /** Right-clicking any part rolls the gacha, the same as clicking the body itself — this
     *  forwards to the anchor with the same hit result. */
    override fun method_55766(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hit: class_3965,
    ): class_1269 =
        BannerBlock.tryRoll(world, basePos(state, pos), player, hit)

    /** Returns the `gacha_machine` item rather than this part block, so middle-click
     *  pick-block gives the cabinet. */
    override fun method_9574(world: class_4538, pos: class_2338, state: class_2680): class_1799 =
        BannerBlocks.ITEMS["gacha_machine"]?.let { class_1799(it) }
            ?: super.method_9574(world, pos, state)

    /** Catch-all cleanup for removals that bypass the normal break-by-player flow (command
     *  setblock/fill, explosions, pistons, etc.) — the rest of the cabinet goes with the part
     *  that was removed. */
    @Deprecated("Deprecated in Java")
    override fun method_9536(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        newState: class_2680,
        moved: Boolean,
    ) {
        if (!world.field_9236 && !newState.method_27852(this)) {
            // The part was replaced by a different block, so clean up the cabinet.
            val base = basePos(state, pos)
            if (world.method_8320(base).method_26204() == BannerBlocks.BLOCK) {
                world.method_8650(base, false)
            }
            BannerBlock.enqueueCleanup(world, pos)
        }
        super.method_9536(state, world, pos, newState, moved)
    }

    companion object {
        val CODEC: MapCodec<BannerPartBlock> = method_54094(::BannerPartBlock)

        /** Encoded cell offset from [CabinetShape.ORIGIN]; see [CabinetShape.encode]. */
        val OFFSET_CODE: class_2758 = class_2758.method_11867("offset", 0, CabinetShape.MAX_CODE)

    }
}

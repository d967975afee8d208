package dev.midarex.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_1269
import net.minecraft.class_1657
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2343
import net.minecraft.class_2350
import net.minecraft.class_2464
import net.minecraft.class_2586
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970

/**
 * The banner / gacha cabinet anchor block: holds the [BannerBlockEntity] that GeckoLib draws, faces one
 * of the four horizontal directions, and has the base cell of [CabinetShape] as its shape. The other
 * cells are [BannerPartBlock]s pointing back here.
 *
 * Rolling, placing the parts and clearing them are the server's half; on the client a right-click
 * only reports success and cleanup does nothing.
 */
class BannerBlock(settings: class_4970.class_2251) : class_2248(settings), class_2343 {
    init {
        method_9590(field_10647.method_11664().method_11657(class_2741.field_12481, class_2350.field_11043))
    }

    override fun method_53969(): MapCodec<BannerBlock> = CODEC

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(class_2741.field_12481)
    }

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = BannerBlockEntity(pos, state)

    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11455

    override fun method_9530(state: class_2680, world: class_1922, pos: class_2338, ctx: class_3726): class_265 =
        CabinetShape.baseShape(state.method_11654(class_2741.field_12481))

    override fun method_55766(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hit: class_3965): class_1269 =
        tryRoll(world, pos, player, hit)

    companion object {
        val CODEC: MapCodec<BannerBlock> = method_54094(::BannerBlock)

        /** A right-click on the cabinet (or any of its parts, forwarded to [pos], the anchor). */
        fun tryRoll(world: class_1937, pos: class_2338, player: class_1657, hit: class_3965): class_1269 =
            class_1269.field_5812

        /** Queues removal of the cabinet's remaining parts around [pos]; the server does it. */
        fun enqueueCleanup(world: class_1937, pos: class_2338) {}
    }
}

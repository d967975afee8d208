package dev.garbevan.client

import dev.garbevan.network.GachaAnimReportPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_765
import net.minecraft.class_811

/**
 * Renders each active reward floating above the gacha: the prize (real 3D
 * Cobblemon model or a flat item icon — never a text stand-in) and the label
 * text (name).
 */
@Environment(EnvType.CLIENT)
object GachaRewardRenderer {

    // gacha ids whose animation duration has already been reported to the
    // server (reported once per gacha).
    private val reportedDurations = HashSet<String>()
    fun reset() { reportedDurations.clear() }

    fun register() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            val client = class_310.method_1551()
            val world = client.field_1687 ?: return@register
            val camPre = ctx.camera().method_19326()
            // nothing is rendered when any of these are missing.
            if (ClientGacha.positions.isEmpty()) return@register
            val dimNow = world.method_27983().method_29177().toString()
            val matrices = ctx.matrixStack() ?: return@register
            val consumers = ctx.consumers() ?: return@register
            val now = System.currentTimeMillis()
            ClientGacha.activeRewards.entries.removeIf { it.value.untilMs < now }

            for (pos in ClientGacha.positions) {
                if (pos.dimension != dimNow) continue
                val gp = class_2338(pos.x, pos.y, pos.z)
                // distance cull — skip far-away gachas.
                val dx = pos.x + 0.5 - camPre.field_1352; val dy = pos.y + 0.5 - camPre.field_1351; val dz = pos.z + 0.5 - camPre.field_1350
                val d2 = dx * dx + dy * dy + dz * dz
                if (d2 > CULL_DIST_SQ) continue   // ~64 blocks

                // packed block and sky light just above the gacha; full bright if
                // the lookup fails.
                val light = try {
                    val bp = class_2338(pos.x, pos.y, pos.z)
                    class_765.method_23687(
                        world.method_8314(class_1944.field_9282, bp.method_10084()),
                        world.method_8314(class_1944.field_9284, bp.method_10084()),
                    )
                } catch (e: Exception) { 15728880 }

                // keep the block's animation state current.
                AwReward.refreshAnimation(world, gp)
                // report the "interact" animation's duration to the server once.
                if (pos.id !in reportedDurations) {
                    val d = AwReward.animationDurationMs(world, gp, "interact")
                    if (d > 0) {
                        ClientPlayNetworking.send(GachaAnimReportPayload(pos.id, d.toInt()))
                        reportedDurations.add(pos.id)
                    }
                }

                // positions are relative to the camera.
                val cx = pos.x - camPre.field_1352 + 0.5
                val cz = pos.z - camPre.field_1350 + 0.5

                // bone anchors are relative to the gacha's base corner; the
                // fallback uses the block center.
                val cbxOff = pos.x - camPre.field_1352
                val cbzOff = pos.z - camPre.field_1350

                // --- name label ---
                if (pos.name.isNotBlank()) {
                    matrices.method_22903()
                    // bone wins when present; otherwise fall back above the block.
                    matrices.method_22904(cbxOff, pos.y - camPre.field_1351 - 0.5 + pos.nameYOffset, cbzOff)
                    if (!AwReward.applyAnimatedBone(matrices, world, gp, "reward_name")) {
                        matrices.method_22909(); matrices.method_22903()
                        matrices.method_22904(cx, pos.y - camPre.field_1351 + 1.3 + pos.nameYOffset + 0.6, cz)
                    }
                    drawFlatText(client.field_1772, matrices, consumers, pos.name, light)
                    matrices.method_22909()
                }
                val r = ClientGacha.activeRewards[pos.id] ?: continue

                // --- prize at the "reward" bone ---
                matrices.method_22903()
                // base layer at the reward bone pivot when present; fallback 1.3.
                matrices.method_22904(cbxOff, pos.y - camPre.field_1351 - 0.5 + pos.rewardYOffset, cbzOff)
                val rode = AwReward.applyAnimatedBone(matrices, world, gp, "reward")
                if (!rode) { matrices.method_22909(); matrices.method_22903(); matrices.method_22904(cx, pos.y - camPre.field_1351 + 1.3 + pos.rewardYOffset, cz) }
                // real 3D Cobblemon model; if it can't be built, render nothing.
                if (r.type == "pokemon") {
                    val renderable = CobblemonBridge.renderable(r.species + if (r.shiny) " shiny=true" else "")
                    if (renderable != null) {
                        PokemonModelRender.draw(matrices, renderable, consumers, light, pos.id, pos.pokemonScale.toFloat())
                    }
                } else {
                    val stack = ClientItems.decode(r.itemNbt)
                    if (!stack.method_7960()) {
                        matrices.method_22903()
                        val s = pos.itemScale.toFloat(); matrices.method_22905(s, s, s)
                        client.method_1480().method_23178(stack, class_811.field_4318, light, class_4608.field_21444, matrices, consumers, world, 0)
                        matrices.method_22909()
                    }
                }

                matrices.method_22909()
            }
        }
    }

    // max distance (blocks, squared) to render a gacha's reward at all.
    // 64 blocks = squared 4096.
    private const val CULL_DIST_SQ = 4096.0

    /**
     * World-space label drawn flat (no billboard), scaled down to 0.04 per
     * pixel. Ampersand color codes (&a, &6 …) are turned into § codes.
     */
    private fun drawFlatText(
        tr: class_327, matrices: class_4587, consumers: class_4597,
        text: String, light: Int,
    ) {
        val t = text.replace(Regex("&([0-9a-fk-orA-FK-OR])")) { "§${it.groupValues[1]}" }
        matrices.method_22903()
        // flip and shrink to world scale.
        matrices.method_22905(-0.04f, -0.04f, 0.04f)
        val mat = matrices.method_23760().method_23761()
        val x = -(tr.method_1727(t)) / 2f
        // center the text vertically on the anchor.
        val y = -tr.field_2000 / 2f
        tr.method_27521(t, x, y, 0xFFFFFFFF.toInt(), false, mat, consumers,
            class_327.class_6415.field_33993,
            0, 15728880)
        matrices.method_22909()
    }
}

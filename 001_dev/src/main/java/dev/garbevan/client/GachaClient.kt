/*
 * Wires the client side of a gacha feature by registering receivers that run on the client thread.
 * They load the synced config, species and block positions into ClientGacha, record timed rewards,
 * and open the menu, odds or history screens. Two block callbacks turn clicks into server
 * requests: using a block in designate mode marks it as a gacha, and attacking a known gacha block
 * asks the server for its view. Left-clicks only match once positions have been loaded.
 */
package dev.garbevan.client

import dev.garbevan.client.screens.GachaHistoryScreen
import dev.garbevan.client.screens.GachaMenuScreen
import dev.garbevan.client.screens.GachaOddsScreen
import dev.garbevan.client.screens.GachaSounds
import dev.garbevan.network.GachaConfigSyncPayload
import dev.garbevan.network.GachaDesignatePayload
import dev.garbevan.network.GachaHistoryPayload
import dev.garbevan.network.GachaOddsPayload
import dev.garbevan.network.GachaPackets
import dev.garbevan.network.GachaPositionsPayload
import dev.garbevan.network.GachaRollPayload
import dev.garbevan.network.GachaSpeciesPayload
import dev.garbevan.network.GachaViewRequestPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.event.player.AttackBlockCallback
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_2338
import net.minecraft.class_2561

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class GachaClient : ClientModInitializer {
    private val log = LoggerFactory.getLogger("GarbeVan/Client")

    override fun onInitializeClient() {
        // Runs before any receiver below is registered.
        GachaPackets.registerAll()
        log.info("Ixvonor Gacha client initialized")

        // ── Networking receivers ────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(GachaConfigSyncPayload.ID) { p, ctx ->
            ctx.client().execute {
                // Each receiver passes its work to ctx.client().execute, so loading data and
                // changing screens happen on the client thread and not the network thread.
                ClientGacha.loadConfig(p.json)
                // open the menu unless one of our screens is already showing
                val cur = ctx.client().field_1755
                // A null current screen gives null here, and null != true is true, so the menu
                // opens then too.
                if (cur?.javaClass?.name?.startsWith("dev.garbevan.client.screens") != true) {
                    ctx.client().method_1507(GachaMenuScreen())
                }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(GachaSpeciesPayload.getID()) { p, ctx ->
            ctx.client().execute { ClientGacha.loadSpecies(p.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(GachaPositionsPayload.ID) { p, ctx ->
            ctx.client().execute { ClientGacha.loadPositions(p.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(GachaRollPayload.getID()) { p, ctx ->
            ctx.client().execute {
                val now = System.currentTimeMillis()
                // The end time is durationMs after receipt: with now=1000 and durationMs=5000 it
                // stores 1000 and 6000. Entries are keyed by gachaId, so a new roll for the same
                // gacha replaces the older one.
                ClientGacha.activeRewards[p.gachaId] = ActiveReward(p.type, p.itemNbt, p.species, p.shiny, now, now + p.durationMs)
                val pos = ClientGacha.posFor(p.gachaId)
                val world = ctx.client().field_1687
                // The animation plays only when the gacha's position is known and its dimension
                // matches the client's current world. Otherwise the reward is still stored, but
                // nothing plays.
                if (pos != null && world != null && pos.dimension == world.method_27983().method_29177().toString()) {
                    AwReward.playAnimation(world, class_2338(pos.x, pos.y, pos.z), "interact")
                }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(GachaOddsPayload.ID) { p, ctx ->
            ctx.client().execute {
                // This is read before the screen is replaced, because after that call it would
                // always be true.
                val wasOpen = ctx.client().field_1755 is GachaOddsScreen
                ctx.client().method_1507(GachaOddsScreen(p.name, ClientGacha.parseOdds(p.json)))
                // play the open sound only when the GUI wasn't already showing
                if (!wasOpen) GachaSounds.openMenu()
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(GachaHistoryPayload.ID) { p, ctx ->
            ctx.client().execute { ctx.client().method_1507(GachaHistoryScreen(p.name, ClientGacha.parseHistory(p.json))) }
        }

        // ── In designate mode, using a block marks it as a gacha ─────
        UseBlockCallback.EVENT.register { player, world, hand, hit ->
            if (world.field_9236 && hand == class_1268.field_5808 && ClientGacha.designateMode) {
                // Clearing the flag first makes designate mode apply to a single block use.
                ClientGacha.designateMode = false
                val dim = world.method_27983().method_29177().toString()
                val pos = hit.method_17777()
                ClientPlayNetworking.send(GachaDesignatePayload(dim, pos.method_10263(), pos.method_10264(), pos.method_10260()))
                player.method_7353(class_2561.method_43470("§6[Gacha] §aเลือกบล็อค §f${pos.method_10263()}, ${pos.method_10264()}, ${pos.method_10260()}§a เป็นกาชา"), true)
                return@register class_1269.field_5812
            }
            class_1269.field_5811
        }

        // ── left-click a gacha block → request its view from the server ───────
        AttackBlockCallback.EVENT.register { player, world, hand, pos, direction ->
            if (!world.field_9236) return@register class_1269.field_5811
            val dim = world.method_27983().method_29177().toString()
            // A block matches only on the same dimension and exact x, y, z. Blocks not in the list
            // fall through with field_5811.
            val gp = ClientGacha.positions.firstOrNull { it.dimension == dim && it.x == pos.method_10263() && it.y == pos.method_10264() && it.z == pos.method_10260() }
                ?: return@register class_1269.field_5811
            ClientPlayNetworking.send(GachaViewRequestPayload(gp.id))
            class_1269.field_5812   // don't break the block
        }

        // ── Disconnect → reset the reward renderer ──
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> GachaRewardRenderer.reset() }

        // The disconnect hook above calls this renderer's reset between connections.
        GachaRewardRenderer.register()
    }
}

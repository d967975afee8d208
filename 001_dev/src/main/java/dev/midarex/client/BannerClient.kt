/*
 * Sets up the client side of the banner feature: registers packets and blocks, installs receivers
 * for four server payloads, and registers the block and item renderers. Each receiver queues its
 * work with execute, and that work writes the shared ClientBanner or ClientBannerConfig state, so
 * screens reading that state see whole updates. Packets and blocks are registered first because
 * the later steps use their IDs, BLOCK_ENTITY and ITEMS.
 */
package dev.midarex.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.midarex.block.BannerBlocks
import dev.midarex.client.screens.BannerMenuScreen
import dev.midarex.network.BannerConfigSyncPayload
import dev.midarex.network.BannerFeaturedPayload
import dev.midarex.network.BannerMenuDataPayload
import dev.midarex.network.BannerPackets
import dev.midarex.network.BannerPityPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_310
import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class BannerClient : ClientModInitializer {
    override fun onInitializeClient() {
        BannerPackets.registerAll()
        BannerBlocks.register()
        // The creative tab is shown only when no integrated server is running.
        BannerBlocks.creativeTabVisible = { !class_310.method_1551().method_1542() }
        ClientPlayNetworking.registerGlobalReceiver(BannerFeaturedPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Each of the three maps is parsed on its own. Malformed JSON, or JSON null, which
                // makes Gson return null, gives an empty map, so one bad field leaves the others
                // intact. For example, ratesJson of "null" empties rates while featured and scales
                // still load.
                ClientBanner.featured = try {
                    // The anonymous TypeToken keeps the generic Map type at runtime so Gson builds
                    // typed maps; the rate and scale values come out as Double.
                    Gson().fromJson<Map<String, String>>(payload.json, object : TypeToken<Map<String, String>>() {}.type) ?: emptyMap()
                } catch (e: Exception) {
                    emptyMap()
                }
                ClientBanner.rates = try {
                    Gson().fromJson<Map<String, Double>>(payload.ratesJson, object : TypeToken<Map<String, Double>>() {}.type) ?: emptyMap()
                } catch (e: Exception) {
                    emptyMap()
                }
                ClientBanner.scales = try {
                    Gson().fromJson<Map<String, Double>>(payload.scalesJson, object : TypeToken<Map<String, Double>>() {}.type) ?: emptyMap()
                } catch (e: Exception) {
                    emptyMap()
                }
            }
        }
        // The config is loaded before the screen is built, so a newly opened BannerMenuScreen sees
        // the fresh config.
        ClientPlayNetworking.registerGlobalReceiver(BannerConfigSyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientBannerConfig.load(payload.json)
                // Only auto-open if we're not already in a Gacha screen.
                val cur = ctx.client().field_1755
                // The match is on the class-name prefix, so any screen in that package counts,
                // including BannerMenuScreen itself. With no screen open, cur is null and the menu
                // opens.
                val inGacha = cur?.javaClass?.name?.startsWith("dev.midarex.client.screens") ?: false
                if (!inGacha) ctx.client().method_1507(BannerMenuScreen())
            }
        }
        // Loads history and pity data without opening any screen.
        ClientPlayNetworking.registerGlobalReceiver(BannerMenuDataPayload.ID) { payload, ctx ->
            ctx.client().execute { ClientBannerConfig.loadMenuData(payload.historyJson, payload.pityJson) }
        }
        // The count and threshold are always replaced together from one payload.
        ClientPlayNetworking.registerGlobalReceiver(BannerPityPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientBanner.pityCount = payload.count
                ClientBanner.pityThreshold = payload.threshold
            }
        }
        BlockEntityRendererRegistry.register(BannerBlocks.BLOCK_ENTITY) { BannerBlockRenderer() }
        val log = LoggerFactory.getLogger("MidaRex")
        val itemRenderer = BannerItemRenderer()
        // The lambda captures this flag, so only the first throwable is logged. Later failures are
        // swallowed without logging, so a broken item model can't flood the log on every render
        // call.
        var loggedErr = false
        // One wrapper instance is shared by all items, so after a failure in any item no error is
        // logged for any of them.
        val dyn = BuiltinItemRendererRegistry.DynamicItemRenderer { stack, mode, matrices, vcp, light, overlay ->
            try {
                itemRenderer.method_3166(stack, mode, matrices, vcp, light, overlay)
            } catch (t: Throwable) {
                if (!loggedErr) { loggedErr = true; log.error("[ICON] item render threw", t) }
            }
        }
        BannerBlocks.ITEMS.values.forEach { BuiltinItemRendererRegistry.INSTANCE.register(it, dyn) }
        log.info("Banner client initialized")
    }
}

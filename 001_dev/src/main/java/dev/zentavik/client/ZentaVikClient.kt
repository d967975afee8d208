/*
 * Client entry point that registers the playtime packet types, then installs two receivers that
 * decode JSON payloads with Gson into player or admin data and hand them to screens. A parse
 * failure is caught and logged, so a malformed payload causes no screen change.
 */
package dev.zentavik.client

import com.google.gson.Gson
import dev.zentavik.config.PlaytimeAdminData
import dev.zentavik.config.PlaytimePlayerData
import dev.zentavik.network.PlaytimeAdminDataPayload
import dev.zentavik.network.PlaytimePackets
import dev.zentavik.network.PlaytimePlayerDataPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class ZentaVikClient : ClientModInitializer {
    private val logger = LoggerFactory.getLogger("ZentaVik/Client")
    private val gson   = Gson()

    override fun onInitializeClient() {
        PlaytimePackets.registerAll()

        // Player data → open / refresh player screen
        ClientPlayNetworking.registerGlobalReceiver(PlaytimePlayerDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // The work runs inside execute, so screen changes happen on the client thread
                // rather than the network thread.
                try {
                    // A JSON null makes fromJson return null, which ends the task without any
                    // screen change.
                    val data = gson.fromJson(payload.json, PlaytimePlayerData::class.java) ?: return@execute
                    val cur  = ctx.client().field_1755
                    // An already open player screen is refreshed in place, with no sound.
                    // Otherwise a new screen goes to method_1507 and the open sound plays.
                    if (cur is PlaytimePlayerScreen) {
                        // Already open: refresh in place
                        cur.refresh(data)
                    } else {
                        ctx.client().method_1507(PlaytimePlayerScreen(data))
                        PtSounds.openMenu()
                    }
                } catch (e: Exception) {
                    logger.error("player data parse failed: ${e.message}")
                }
            }
        }

        // Admin data → open admin screen
        ClientPlayNetworking.registerGlobalReceiver(PlaytimeAdminDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    val data = gson.fromJson(payload.json, PlaytimeAdminData::class.java) ?: return@execute
                    // wasAdmin is read before the new screen is passed on, so the sound plays only
                    // when coming from neither an admin nor a reward-edit screen.
                    val wasAdmin = ctx.client().field_1755 is PlaytimeAdminScreen
                            || ctx.client().field_1755 is PtRewardEditScreen
                    // Unlike the player branch, a fresh admin screen is always built.
                    ctx.client().method_1507(PlaytimeAdminScreen(data))
                    if (!wasAdmin) PtSounds.openMenu()
                } catch (e: Exception) {
                    logger.error("admin data parse failed: ${e.message}")
                }
            }
        }

        logger.info("Ixvonor Playtime client ready!")
    }
}

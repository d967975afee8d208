/*
 * Registers client-side receivers for the boss feature's network payloads when the client mod
 * starts. Each receiver passes payload fields or JSON to ClientBoss, BossMenuBridge,
 * BossClientBattle or a mod screen. Most handlers defer their work through execute so it runs on
 * the client thread. The battle-mark handler is the exception and runs directly in the receiver
 * callback. Config sync is the only payload that both loads data and may open a screen.
 */
package dev.solrovio.client

import dev.solrovio.BossClientBattle
import dev.solrovio.client.screens.BossHistoryScreen
import dev.solrovio.client.screens.BossMenuScreen
import dev.solrovio.client.screens.BossSounds
import dev.solrovio.client.screens.RewardCardScreen
import dev.solrovio.network.BossBattleMarkPayload
import dev.solrovio.network.BossCardPayload
import dev.solrovio.network.BossConfigSyncPayload
import dev.solrovio.network.BossFormsPayload
import dev.solrovio.network.BossHistoryPayload
import dev.solrovio.network.BossLegalPayload
import dev.solrovio.network.BossPackets
import dev.solrovio.network.BossPanelPayload
import dev.solrovio.network.BossSpeciesPayload

import java.util.UUID

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class BossClient : ClientModInitializer {

    private val log = LoggerFactory.getLogger("SolroVio/Client")

    override fun onInitializeClient() {
        BossPackets.registerAll()
        log.info("Ixvonor Boss client initialized")

        // ── Nhận gói config từ server → nạp vào ClientBoss → mở menu ──
        ClientPlayNetworking.registerGlobalReceiver(BossConfigSyncPayload.ID) { p, ctx ->
            ctx.client().execute {
                // Config loads whether or not the menu opens, so ClientBoss holds the new data
                // even while another mod screen stays up.
                ClientBoss.loadConfig(p.json)
                val cur = ctx.client().field_1755
                // Không mở đè lên màn hình con của mod đang hiển thị.
                val inModSubMenu = cur != null &&
                    cur.javaClass.name.startsWith("dev.solrovio.client.screens")
                if (!inModSubMenu)
                    ctx.client().method_1507(BossMenuScreen())
            }
        }

        // ── Species list packet ──
        ClientPlayNetworking.registerGlobalReceiver(BossSpeciesPayload.ID) { p, ctx ->
            ctx.client().execute {
                ClientBoss.loadSpecies(p.json)
            }
        }

        // ── Forms map packet ──
        ClientPlayNetworking.registerGlobalReceiver(BossFormsPayload.ID) { p, ctx ->
            ctx.client().execute {
                ClientBoss.loadForms(p.json)
            }
        }

        // ── Đánh dấu trận boss theo UUID; id lỗi thì bỏ qua. ──
        ClientPlayNetworking.registerGlobalReceiver(BossBattleMarkPayload.ID) { p, _ ->
            try {
                // This handler does not go through execute. A malformed battleId makes
                // UUID.fromString throw, and the catch drops the packet without marking anything.
                BossClientBattle.mark(UUID.fromString(p.battleId))
            } catch (_: Throwable) { }
        }

        // ── Nhận cấu hình legal → nạp vào ClientBoss ──
        ClientPlayNetworking.registerGlobalReceiver(BossLegalPayload.ID) { p, ctx ->
            ctx.client().execute {
                ClientBoss.loadLegal(p.json)
            }
        }

        // ── Nhận thẻ thưởng -> mở RewardCardScreen ──
        ClientPlayNetworking.registerGlobalReceiver(BossCardPayload.ID) { p, ctx ->
            ctx.client().execute {
                ctx.client().method_1507(
                    RewardCardScreen(p.bossId, p.name, p.rewardsJson))
                // The sound plays after the reward card screen is handed to method_1507.
                BossSounds.openMenu()
            }
        }

        // ── Nhận lịch sử -> mở BossHistoryScreen ──
        ClientPlayNetworking.registerGlobalReceiver(BossHistoryPayload.ID) { p, ctx ->
            ctx.client().execute {
                // field_1755 is read before method_1507 runs, so the history screen receives the
                // screen that was showing when the packet arrived.
                ctx.client().method_1507(BossHistoryScreen(ctx.client().field_1755, p.name, p.json))
            }
        }

        // ── Đẩy trạng thái panel vào BossMenuBridge ──
        ClientPlayNetworking.registerGlobalReceiver(BossPanelPayload.ID) { p, ctx ->
            ctx.client().execute {
                // This only stores panel state in the bridge and opens no screen.
                BossMenuBridge.set(p.bossId, p.name, p.iconSnbt, p.joined, p.started)
            }
        }
    }

}

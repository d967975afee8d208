/*
 * Connects ranked-mode server packets to client state and screens, and draws a queue indicator on
 * the HUD. Each receiver defers its work into ctx.client().execute, copies payload fields into the
 * shared ClientRankState object, and then picks a screen based on what field_1755 currently holds.
 * The inQueue and matchFound flags are set by the matchmaking, match, result and cancel handlers,
 * and the HUD callback reads them every frame. The sync handlers refresh an open RankScreen
 * through onDataSync instead of replacing it.
 */
package dev.braralin.client

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import dev.braralin.client.screens.BattleResultScreen
import dev.braralin.client.screens.MainRankScreen
import dev.braralin.client.screens.MatchmakingScreen
import dev.braralin.client.screens.RankScreen
import dev.braralin.client.screens.SeasonRewardClaimScreen
import dev.braralin.client.screens.SelectBattleScreen
import dev.braralin.client.screens.StartSelectPopup
import dev.braralin.network.AdminDataSyncPayload
import dev.braralin.network.BattleCancelledPayload
import dev.braralin.network.BattleResultPayload
import dev.braralin.network.CloseRankScreenPayload
import dev.braralin.network.CurrencyListSyncPayload
import dev.braralin.network.MatchFoundPayload
import dev.braralin.network.MatchReadyUpdatePayload
import dev.braralin.network.MatchmakingStatusPayload
import dev.braralin.network.OpenRankMenuPayload
import dev.braralin.network.OpenSelectBattlePayload
import dev.braralin.network.OpenStartSelectPayload
import dev.braralin.network.RankPackets
import dev.braralin.network.SeasonHistorySyncPayload
import dev.braralin.network.SeasonRewardClaimPayload
import dev.braralin.network.SelectBattleUpdatePayload
import java.lang.reflect.Type
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_2561
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
class BraraLinClient : ClientModInitializer {

    override fun onInitializeClient() {
        // This call comes before any receiver is registered, so whatever it sets up exists before
        // the first payload can arrive.
        RankPackets.registerAll()

        ClientPlayNetworking.registerGlobalReceiver(OpenRankMenuPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // The JSON is parsed before MainRankScreen is constructed, so the new screen
                // starts from the fresh state.
                ClientRankState.parseOpenMenu(payload.jsonData)
                ctx.client().method_1507(MainRankScreen())
                RankSounds.openMenu()
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(MatchmakingStatusPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // A status string other than these three matches no branch, so both the flags and
                // the screen stay as they are.
                when (payload.status) {
                    "QUEUED" -> {
                        ClientRankState.inQueue  = true
                        ClientRankState.matchFound = false
                        // The type check keeps an already open MatchmakingScreen rather than
                        // replacing it with a new instance. ARENA_WAIT below handles its case the
                        // same way.
                        if (ctx.client().field_1755 !is MatchmakingScreen)
                            ctx.client().method_1507(MatchmakingScreen())
                    }
                    "CANCELLED" -> {
                        ClientRankState.inQueue   = false
                        ClientRankState.matchFound = false
                        // CANCELLED changes the screen only when a MatchmakingScreen is showing.
                        // Any other open screen is left untouched.
                        if (ctx.client().field_1755 is MatchmakingScreen)
                            ctx.client().method_1507(MainRankScreen())
                    }
                    "ARENA_WAIT" -> {
                        ClientRankState.inQueue   = true
                        ClientRankState.matchFound = false
                        if (ctx.client().field_1755 !is MatchmakingScreen)
                            ctx.client().method_1507(MatchmakingScreen())
                    }
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(MatchFoundPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientRankState.matchFound    = true
                ClientRankState.opponentName  = payload.opponentName
                ClientRankState.opponentUuid  = payload.opponentUuid
                // Both ready flags are cleared so values from an earlier match cannot show up for
                // this opponent.
                ClientRankState.myReady       = false
                ClientRankState.opponentReady = false
                val screen = ctx.client().field_1755
                // An open MatchmakingScreen is told through onMatchFound. Otherwise a new one is
                // built after the state above is already set.
                if (screen is MatchmakingScreen) screen.onMatchFound()
                else ctx.client().method_1507(MatchmakingScreen())
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(MatchReadyUpdatePayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Only state is written here and no screen is notified, so screens must read these
                // flags themselves to show changes.
                ClientRankState.myReady       = payload.myReady
                ClientRankState.opponentReady = payload.opponentReady
            }
        }

        // ── Open SelectBattle GUI ──────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(OpenSelectBattlePayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientRankState.parseSelectBattle(payload.jsonData)
                ctx.client().method_1507(SelectBattleScreen())
            }
        }

        // ── SelectBattle ready update ──────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(SelectBattleUpdatePayload.ID) { payload, ctx ->
            ctx.client().execute {
                // The select-phase ready flags are separate from myReady and opponentReady, and
                // this handler changes neither of those.
                ClientRankState.mySelectReady       = payload.myReady
                ClientRankState.opponentSelectReady = payload.opponentReady
            }
        }

        // ── Open StartSelect popup ─────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(OpenStartSelectPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientRankState.parseStartSelect(payload.jsonData)
                // The current screen is read before method_1507 replaces it, so StartSelectPopup
                // receives the screen that was open, which may be null.
                val current = ctx.client().field_1755
                ctx.client().method_1507(StartSelectPopup(current))
            }
        }

        // ── Battle ended ───────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(BattleResultPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // เก็บผลลัพธ์ไว้ใน state ก่อน
                ClientRankState.lastResultWinnerName   = payload.winnerName
                ClientRankState.lastResultLoserName    = payload.loserName
                ClientRankState.lastResultIsDraw       = payload.isDraw
                ClientRankState.lastResultPointChange  = payload.myPointChange
                ClientRankState.lastResultNewTier      = payload.myNewTier
                ClientRankState.lastResultNewPoints    = payload.myNewPoints

                // Clearing inQueue and matchFound stops the HUD overlay below. The select-ready
                // flags are not reset here, unlike in the cancel handler.
                ClientRankState.inQueue    = false
                ClientRankState.matchFound = false
                ClientRankState.myReady       = false
                ClientRankState.opponentReady = false

                val current = ctx.client().field_1755
                // The `is` check also accepts subclasses of RankScreen. With field_1724 null, the
                // chat branch sends nothing.
                if (current == null || current is RankScreen) {
                    // กำลังว่าง หรือเปิด RankScreen อยู่ → เปิด BattleResultScreen ได้เลย
                    ctx.client().method_1507(BattleResultScreen())
                } else {
                    // มี GUI อื่นเปิดอยู่ → แจ้งผู้เล่นทางแชต
                    ctx.client().field_1724?.method_7353(
                        class_2561.method_43470("§6[Ranked] §fจบ battle แล้ว — กด §aG §fเพื่อดูคะแนนใหม่"), false
                    )
                }
            }
        }

        // ── Season end reward ──────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(SeasonRewardClaimPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientRankState.pendingSeasonNumber  = payload.seasonNumber
                ClientRankState.pendingSeasonRank    = payload.playerRank
                // The anonymous TypeToken subclass keeps the List element type, which Gson needs
                // to build ClientRewardItemData objects and not plain maps.
                val gson                             = GsonBuilder().create()
                val type: Type = object : TypeToken<List<ClientRewardItemData>>() {}.type
                // A null result from fromJson, for example for JSON null, is stored as an empty
                // list. The screen opens either way.
                ClientRankState.pendingSeasonRewards = gson.fromJson(payload.jsonRewards, type) ?: emptyList()
                ctx.client().method_1507(SeasonRewardClaimScreen())
            }
        }

        // ── Battle cancelled ───────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(BattleCancelledPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // รีเซ็ต state ของคิวและการเลือก
                ClientRankState.inQueue          = false
                // Unlike the battle-result handler, this one also clears the select-phase flags.
                ClientRankState.matchFound       = false
                ClientRankState.myReady          = false
                ClientRankState.opponentReady    = false
                ClientRankState.mySelectReady    = false
                ClientRankState.opponentSelectReady = false
                // A message is sent only when field_1724 is non-null and the reason is not blank.
                // method_1507(null) runs in every case.
                ctx.client().field_1724?.let { player ->
                    if (payload.reason.isNotBlank())
                        player.method_7353(class_2561.method_43470("§c${payload.reason}"), false)
                }
                ctx.client().method_1507(null) // ปิด GUI ทันที
            }
        }

        // ── รายการสกุลเงิน ─────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(CurrencyListSyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientRankState.availableCurrencies = payload.keys
                // Symbols and colors are matched to keys by index, and missing entries fall back.
                // With keys [a, b], symbols [x] and colors [] the result is a→("x", 0xFFFFFF) and
                // b→("", 0xFFFFFF). For a duplicate key, the later index wins.
                ClientRankState.currencyMeta = payload.keys.indices.associate { i ->
                    payload.keys[i] to (payload.symbols.getOrNull(i).orEmpty() to (payload.colors.getOrNull(i) ?: 0xFFFFFF))
                }
                (ctx.client().field_1755 as? dev.braralin.client.screens.RankScreen)?.onDataSync()
            }
        }

        // ── Season history (admin) ─────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(SeasonHistorySyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                val gson = GsonBuilder().create()
                val type: Type = object : TypeToken<List<ClientSeasonSnapshot>>() {}.type
                // Same null-to-empty fallback as the season reward list. A RankScreen that is open
                // is refreshed, and any other screen is left as is.
                ClientRankState.adminSeasonHistory = gson.fromJson(payload.jsonData, type) ?: emptyList()
                val s = ctx.client().field_1755
                if (s is dev.braralin.client.screens.RankScreen) s.onDataSync()
            }
        }

        // ── ปิดหน้าจอจัดอันดับ และแจ้งเหตุผลให้ผู้เล่น (ถ้ามี) ──
        ClientPlayNetworking.registerGlobalReceiver(CloseRankScreenPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // method_1507(null) runs whether or not there is a reason. The chat line is added
                // only for a non-blank reason.
                ctx.client().method_1507(null)
                if (payload.reason.isNotBlank())
                    ctx.client().field_1724?.method_7353(
                        class_2561.method_43470("§c" + payload.reason), false)
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(AdminDataSyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // The payload JSON goes to parseAdminData, and a RankScreen that is open is then
                // refreshed with onDataSync.
                dev.braralin.client.ClientRankState.parseAdminData(payload.jsonData)
                (ctx.client().field_1755 as? dev.braralin.client.screens.RankScreen)?.onDataSync()
            }
        }

        // ── HUD overlay: แสดงข้อความ Matchmaking พร้อมจุดที่ขยับ ตลอดเวลาที่อยู่ใน queue ──
        HudRenderCallback.EVENT.register { ctx, tickDelta ->
            val mc = class_310.method_1551()
            // The overlay draws nothing without field_1724 or when field_1690.field_1842 is set.
            if (mc.field_1724 == null || mc.field_1690.field_1842) return@register
            // The overlay shows only while queued and before a match is found, since MatchFound
            // sets matchFound and stops it.
            if (!ClientRankState.inQueue || ClientRankState.matchFound) return@register
            if (mc.field_1755 is RankScreen) return@register   // ไม่แสดงทับหน้าเมนู RankScreen

            // This cycles through 1 to 4 dots, changing every 400 ms. For example, at 1000 ms,
            // 1000/400 = 2, 2 % 4 = 2, plus 1 gives 3 dots.
            val dots = ((System.currentTimeMillis() / 400) % 4).toInt() + 1
            val txt  = "§e§lMatchmaking" + ".".repeat(dots)
            val tr   = mc.field_1772
            val w    = tr.method_1727(txt)
            // The text is centred horizontally. With width 320 and text width 80, x = 120. The y
            // position stays 60 px above the bottom edge.
            val x    = (ctx.method_51421() - w) / 2
            val y    = ctx.method_51443() - 60
            // The backing box reaches 4 px past the text on each side, 3 px above it and 2 px
            // below its line height. The ARGB colour has alpha 0x99.
            ctx.method_25294(x - 4, y - 3, x + w + 4, y + tr.field_2000 + 2, 0x99000000.toInt())
            ctx.method_25303(tr, txt, x, y, 0xFFFFFF)
        }
    }
}

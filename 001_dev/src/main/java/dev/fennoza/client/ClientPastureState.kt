/*
 * Client-only singleton holding pasture data synced from the server, in two groups: the player's
 * limit, count, admin flag and entries, and an admin group of config, messages, per-rank settings
 * and player summaries. Each update method overwrites its whole group from one payload, then sets
 * that group's ready flag. A timed feedback message is kept alongside.
 */
package dev.fennoza.client

import dev.fennoza.network.AdminSyncPayload
import dev.fennoza.network.PastureEntryPacket
import dev.fennoza.network.PastureSyncPayload
import dev.fennoza.network.PermLimitPacket
import dev.fennoza.network.PlayerSummaryPacket

import kotlin.Pair

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object ClientPastureState {

    /**
     * playerReady and adminReady stay false until the matching update method runs, so they tell
     * whether the fields hold synced values or defaults.
     */
    var limit: Int = 0; var current: Int = 0; var isAdmin: Boolean = false; var entries: List<PastureEntryPacket> = emptyList(); var playerReady: Boolean = false; var adminReady: Boolean = false
    var pastureBlockId: String = "cobblemon:pasture"; var defaultLimit: Int = 2; var permissionLimits: List<PermLimitPacket> = emptyList()
    var messageLimitReached: String = ""; var messagePlaced: String = ""; var messageCannotBreak: String = ""; var messageCannotUse: String = ""; var messageBrokeOwn: String = ""; var messageAdminBroke: String = ""
    var baseWalkSpeed: Double = 0.75; var blocksScannedPerTick: Int = 15; var searchHeight: Int = 5
    var workerJobs: List<Pair<String, Boolean>> = emptyList(); var rankSpeeds: List<Pair<String, Double>> = emptyList(); var players: List<PlayerSummaryPacket> = emptyList(); var dimCounts: List<Pair<String, Int>> = emptyList()
    /**
     * feedbackUntilMs is an absolute deadline in epoch milliseconds; the default 0 is already in
     * the past.
     */
    var feedbackMessage: String = ""; var feedbackSuccess: Boolean = true; var feedbackUntilMs: Long = 0L

    fun updatePlayer(p: PastureSyncPayload) { limit = p.limit; current = p.current; isAdmin = p.isAdmin; entries = p.entries; playerReady = true }
    fun updateAdmin(p: AdminSyncPayload) { pastureBlockId = p.pastureBlockId; defaultLimit = p.defaultLimit; permissionLimits = p.permissionLimits; messageLimitReached = p.messageLimitReached; messagePlaced = p.messagePlaced; messageCannotBreak = p.messageCannotBreak; messageCannotUse = p.messageCannotUse; messageBrokeOwn = p.messageBrokeOwn; messageAdminBroke = p.messageAdminBroke; baseWalkSpeed = p.baseWalkSpeed; blocksScannedPerTick = p.blocksScannedPerTick; searchHeight = p.searchHeight; workerJobs = p.workerJobs; rankSpeeds = p.rankSpeeds; players = p.players; dimCounts = p.dimCounts; adminReady = true }
    /**
     * The deadline is four seconds after the call, e.g. a call at 10000 ms gives 14000 ms; a later
     * call replaces the message, flag and deadline.
     */
    fun setFeedback(success: Boolean, message: String) { feedbackSuccess = success; feedbackMessage = message; feedbackUntilMs = System.currentTimeMillis() + 4000L }
    /**
     * Only the two flags and the entries and players lists reset; limit, current, config and
     * messages keep their last values, so readers should check the flags first.
     */
    fun clear() {
        playerReady = false
        adminReady = false
        entries = emptyList()
        players = emptyList()
    }
}

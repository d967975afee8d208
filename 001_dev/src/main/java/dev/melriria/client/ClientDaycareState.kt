/*
 * Client-side cache of the daycare data the server sends, which screens read directly. update
 * copies a DaycareSyncPayload into the fields and sets ready. setFeedback stores a message with an
 * expiry time. clear drops the nest, egg and Pokémon lists and resets ready.
 */
package dev.melriria.client

import dev.melriria.network.DaycareSyncPayload
import dev.melriria.network.EggPacket
import dev.melriria.network.NestPacket
import dev.melriria.network.PokemonSummaryPacket
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Holds the latest daycare state received from the server.
 * Read by screens.
 */
@Environment(EnvType.CLIENT)
object ClientDaycareState {
    var nests: List<NestPacket> = emptyList()
    var eggs: List<EggPacket> = emptyList()
    /**
     * These defaults stay in place until the first update replaces them.
     */
    var balance: Double = 0.0
    var claimCost: Double = 10_000.0
    var deleteCost: Double = 2_500.0
    var isOwner: Boolean = false
    var maxEggStorage: Int = 10
    var breedingDurSec: Int = 1800
    var hatchDurSec: Int = 1200
    var shinyChanceOneIn: Int = 4096
    var requireEggGroupCompat: Boolean = true
    var enableInheritance: Boolean = true
    var requireOppositeGender: Boolean = true
    /**
     * Only update sets this to true, and only clear sets it back to false.
     */
    var ready: Boolean = false

    /** Pokémon 列表对应的目标槽位，-1 表示无 */
    var pokemonListForSlot: Int = -1
    /**
     * update never changes this list or pokemonListForSlot, so both keep their values across a
     * sync.
     */
    var pokemonList: List<PokemonSummaryPacket> = emptyList()
    var unbreedList: List<PokemonSummaryPacket> = emptyList()

    /** 操作反馈：3.5 秒后自动消失 */
    var feedbackMsg: String = ""
    var feedbackOk: Boolean = true
    /**
     * Deadline in epoch milliseconds, written by setFeedback.
     */
    var feedbackUntilMs: Long = 0L

    fun update(p: DaycareSyncPayload) {
        // Nests are sorted by index, so payload indexes 2, 0, 1 are stored in the order 0, 1, 2.
        nests = p.nests.sortedBy { it.index }
        eggs = p.eggs
        balance = p.balance
        claimCost = p.claimCost
        deleteCost = p.deleteCost
        isOwner = p.isOwner
        maxEggStorage = p.maxEggStorage
        breedingDurSec = p.breedingDurSec
        hatchDurSec = p.hatchDurSec
        shinyChanceOneIn = p.shinyChanceOneIn
        requireEggGroupCompat = p.requireEggGroupCompat
        enableInheritance = p.enableInheritance
        requireOppositeGender = p.requireOppositeGender
        ready = true
    }

    fun setFeedback(success: Boolean, msg: String) {
        feedbackMsg = msg
        feedbackOk = success
        feedbackUntilMs = System.currentTimeMillis() + 3500
    }

    /**
     * balance, the costs and the rule flags keep their last received values after clear.
     */
    fun clear() {
        nests = emptyList()
        eggs = emptyList()
        ready = false
        pokemonList = emptyList()
        pokemonListForSlot = -1
    }
}

/*
 * Holds the rank-mode state for the client screens as a single mutable singleton that parse
 * methods fill from JSON strings. Each parse method reads the JSON into an untyped map, then
 * re-serializes each sub-object and reads it again into its typed class or list. Fields are
 * replaced one at a time. If a step throws, the exception is swallowed and any fields assigned
 * before it keep their new values. tierRewards is written by both parseOpenMenu and
 * parseAdminData, so whichever ran last wins.
 */
package dev.braralin.client

import com.google.gson.GsonBuilder
import kotlin.Pair
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side state holder for rank mode data.
 */
@Environment(EnvType.CLIENT)
object ClientRankState {

    /**
     * One shared Gson instance, built with default settings, so untyped JSON numbers come back as
     * Double, which is why the parsers cast numbers with as? Double.
     */
    private val gson = GsonBuilder().create()

    /** Player's rank data from the menu data */
    var playerData: ClientPlayerRankData = ClientPlayerRankData()

    /** Leaderboard entries from the menu data */
    var leaderboard: List<ClientLeaderboardEntry> = emptyList()

    /** Player's party pokemon from the menu data */
    var party: List<ClientPokemonData> = emptyList()

    /** Whether the player is an admin */
    var isAdmin: Boolean = false

    /** Season end date string */
    var seasonEndDate: String = ""

    /** Season number */
    var seasonNumber: Int = 1

    /** Ban list data */
    var banList: ClientBanListData = ClientBanListData()

    /** Rank rewards from the menu data */
    var rewards: List<ClientRankRewardData> = emptyList()

    /** Tier rewards from the menu data */
    var tierRewards: List<ClientTierRewardData> = emptyList()

    /** Currently claimed tier rewards */
    var claimedTiers: Set<Int> = emptySet()

    // Currency configuration
    var availableCurrencies: List<String> = emptyList()
    /**
     * Pairs each currency key with a String and an Int; the parse methods in this object never
     * assign it or availableCurrencies.
     */
    var currencyMeta: Map<String, Pair<String, Int>> = emptyMap()

    // Matchmaking state
    var inQueue: Boolean = false
    var matchFound: Boolean = false
    var opponentName: String = ""
    /**
     * The matchmaking fields are plain vars that none of the parse methods in this object write.
     */
    var opponentUuid: String = ""
    var myReady: Boolean = false
    var opponentReady: Boolean = false

    // Select battle data
    var selectMyPokemon: List<ClientPokemonData> = emptyList()
    var selectOpponentPokemon: List<ClientPokemonData> = emptyList()
    var selectOpponentName: String = ""
    /**
     * 150 is also the fallback parseSelectBattle uses when timerSeconds is missing or not numeric.
     */
    var selectTimerSeconds: Int = 150
    var mySelectReady: Boolean = false
    var opponentSelectReady: Boolean = false

    // Start select data
    var startSelectPokemon: List<ClientPokemonData> = emptyList()

    // Battle result data
    var lastResultWinnerName: String = ""
    var lastResultLoserName: String = ""
    var lastResultIsDraw: Boolean = false
    var lastResultPointChange: Int = 0
    var lastResultNewTier: Int = 0
    var lastResultNewPoints: Int = 0

    // Season reward data
    var pendingSeasonNumber: Int = 0
    var pendingSeasonRank: Int = 0
    var pendingSeasonRewards: List<ClientRewardItemData> = emptyList()

    // Admin panel data
    var adminArenas: List<Map<String, Any>> = emptyList()
    var adminBanList: ClientBanListData = ClientBanListData()
    var adminSeason: Map<String, Any> = emptyMap()
    var adminRewards: List<ClientRankRewardData> = emptyList()
    /**
     * Nullable, unlike the other admin fields: parseAdminData stores null when pendingArena is
     * absent rather than substituting an empty map.
     */
    var adminPendingArena: Map<String, Any>? = null

    // Admin season history
    var adminSeasonHistory: List<ClientSeasonSnapshot> = emptyList()

    /** Parse the menu JSON string and populate state */
    fun parseOpenMenu(jsonData: String) {
        try {
            // A null result, as from the input "null", fails this cast and is swallowed by the
            // catch, leaving every field unchanged.
            val map = gson.fromJson(jsonData, Map::class.java) as Map<String, Any>

            // A missing key is serialized by toJson as "null", and fromJson then returns null, so
            // the elvis fallback supplies a fresh default object.
            playerData = gson.fromJson(gson.toJson(map["playerData"]), ClientPlayerRankData::class.java)
                ?: ClientPlayerRankData()

            val leaderboardListType = OpenMenuLeaderboardListType().type
            // The list-type object supplies the generic element type, so Gson builds typed entries
            // rather than raw maps.
            leaderboard = gson.fromJson(gson.toJson(map["leaderboard"]), leaderboardListType) ?: emptyList()

            val partyListType = OpenMenuPartyListType().type
            party = gson.fromJson(gson.toJson(map["party"]), partyListType) ?: emptyList()

            isAdmin = (map["isAdmin"] as? Boolean) ?: false
            seasonEndDate = (map["seasonEndDate"] as? String) ?: ""
            // For example, 3.0 becomes 3, while a missing or non-numeric value falls back to
            // season 1.
            seasonNumber = (map["seasonNumber"] as? Double)?.toInt() ?: 1

            banList = gson.fromJson(gson.toJson(map["banList"]), ClientBanListData::class.java)
                ?: ClientBanListData()

            val rewardsListType = OpenMenuRewardListType().type
            rewards = gson.fromJson(gson.toJson(map["rewards"]), rewardsListType) ?: emptyList()

            val tierRewardsListType = OpenMenuTierRewardListType().type
            tierRewards = gson.fromJson(gson.toJson(map["tierRewards"]), tierRewardsListType) ?: emptyList()

            @Suppress("UNCHECKED_CAST")
            val claimed = (map["claimedTiers"] as? List<Double>)?.map { it.toInt() } ?: emptyList()
            claimedTiers = claimed.toSet()
        } catch (_: Exception) {}
    }

    /** Parse SelectBattle JSON and populate select battle state */
    fun parseSelectBattle(jsonData: String) {
        try {
            val map = gson.fromJson(jsonData, Map::class.java) as Map<String, Any>

            val partyListType = SelectBattlePartyListType().type
            selectMyPokemon = gson.fromJson(gson.toJson(map["myPokemon"]), partyListType) ?: emptyList()
            // Both sides are read with the same party list type.
            selectOpponentPokemon = gson.fromJson(gson.toJson(map["opponentPokemon"]), partyListType) ?: emptyList()

            selectOpponentName = (map["opponentName"] as? String) ?: ""
            selectTimerSeconds = (map["timerSeconds"] as? Double)?.toInt() ?: 150
            // Both ready flags are reset on each new selection payload, so readiness never carries
            // over from a previous select phase.
            mySelectReady = false
            opponentSelectReady = false
        } catch (_: Exception) {}
    }

    /** Parse StartSelect JSON */
    fun parseStartSelect(jsonData: String) {
        try {
            val map = gson.fromJson(jsonData, Map::class.java) as Map<String, Any>

            val partyListType = StartSelectPartyListType().type
            // Only the pokemon key is read, and the list is replaced wholesale, defaulting to
            // empty when the key is missing.
            startSelectPokemon = gson.fromJson(gson.toJson(map["pokemon"]), partyListType) ?: emptyList()
        } catch (_: Exception) {}
    }

    /** Parse AdminData JSON */
    fun parseAdminData(jsonData: String) {
        try {
            // Unlike the other parsers, a non-object or null result returns quietly here before
            // any field is touched.
            val map = gson.fromJson(jsonData, Map::class.java) as? Map<String, Any> ?: return

            @Suppress("UNCHECKED_CAST")
            adminArenas = (map["arenas"] as? List<Map<String, Any>>) ?: emptyList()

            adminBanList = gson.fromJson(gson.toJson(map["banList"]), ClientBanListData::class.java) ?: ClientBanListData()

            @Suppress("UNCHECKED_CAST")
            adminSeason = (map["season"] as? Map<String, Any>) ?: emptyMap()

            val rewardsListType = AdminRewardListType().type
            adminRewards = gson.fromJson(gson.toJson(map["rewards"]), rewardsListType) ?: emptyList()

            val tierRewardsListType = AdminTierRewardListType().type
            // This overwrites the same tierRewards list that parseOpenMenu fills, not a separate
            // admin copy.
            tierRewards = gson.fromJson(gson.toJson(map["tierRewards"]), tierRewardsListType) ?: emptyList()

            // Parse pending arena
            @Suppress("UNCHECKED_CAST")
            adminPendingArena = map["pendingArena"] as? Map<String, Any>
        } catch (_: Exception) {}
    }

    /** Tier names for display */
    val TIER_NAMES = listOf("Bronze", "Silver", "Gold", "Platinum", "Master")

    /** Tier colors (RGB) */
    val TIER_COLORS = intArrayOf(
        0xCD7F32,  // Bronze
        0xC0C0C0,  // Silver
        0xFFD700,  // Gold
        0x00CFFF,  // Platinum
        0xFF44FF,  // Master
    )

    /** Gender symbol for display */
    fun genderSymbol(gender: String): String = when (gender.uppercase()) {
        "MALE" -> "§9♂"
        "FEMALE" -> "§d♀"
        else -> ""
    }
}

package dev.bravilio.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dev.ixvonor.bbmodel.BbAnimParser
import dev.ixvonor.bbmodel.BbAnimPlayer
import dev.ixvonor.bbmodel.BbAnimatedModel
import dev.bravilio.MpItems
import dev.bravilio.network.MpActionPayload
import dev.bravilio.network.MpModelReqPayload
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_437
import net.minecraft.class_7923
import org.slf4j.LoggerFactory

/**
 * Client cache for the marketplace: the baked models, the server state
 * snapshot, and the shop screens' working state.
 *
 * Models are requested from the server by sha1 and parsed + baked on the
 * client thread once the last chunk arrives.
 */
@Environment(EnvType.CLIENT)
object MpClientState {

    private val logger = LoggerFactory.getLogger("HuataewMarketplace")

    // --- server state (from onState) ---

    @Volatile var isOp = false
    @Volatile var adminMode = false
    @Volatile var renderDistance = 64
    @Volatile var animDistance = 24
    @Volatile var maxRendered = 32
    @Volatile var cardName = "Shop License"
    /** Item id treated as the shop license; blank means the built-in license item. */
    @Volatile var cardItem = ""
    @Volatile var lifetimeDays = 7
    @Volatile var warnDaysBefore = 1
    /** Slots kept clear around every stall. */
    @Volatile var minGap = 1
    /** Per-player stall cap. */
    @Volatile var maxStallsPerPlayer = 1
    /** Base listing cap per stall (config); the open stall's own cap is [maxListings]. */
    @Volatile var maxListingsPerStall = 27
    /** Model settings pushed by the server. */
    @Volatile var cardModel = "license.bbmodel"
    @Volatile var cardScale = 1.0
    @Volatile var arrowModel = "arrow.bbmodel"
    @Volatile var arrowSeconds = 60
    @Volatile var arrowScale = 1.0
    @Volatile var arrowHeight = 2.6
    @Volatile var signFollowPlayer = false
    /** [permission, maxListings, priority] tiers. */
    @Volatile var listingPerms: List<Triple<String, Int, Int>> = emptyList()
    /** The viewer's own stall key, or "". */
    @Volatile var myStall = ""
    /** Shop-model filenames offered by the server. */
    @Volatile var modelNames: List<String> = emptyList()
    @Volatile var defaultModel = ""
    /** filename → [permission, priority] entries gating models. */
    @Volatile var modelPerms: Map<String, Pair<String, Int>> = emptyMap()
    /** Every stall slot known to the server. */
    @Volatile var slots: List<MpSlotDto> = emptyList()

    /** Placed stalls across all dimensions. */
    @Volatile var stalls: List<MpStallDto> = emptyList()

    // --- baked models ---

    private val manifest = ConcurrentHashMap<String, MpModelInfo>() // filename → info
    private val baked = ConcurrentHashMap<String, BbAnimatedModel>() // sha1 → model
    private val requested = ConcurrentHashMap.newKeySet<String>()    // sha1 already asked for
    private val failed = ConcurrentHashMap.newKeySet<String>()       // sha1 that errored — stop asking
    private val incoming = ConcurrentHashMap<String, Array<ByteArray?>>() // sha1 reassembly

    private val players = ConcurrentHashMap<String, BbAnimPlayer>()  // stall key → animator

    // --- stall screen snapshot ---

    @Volatile var stallKey = ""
    @Volatile var shopName = ""
    @Volatile var stallOwnerName = ""
    @Volatile var isOwner = false
    @Volatile var symbol = ""
    @Volatile var balance = 0.0
    @Volatile var taxPercent = 0.0
    @Volatile var maxListings = 27
    @Volatile var shopOpen = false
    /** Whether Pokémon may be listed. */
    @Volatile var allowPokemon = true
    @Volatile var remainingMs = -1L
    @Volatile var renewWindowMs = 86_400_000L
    @Volatile var hasCard = false
    /** Activity log rows + total for the viewed stall. */
    @Volatile var history: List<MpLogDto> = emptyList()
    @Volatile var historyTotal = 0
    @Volatile var historyStamp = 0L
        private set
    @Volatile var listings: List<MpListingDto> = emptyList()
    @Volatile var sales: List<MpSaleDto> = emptyList()
    @Volatile var invItems: List<MpInvDto> = emptyList()
    @Volatile var partyItems: List<MpPartyDto> = emptyList()

    /** SNBT → stack, so the HUD/screens don't re-parse SNBT every frame. */
    private val stackCache = ConcurrentHashMap<String, class_1799>()

    fun stackOf(snbt: String): class_1799 {
        if (snbt.isBlank()) return class_1799.field_8037
        stackCache[snbt]?.let { return it }
        val level = class_310.method_1551().field_1687 ?: return class_1799.field_8037
        val stack = try {
            class_1799.method_57360(
                level.method_30349(),
                class_2522.method_10718(snbt),
            ).orElse(class_1799.field_8037)
        } catch (e: Exception) {
            class_1799.field_8037
        }
        if (stackCache.size > 256) stackCache.clear()
        stackCache[snbt] = stack
        return stack
    }

    /** Apply a stall push; returns its `open` flag (false when parsing fails). */
    fun onStall(json: String): Boolean {
        return try {
            val o = JsonParser.parseString(json).asJsonObject
            stallKey = o["key"]?.asString ?: ""
            shopName = o["shopName"]?.asString ?: "Shop"
            stallOwnerName = o["ownerName"]?.asString ?: ""
            isOwner = o["owner"]?.asBoolean ?: false
            o["symbol"]?.asString?.let { symbol = it }
            balance = o["balance"]?.asDouble ?: 0.0
            taxPercent = o["taxPercent"]?.asDouble ?: 0.0
            maxListings = o["listingLimit"]?.asInt ?: o["maxListings"]?.asInt ?: 27
            shopOpen = o["shopOpen"]?.asBoolean ?: false
            allowPokemon = o["allowPokemon"]?.asBoolean ?: true
            remainingMs = o["remainingMs"]?.asLong ?: -1L
            renewWindowMs = o["renewWindowMs"]?.asLong ?: 86_400_000L
            hasCard = o["hasCard"]?.asBoolean ?: false
            listings = o.getAsJsonArray("listings")?.map {
                val e = it.asJsonObject
                MpListingDto(
                    e["id"].asString, e["kind"]?.asString ?: "ITEM",
                    e["itemSnbt"]?.asString ?: "", e["count"]?.asInt ?: 1,
                    e["display"]?.asString ?: "", e["subtitle"]?.asString ?: "",
                    e["price"]?.asDouble ?: 0.0, e["stock"]?.asInt ?: 0,
                    e["note"]?.asString ?: "", e["species"]?.asString ?: "",
                    e["level"]?.asInt ?: 0, e["shiny"]?.asBoolean ?: false,
                    e["gender"]?.asString ?: "", e["nature"]?.asString ?: "",
                    e["ability"]?.asString ?: "", e["ha"]?.asBoolean ?: false,
                    e.getAsJsonArray("ivs")?.map { v -> v.asInt } ?: emptyList(),
                    e["unbreed"]?.asBoolean ?: false,
                )
            } ?: emptyList()
            sales = o.getAsJsonArray("sales")?.map {
                val e = it.asJsonObject
                MpSaleDto(
                    e["buyer"]?.asString ?: "", e["display"]?.asString ?: "",
                    e["count"]?.asInt ?: 1, e["price"]?.asDouble ?: 0.0,
                    e["net"]?.asDouble ?: 0.0, e["time"]?.asLong ?: 0L,
                )
            } ?: emptyList()
            o["open"]?.asBoolean ?: false
        } catch (e: Exception) {
            logger.error("[Marketplace] stall parse failed: ${e.message}")
            false
        }
    }

    /** Apply an inventory/party push. */
    fun onInventory(json: String) {
        try {
            val o = JsonParser.parseString(json).asJsonObject
            invItems = o.getAsJsonArray("items")?.map {
                val e = it.asJsonObject
                MpInvDto(
                    e["slot"].asInt, e["count"]?.asInt ?: 1,
                    e["snbt"]?.asString ?: "", e["name"]?.asString ?: "",
                )
            } ?: emptyList()
            partyItems = o.getAsJsonArray("party")?.map {
                val e = it.asJsonObject
                MpPartyDto(
                    e["slot"].asInt, e["snbt"]?.asString ?: "",
                    e["name"]?.asString ?: "", e["sub"]?.asString ?: "",
                )
            } ?: emptyList()
        } catch (e: Exception) {
            logger.error("[Marketplace] inventory parse failed: ${e.message}")
        }
    }

    // --- public marketplace search ---

    @Volatile var searchQuery = ""
    @Volatile var searchResults: List<MpSearchDto> = emptyList()
    /** Stall key → arrow expiry (epoch ms). */
    private val arrows = ConcurrentHashMap<String, Long>()
    /** Bumped on every search push. */
    @Volatile var searchStamp = 0L
        private set

    // --- occupancy ---

    /**
     * "world:x:y:z" slot keys within [minGap] of any stall. Cached for 200 ms.
     */
    @Volatile private var blockedKeys: Set<String> = emptySet()
    @Volatile private var blockedAt = 0L

    fun blockedSlots(): Set<String> {
        val now = System.currentTimeMillis()
        if (now - blockedAt < 200L) return blockedKeys
        blockedAt = now
        val gap = minGap
        val slots = this.slots
        val list = stalls
        val out = HashSet<String>()
        if (list.isEmpty() || slots.isEmpty()) {
            blockedKeys = out
            return out
        }
        val span = (2L * gap + 1) // band width per axis
        val paintCost = list.size.toLong() * span * span * span
        val scanCost = slots.size.toLong() * list.size
        if (paintCost <= scanCost && paintCost <= 300_000L) {
            // Paint every offset around every stall.
            for (st in list) for (dx in -gap..gap) for (dy in -gap..gap) for (dz in -gap..gap)
                out.add("${st.world}:${st.x + dx}:${st.y + dy}:${st.z + dz}")
        } else {
            // Scan every slot against every stall.
            for (s in slots) {
                val hit = list.any {
                    it.world == s.world &&
                        abs(it.x - s.x) <= gap &&
                        abs(it.y - s.y) <= gap &&
                        abs(it.z - s.z) <= gap
                }
                if (hit) out.add(s.key)
            }
        }
        blockedKeys = out
        return out
    }

    /** True when this player already owns [maxStallsPerPlayer] stalls. */
    fun atStallLimit(): Boolean {
        val me = class_310.method_1551().field_1724?.method_5845() ?: return false
        return stalls.count { it.owner == me } >= maxStallsPerPlayer
    }

    /** Apply a history push. */
    fun onHistory(json: String) {
        historyStamp++
        try {
            val o = JsonParser.parseString(json).asJsonObject
            historyTotal = o["total"]?.asInt ?: 0
            history = o.getAsJsonArray("rows")?.map {
                val e = it.asJsonObject
                MpLogDto(
                    e["time"]?.asLong ?: 0, e["type"]?.asString ?: "",
                    e["player"]?.asString ?: "", e["other"]?.asString ?: "",
                    e["shop"]?.asString ?: "", e["display"]?.asString ?: "",
                    e["count"]?.asInt ?: 0, e["price"]?.asDouble ?: 0.0, e["dest"]?.asString ?: "",
                )
            } ?: emptyList()
        } catch (e: Exception) {
            logger.error("[Marketplace] history parse failed: ${e.message}")
        }
    }

    /** Apply a search push. */
    fun onSearch(json: String) {
        searchStamp++
        try {
            val o = JsonParser.parseString(json).asJsonObject
            searchQuery = o["q"]?.asString ?: ""
            searchResults = o.getAsJsonArray("results")?.map {
                val e = it.asJsonObject
                MpSearchDto(
                    e["key"].asString,
                    e["shopName"]?.asString ?: "", e["ownerName"]?.asString ?: "",
                    e["x"].asInt, e["y"].asInt, e["z"].asInt,
                    e["display"]?.asString ?: "", e["price"]?.asDouble ?: 0.0,
                    e["count"]?.asInt ?: 1, e["stock"]?.asInt ?: 0,
                    e["itemSnbt"]?.asString ?: "", e["kind"]?.asString ?: "ITEM",
                    e["species"]?.asString ?: "", e["level"]?.asInt ?: 0,
                    e["shiny"]?.asBoolean ?: false, e["gender"]?.asString ?: "",
                    e["nature"]?.asString ?: "", e["ability"]?.asString ?: "",
                    e["ha"]?.asBoolean ?: false,
                    e.getAsJsonArray("ivs")?.map { v -> v.asInt } ?: emptyList(),
                    e["unbreed"]?.asBoolean ?: false,
                )
            } ?: emptyList()
        } catch (e: Exception) {
            logger.error("[Marketplace] search parse failed: ${e.message}")
        }
    }

    /** Is [stack] the configured shop license? */
    fun isLicence(stack: class_1799): Boolean {
        if (stack.method_7960()) return false
        return try {
            val id = class_7923.field_41178.method_10221(stack.method_7909())
            val want = cardItem.trim()
            if (want.isBlank()) id == MpItems.LICENSE_ID else id.toString() == want
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * The stall's animator, created on first use and starting at *idle*.
     * After *interact* it continues into *interact_idle*; after *outro* it
     * returns to *idle*.
     */
    fun animPlayer(key: String): BbAnimPlayer =
        players.getOrPut(key) {
            BbAnimPlayer("idle").also { it.chain = mapOf("interact" to "interact_idle", "outro" to "idle") }
        }

    /** Switch a stall's clip (e.g. `play(key, "spawn")` on placement). */
    fun play(key: String, anim: String) {
        animPlayer(key).play(anim)
    }

    /** Length of the named clip in the stall's baked model, or 0 when unknown. */
    private fun animLength(stallKey: String, name: String): Float {
        val st = stalls.firstOrNull { it.key == stallKey } ?: return 0f
        val anim = manifest[st.model]?.let { baked[it.sha1] }
        return anim?.animations?.get(name)?.length ?: 0f
    }

    /** True while the named clip is still mid-play. */
    private fun midway(stallKey: String, clip: String): Boolean {
        val player = players[stallKey] ?: return false
        if (player.currentName().lowercase() != clip) return false
        return player.elapsed() < animLength(stallKey, clip)
    }

    fun isSpawning(stallKey: String): Boolean = midway(stallKey, "spawn")
    fun isClosing(stallKey: String): Boolean = midway(stallKey, "outro")
    fun isOpening(stallKey: String): Boolean {
        // A deferred open counts as opening until its cue time (see armOpen).
        if (openAt != 0L && openKey == stallKey) return true
        return midway(stallKey, "interact")
    }

    /** True while the stall must not be clicked: it's mid-spawn/mid-close,
     * still opening, or its UI is already open. */
    fun clickBlocked(stallKey: String): Boolean =
        isSpawning(stallKey) || isClosing(stallKey) || isOpening(stallKey) ||
            uiStall == stallKey

    /**
     * Open delay for this stall's interaction clip: its marker time when set,
     * else the clip's length, clamped to 0–3000 ms.
     */
    private fun interactCueMs(stallKey: String): Long {
        val st = stalls.firstOrNull { it.key == stallKey } ?: return 0L
        val anim = manifest[st.model]?.let { baked[it.sha1] }
            ?.animations?.get("interact") ?: return 0L
        val ms = ((anim.markerTime ?: anim.length) * 1000f).toLong()
        return ms.coerceIn(0L, 3000L)
    }

    // --- interaction timing ---
    // A click may defer the UI until the `interact` clip's cue; tickUi opens it then.

    /** Stall whose UI is currently open. */
    @Volatile var uiStall: String = ""
    @Volatile private var openAt = 0L
    @Volatile private var openKey = ""

    /**
     * Arm the open-at-cue timer. Returns true when the UI may open now;
     * returns false when it is deferred until the cue or blocked.
     */
    fun armOpen(key: String): Boolean {
        // Mid spawn/close the panel is locked out entirely.
        if (isSpawning(key) || isClosing(key)) return false
        // A pending open for the same stall stays; one for another stall is
        // cancelled and that stall closed.
        if (openAt != 0L) {
            if (openKey == key) return false
            play(openKey, "outro")
            openAt = 0L; openKey = ""
        }
        val delay = interactCueMs(key)
        if (delay <= 0L) { uiStall = key; return true }
        openKey = key
        openAt = System.currentTimeMillis() + delay
        return false
    }

    /** Per-tick: open the deferred panel at the cue; un-hold on close. */
    fun tickUi(mc: class_310) {
        if (openAt != 0L && System.currentTimeMillis() >= openAt) {
            val key = openKey
            openAt = 0L; openKey = ""
            // Only build the panel if no other screen has taken over;
            // otherwise just close the stall again.
            if (mc.field_1755 == null) {
                if (stalls.any { it.key == key }) { uiStall = key; mc.method_1507(MpStallScreen()) }
                else play(key, "outro") // stall removed before the cue hit
            } else play(key, "outro")
        }
        // UI closed → close the stall regardless of how it was opened.
        if (uiStall.isNotEmpty() && !inShopUi(mc.field_1755)) {
            play(uiStall, "outro")
            uiStall = ""
        }
    }

    private fun inShopUi(s: class_437?): Boolean =
        s is MpStallScreen || s is MpAddScreen ||
            s is MpWithdrawScreen || s is MpConfirmScreen

    /** Status of one manifest model on this client. */
    fun modelStatus(name: String): String {
        val info = manifest[name] ?: return "ไม่พบไฟล์"
        return when {
            baked.containsKey(info.sha1) -> "พร้อม"
            failed.contains(info.sha1) -> "อ่านไฟล์ไม่ได้"
            requested.contains(info.sha1) -> "กำลังโหลด"
            else -> "ยังไม่โหลด"
        }
    }

    fun readyCount(): Int = baked.size
    fun failedCount(): Int = failed.size

    /** Chat each missing/broken model and downloader error once per key. */
    private val warned = ConcurrentHashMap.newKeySet<String>()
    private fun warn(key: String, text: String) {
        if (!warned.add(key)) return
        logger.warn("[Marketplace] $text")
        class_310.method_1551().field_1724?.method_7353(
            class_2561.method_43470("§6[Marketplace] §c$text"),
            false,
        )
    }

    /**
     * The .bbmodel server-side filename → baked model, or null if not yet
     * downloaded — in which case a download is requested. [warn]s when the
     * name has no manifest entry at all.
     */
    fun modelFor(name: String, loud: Boolean = true): BbAnimatedModel? {
        val info = manifest[name] ?: run {
            if (loud) warn("missing:$name", "ร้านอ้างถึงโมเดล '$name' ที่ไม่มีในเซิร์ฟเวอร์ — กด Rescan Models")
            return null
        }
        baked[info.sha1]?.let { return it }
        if (failed.contains(info.sha1)) {
            if (loud) warn("failed:${info.sha1}", "โมเดล '$name' อ่านไม่ผ่าน — ดู log ไคลเอนต์บรรทัด HuataewBbModel")
            return null
        }
        if (requested.add(info.sha1)) {
            try {
                ClientPlayNetworking.send(MpModelReqPayload(info.sha1))
            } catch (e: Exception) {
                // Request could not be sent; allow a later retry.
                requested.remove(info.sha1)
                warn("req:${info.sha1}", "ขอโมเดล '$name' จากเซิร์ฟเวอร์ไม่สำเร็จ: ${e.message}")
            }
        }
        return null
    }

    // --- handlers ---

    fun onState(json: String) {
        try {
            val o = JsonParser.parseString(json).asJsonObject
            isOp = o["isOp"]?.asBoolean ?: false
            adminMode = o["adminMode"]?.asBoolean ?: false
            o["symbol"]?.asString?.let { symbol = it }
            renderDistance = o["renderDistance"]?.asInt ?: 64
            animDistance = o["animDistance"]?.asInt ?: 24
            maxRendered = o["maxRendered"]?.asInt ?: 32
            cardName = o["cardName"]?.asString ?: cardName
            cardItem = o["cardItem"]?.asString ?: cardItem
            lifetimeDays = o["lifetimeDays"]?.asInt ?: 7
            warnDaysBefore = o["warnDaysBefore"]?.asInt ?: 1
            minGap = o["minGap"]?.asInt ?: 1
            maxStallsPerPlayer = o["maxStallsPerPlayer"]?.asInt ?: 1
            maxListingsPerStall = o["maxListingsPerStall"]?.asInt ?: maxListingsPerStall
            taxPercent = o["taxPercent"]?.asDouble ?: taxPercent
            cardModel = o["cardModel"]?.asString ?: cardModel
            cardScale = o["cardScale"]?.asDouble ?: cardScale
            arrowModel = o["arrowModel"]?.asString ?: arrowModel
            arrowSeconds = o["arrowSeconds"]?.asInt ?: arrowSeconds
            arrowScale = o["arrowScale"]?.asDouble ?: arrowScale
            arrowHeight = o["arrowHeight"]?.asDouble ?: arrowHeight
            signFollowPlayer = o["signFollowPlayer"]?.asBoolean ?: signFollowPlayer
            allowPokemon = o["allowPokemon"]?.asBoolean ?: allowPokemon
            listingPerms = o.getAsJsonArray("listingPerms")?.map {
                val e = it.asJsonObject
                Triple(e["permission"]?.asString ?: "", e["maxListings"]?.asInt ?: 27, e["priority"]?.asInt ?: 0)
            } ?: emptyList()
            myStall = o["myStall"]?.asString ?: ""
            modelNames = o.getAsJsonArray("modelNames")?.map { it.asString } ?: emptyList()
            defaultModel = o["defaultModel"]?.asString ?: ""
            modelPerms = o.getAsJsonArray("modelPerms")?.associate {
                val e = it.asJsonObject
                e["model"]?.asString.orEmpty() to (e["permission"]?.asString.orEmpty() to (e["priority"]?.asInt ?: 0))
            }?.filterKeys { it.isNotBlank() } ?: emptyMap()

            val newManifest = HashMap<String, MpModelInfo>()
            o.getAsJsonArray("models")?.forEach {
                val e = it.asJsonObject
                val name = e["name"]?.asString ?: return@forEach
                val sha1 = e["sha1"]?.asString ?: return@forEach
                val size = e["size"]?.asLong ?: 0L
                newManifest[name] = MpModelInfo(name, sha1, size)
            }
            manifest.clear()
            manifest.putAll(newManifest)

            // Evict models no longer referenced.
            val live = newManifest.values.map { it.sha1 }.toHashSet()
            baked.keys.filter { it !in live }.forEach { baked.remove(it)?.release() }
            requested.retainAll(live)
            failed.retainAll(live)

            slots = o.getAsJsonArray("slots")?.map {
                val s = it.asJsonObject
                MpSlotDto(s["world"].asString, s["x"].asInt, s["y"].asInt, s["z"].asInt)
            } ?: emptyList()

            stalls = o.getAsJsonArray("stalls")?.map { readStall(it.asJsonObject) } ?: emptyList()

            // Drop animators for shops that no longer exist.
            val liveKeys = stalls.map { it.key }.toHashSet()
            players.keys.retainAll(liveKeys)
        } catch (e: Exception) {
            logger.error("[Marketplace] state parse failed: ${e.message}")
        }
    }

    private fun readStall(s: JsonObject) = MpStallDto(
        world = s["world"].asString,
        x = s["x"].asInt,
        y = s["y"].asInt,
        z = s["z"].asInt,
        surfaceY = s["surfaceY"]?.asDouble ?: (s["y"].asInt + 1.0),
        yaw = s["yaw"]?.asFloat ?: 0f,
        owner = s["owner"]?.asString ?: "",
        ownerName = s["ownerName"]?.asString ?: "",
        shopName = s["shopName"]?.asString ?: "",
        model = s["model"]?.asString ?: "",
        shopOpen = s["shopOpen"]?.asBoolean ?: false,
        skinValue = s["skinValue"]?.asString ?: "",
        skinSig = s["skinSig"]?.asString ?: "",
    )

    fun onChunk(sha: String, index: Int, total: Int, bytes: ByteArray) {
        if (total <= 0) { // no data for this sha1: mark it failed
            failed.add(sha); requested.remove(sha); incoming.remove(sha); return
        }
        val buf = incoming.getOrPut(sha) { arrayOfNulls(total) }
        if (index !in buf.indices) return
        buf[index] = bytes
        if (buf.any { it == null }) return

        incoming.remove(sha)
        val all = ByteArray(buf.sumOf { it!!.size })
        var at = 0
        for (part in buf) {
            part!!.copyInto(all, at)
            at += part.size
        }

        // Parse + bake on the client thread.
        class_310.method_1551().execute {
            try {
                val m = BbAnimParser.parse(
                    String(all, Charsets.UTF_8),
                    "bravilio",
                    sha,
                )
                baked[sha] = m
                if (m.quadCount == 0) warn("empty:$sha", "โมเดลนี้ไม่มีเนื้อให้วาดเลย (0 quad)")
            } catch (e: Exception) {
                logger.error("[Marketplace] model $sha failed to parse: ${e.message}", e)
                failed.add(sha)
                warn("parse:$sha", "อ่านไฟล์ .bbmodel ไม่ได้: ${e.message}")
            }
            requested.remove(sha)
        }
    }

    fun clear() {
        baked.values.forEach { it.release() }
        baked.clear(); manifest.clear()
        requested.clear(); failed.clear(); incoming.clear()
        players.clear(); slots = emptyList(); stalls = emptyList()
        myStall = ""
        blockedKeys = emptySet(); blockedAt = 0L
        uiStall = ""; openAt = 0L; openKey = ""
        history = emptyList(); searchResults = emptyList()
        arrows.clear()
    }

    /**
     * Show the arrow over one stall for [arrowSeconds]; any other stall's
     * arrow is dropped.
     */
    fun markArrow(key: String) {
        // One arrow at a time: drop any other stall's, then raise this one
        // until its expiry.
        arrows.clear()
        arrows[key] = System.currentTimeMillis() + arrowSeconds * 1000L
    }
    fun arrowActive(key: String): Boolean {
        val until = arrows[key] ?: return false
        if (System.currentTimeMillis() >= until) { arrows.remove(key); return false }
        return true
    }

    /** Drop a stall's arrow immediately. */
    fun clearArrow(key: String) { arrows.remove(key) }

    /** True when the player has walked too far from the open shop to use it. */
    fun tooFarFromStall(): Boolean {
        val player = class_310.method_1551().field_1724 ?: return true
        val m = stalls.firstOrNull { it.key == stallKey } ?: return false
        val world = class_310.method_1551().field_1687?.method_27983()?.method_29177()?.toString()
        if (world != m.world) return true
        val dx = player.method_23317() - (m.x + 0.5)
        val dy = player.method_23318() - m.surfaceY
        val dz = player.method_23321() - (m.z + 0.5)
        return dx * dx + dy * dy + dz * dz > 64.0 // 8 blocks
    }

    fun send(action: String, json: String = "{}") {
        try {
            ClientPlayNetworking.send(MpActionPayload(action, json))
        } catch (e: Exception) {
            logger.error("[Marketplace] send '$action' failed: ${e.message}")
        }
    }

    /** 1,234.5 → "1,234.50"; whole values drop the decimals. */
    fun money(v: Double): String =
        (if (v == v.toLong().toDouble()) "%,d".format(v.toLong()) else "%,.2f".format(v)) + symbol

    /** Rounds to one decimal; whole values drop the decimal. */
    private fun short(v: Double): String {
        val r = Math.round(v * 10.0) / 10.0
        return if (r == r.toLong().toDouble()) r.toLong().toString() else r.toString()
    }
}

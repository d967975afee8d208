/*
 * Keeps the client's copy of a menu config parsed from JSON and fills in defaults for missing
 * groups, so later code can dereference them with !!. It also estimates the server's time of day
 * from a snapshot taken in load, so load should run before the time functions.
 */
package dev.zaltavia.client

import com.google.gson.Gson
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Client-side copy of the menu config, loaded from JSON and serialized back with toJson. */
@Environment(EnvType.CLIENT)
object EssModel {
    private val gson = Gson()
    var config: MConfig = MConfig()
        private set

    private var serverSecondsAtOpen = 0
    private var localMillisAtOpen = 0L

    fun load(json: String, serverSeconds: Int) {
        config = try {
            // fromJson yields null on empty input, and any parse exception also falls back to a
            // default MConfig.
            gson.fromJson(json, MConfig::class.java) ?: MConfig()
        } catch (e: Exception) {
            MConfig()
        }

        // Defensive: keep every group non-null.
        config.chat = config.chat ?: MChat()
        if (config.chat!!.format == null) config.chat!!.format = "{prefix} {name} §7» {message}"
        if (config.chat!!.messageColor == null) config.chat!!.messageColor = "§f"
        config.showcase = config.showcase ?: MShowcase()
        config.whisper = config.whisper ?: MWhisper()
        config.mention = config.mention ?: MMention()
        config.staff = config.staff ?: MStaff()
        config.announce = config.announce ?: MAnnounce()
        val a = config.announce!!
        a.schedules = a.schedules ?: mutableListOf()
        a.categories = a.categories ?: mutableListOf()
        a.dimensionNames = a.dimensionNames ?: mutableMapOf()
        a.schedules!!.forEach { if (it.messages == null) it.messages = mutableListOf() }

        // Pairs the server's seconds with the local clock reading taken here, so later estimates
        // add only locally elapsed time.
        serverSecondsAtOpen = serverSeconds
        localMillisAtOpen = System.currentTimeMillis()
    }

    fun toJson(): String = gson.toJson(config)

    /** Estimated current server time-of-day in seconds (synced on load, ticked locally). */
    fun serverSecondsNow(): Int {
        val elapsed = ((System.currentTimeMillis() - localMillisAtOpen) / 1000L).toInt()
        // Wraps at one day: 86390 plus 15 elapsed gives 5.
        return (serverSecondsAtOpen + elapsed) % 86400
    }

    /** Seconds until the next whole interval tick after now. */
    fun secondsUntilNextFire(intervalMinutes: Int): Int {
        // Intervals below one minute are treated as one minute.
        val step = (intervalMinutes.coerceAtLeast(1)) * 60
        val now = serverSecondsNow()
        // With step 300 and now 610, next is 900 and the result is 290. At exactly 600, next is
        // also 900, so the result is never 0.
        val next = (now / step + 1) * step
        return (next - now).coerceAtLeast(0)
    }
}

/*
 * Holds the latest bounty data received from the server. parse and parseClaimLog replace state and
 * claimLog, falling back to empty values on any error. parse also stamps receivedAtMs, which
 * liveCooldown and liveReset use to count server seconds down locally. Fields are volatile and
 * per-level notices use a concurrent map.
 */
package dev.nordebex.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.nordebex.network.ClientBountyState
import dev.nordebex.network.ClientClaimEntry
import java.util.concurrent.ConcurrentHashMap
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Snapshot ของ state ล่าสุดจาก server + เวลาที่รับ เอาไว้นับ cooldown สด */
@Environment(EnvType.CLIENT)
object ClientBountyStateHolder {

    private val gson = Gson()

    @Volatile var state: ClientBountyState = ClientBountyState()
    @Volatile var claimLog: List<ClientClaimEntry> = emptyList()
    @Volatile var receivedAtMs: Long = 0L
    /** ข้อความแจ้งเตือน global + เวลาที่ตั้ง */
    @Volatile var notice: String = ""
    @Volatile var noticeAt: Long = 0L

    /** notice แยกตาม level: ข้อความ + เวลาที่ตั้ง */
    private val levelNotices = ConcurrentHashMap<Int, Pair<String, Long>>()

    fun parseClaimLog(json: String) {
        claimLog = try {
            // A null result from Gson, such as the JSON literal null, also becomes an empty list.
            gson.fromJson<List<ClientClaimEntry>>(json, object : TypeToken<List<ClientClaimEntry>>() {}.type) ?: emptyList()
        } catch (e: Exception) { emptyList() }
    }

    /** เก็บข้อความแจ้งเตือน — level>=1 เก็บแยกรายม็อบ, level<=0 เป็น global */
    fun showNotice(msg: String, level: Int) {
        if (level >= 1) levelNotices[level] = msg to System.currentTimeMillis()
        else { notice = msg; noticeAt = System.currentTimeMillis() }
    }

    /** notice ของม็อบ level นั้น ถ้ายังไม่หมดอายุ ไม่งั้น null */
    fun noticeFor(level: Int): String? {
        val p = levelNotices[level] ?: return null
        // Per-level notices live 3000 ms: set at t=10000, returned until t=12999, null from
        // t=13000; expired entries stay in the map.
        return if (System.currentTimeMillis() - p.second < 3000) p.first else null
    }

    fun parse(json: String) {
        state = try {
            gson.fromJson(json, ClientBountyState::class.java) ?: ClientBountyState()
        } catch (e: Exception) { ClientBountyState() }
        receivedAtMs = System.currentTimeMillis()
    }

    /** วินาที cooldown ที่เหลือจริง = ค่า server − เวลาผ่านไปตั้งแต่รับ */
    fun liveCooldown(serverRemaining: Long): Long {
        // Integer division floors elapsed time, so 2500 ms after parse counts as 2 s and a server
        // value of 10 reads 8, never below 0.
        val elapsed = (System.currentTimeMillis() - receivedAtMs) / 1000
        return (serverRemaining - elapsed).coerceAtLeast(0)
    }

    fun liveReset(): Long = liveCooldown(state.secondsUntilReset)
}

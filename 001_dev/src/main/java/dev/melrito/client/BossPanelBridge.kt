package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object BossPanelBridge {
    // 리플렉션 — 보스 모드 미설치 시 cls=null → 모두 no-op, NoClassDefFound 없음
    private val cls: Class<*>? = try { Class.forName("dev.solrovio.client.BossMenuBridge") } catch (t: Throwable) { null }
    private val stateM: java.lang.reflect.Method? = try { cls?.getMethod("state") } catch (t: Throwable) { null }
    private val actM: java.lang.reflect.Method? = try { cls?.getMethod("act", String::class.java) } catch (t: Throwable) { null }

    // null 이 아니면 보스 설치+데이터 로드됨. 미설치/호출 실패/빈 결과 → null (soft-fallback: 보스 기능만 전부 생략)
    fun state(): Array<String>? {
        val a = (try { stateM?.invoke(null) } catch (t: Throwable) { null }) as? Array<*> ?: return null
        if (a.isEmpty() || (a[0] as? String)?.isBlank() != false) return null
        return Array(a.size) { a[it] as? String ?: "" }
    }

    fun act(action: String) { try { actM?.invoke(null, action) } catch (t: Throwable) {} }
}

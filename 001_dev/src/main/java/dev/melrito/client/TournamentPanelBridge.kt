package dev.melrito.client

import java.lang.reflect.Method
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Reflection bridge to the optional tournament mod's
 *  dev.gardaren.client.TournamentMenuBridge; keeps this mod
 *  compiling/working when the tournament mod is absent.
 *  state() returns null unless the first entry is a non-blank string; act(action) forwards the action. */
@Environment(EnvType.CLIENT)
object TournamentPanelBridge {
    private val cls: Class<*>? = try { Class.forName("dev.gardaren.client.TournamentMenuBridge") } catch (e: Throwable) { null }
    private val stateM: Method? = try { cls?.getMethod("state") } catch (e: Throwable) { null }
    private val actM: Method? = try { cls?.getMethod("act", String::class.java) } catch (e: Throwable) { null }

    fun state(): Array<String>? {
        val s = (try { stateM?.invoke(null) } catch (e: Throwable) { null }) as? Array<*> ?: return null
        if (s.isEmpty()) return null
        val head = s[0] as? String ?: return null
        if (head.isNullOrBlank()) return null
        return Array(s.size) { i -> (s[i] as? String) ?: "" }
    }

    fun act(action: String) { try { actM?.invoke(null, action) } catch (e: Throwable) {} }
}

/*
 * Registers the six equip payload types through one guarded entry point, and builds class_2960
 * values under the "dravozo" namespace from a given path.
 */
package dev.dravozo.network

import net.minecraft.class_2960

object EquipPackets {
    @Volatile private var done = false

    fun registerAll() {
        // Once done is set, a call returns before touching any payload registration.
        if (done) return
        done = true
        EquipGlowSyncPayload.register()
        EquipConfigSyncPayload.register()
        EquipOpenMenuPayload.register()
        EquipConfigSavePayload.register()
        EquipItemEditPayload.register()
        EquipGiftPayload.register()
    }
}

private const val MAX_STR = 1 shl 20

internal fun id(path: String): class_2960 = class_2960.method_60655("dravozo", path)

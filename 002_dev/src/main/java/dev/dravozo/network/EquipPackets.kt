package dev.dravozo.network

object EquipPackets {
    @Volatile private var done = false

    fun registerAll() {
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

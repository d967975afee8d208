package dev.dalbetra.network

object WrulePackets {

    /** 注册所有 S2C 与 C2S 包 */
    fun registerCommon() {
        WruleDataPayload.register()
        WruleTogglePayload.register()
    }
}

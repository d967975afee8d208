package dev.solrovio.client

import dev.solrovio.network.BossPanelActionPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/**
 * Cầu nối giữa panel và gói tin BossMenu.
 */
@Environment(EnvType.CLIENT)
object BossMenuBridge {

    @Volatile private var bossId   = ""
    @Volatile private var bossName = ""
    @Volatile private var iconSnbt = ""
    @Volatile private var joined   = false
    @Volatile private var started  = false

    /** Gọi từ client handler khi nhận BossPanelPayload. */
    fun set(id: String, name: String, icon: String, j: Boolean, s: Boolean) {
        bossId = id; bossName = name; iconSnbt = icon; joined = j; started = s
    }

    /** Đọc trạng thái hiện tại cho panel hiển thị. */
    @JvmStatic fun state(): Array<String> =
        arrayOf(bossId,
                bossName,
                iconSnbt,
                if (joined) "1" else "0",
                if (started) "1" else "0")

    /**
     * Gửi hành động của panel lên server; lỗi khi gửi bị bỏ qua.
     */
    @JvmStatic fun act(action: String) {
        if (bossId.isBlank()) return
        try {
            ClientPlayNetworking.send(
                BossPanelActionPayload(action, bossId))
        } catch (_: Throwable) { }
    }
}

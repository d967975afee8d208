package dev.ixnedor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Trạng thái điều khiển bảng lớn.
 *
 *  - [aimingBoard]: đang nhắm trúng mặt bảng.
 *  - [onScroll]: lăn khi đang nhắm bảng ⇒ cuộn bảng (không âm) và nuốt lăn.
 */
@Environment(EnvType.CLIENT)
object WqBoardController {
    @Volatile
    var aimingBoard = false
    var scroll = 0

    /** @return true khi lăn được nuốt (đang nhắm bảng). */
    fun onScroll(vertical: Double): Boolean {
        if (!aimingBoard) return false
        scroll = (scroll - vertical.toInt()).coerceAtLeast(0)
        return true
    }
}

package dev.ixnedor.client

import com.google.gson.Gson
import dev.ixnedor.config.WqView
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** State phía client từ UI-state JSON server đẩy. */
@Environment(EnvType.CLIENT)
object ClientWqState {
    private val gson = Gson()

    @Volatile var view: WqView = WqView()
        private set

    /**
     * Cache model bảng theo hash. `null` ⇒ parse thất bại. Parse 1 lần
     * khi payload tới.
     */
    val models = HashMap<String, BbModel?>()

    private val AMP_CODE = Regex("&([0-9a-fk-orA-FK-OR])")

    fun update(json: String) {
        val v = try { gson.fromJson(json, WqView::class.java) ?: WqView() } catch (e: Exception) { WqView() }
        view = v
        // Đổi mã màu &x → §x một lần khi nhận state; khoá map giữ nguyên.
        view.texts.replaceAll { _, s -> AMP_CODE.replace(s) { "§${it.groupValues[1]}" } }
    }

    /** Xoá state và toàn bộ cache model. */
    fun clear() {
        view = WqView()
        models.clear()
        WqBoardRenderer.requested.clear()
    }

    /** Tỉ lệ tiến độ quest [0..1] (0 khi không có target). */
    fun progressFraction(): Float {
        val v = view
        return if (v.target > 0) (v.progress.toFloat() / v.target).coerceIn(0f, 1f) else 0f
    }
}

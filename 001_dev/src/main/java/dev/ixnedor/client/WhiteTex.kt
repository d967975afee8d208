package dev.ixnedor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Texture trắng 2×2 dùng chung để vẽ màu đặc qua quad có texture.
 * Upload 1 lần.
 */
@Environment(EnvType.CLIENT)
object WhiteTex {
    private var id: class_2960? = null
    fun id(): class_2960 {
        id?.let { return it }
        val img = class_1011(2, 2, false)
        for (x in 0 until 2) for (y in 0 until 2) img.method_4305(x, y, -0x1)
        val tex = class_1043(img)
        val i = class_2960.method_60655("ixnedor", "white")
        class_310.method_1551().field_1764.method_4616(i, tex)
        id = i
        return i
    }
}

package dev.dravozo

import com.mojang.serialization.Codec
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9135
import net.minecraft.class_9331

/**
 * Custom item-stack data components.
 *
 * EDITED_LORE: edited lore of a stack, stored as a string.
 * SET_PIECE: "setId|slot" — marks which config set piece this stack is.
 */
object EquipComponents {
    lateinit var EDITED_LORE: class_9331<String>
        private set
    lateinit var SET_PIECE: class_9331<String>
        private set

    @Volatile
    private var registered = false

    fun register() {
        if (registered) return
        registered = true
        EDITED_LORE = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("dravozo", "edited_lore"),
            class_9331.method_57873<String>().method_57881(Codec.STRING)
                .method_57882(class_9135.field_48554).method_57880()
        )
        SET_PIECE = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("dravozo", "set_piece"),
            class_9331.method_57873<String>().method_57881(Codec.STRING)
                .method_57882(class_9135.field_48554).method_57880()
        )
    }
}

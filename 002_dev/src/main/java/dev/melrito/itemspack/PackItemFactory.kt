/*
 * Builds and hands out pack items and reads them back. build makes one stack that carries an icon,
 * a name, lore and a marker naming the pack. giveTo copies that stack into the player's inventory
 * in pieces. readPackId later finds the pack id through the same marker key.
 */
package dev.melrito.itemspack

import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_7225
import net.minecraft.class_9279
import net.minecraft.class_9290
import net.minecraft.class_9334

/** สร้าง ItemStack ของ "ไอเทมแพ็ก" ให้ตรงกับแพ็ก:
 *  - ไอคอนจาก iconSnbt (ถ้าว่างใช้ไอเทมตั้งต้น)
 *  - ฝัง marker ใน CustomData (keys: pack_id/pack_type) -> อ่าน pack id ตอนคลิก
 *  - ตั้งชื่อเป็นชื่อแพ็ก และลอร์บอกการคลิก */
object PackItemFactory {
    /**
     * The marker compound is nested under this key, and readPackId looks for it there, so changing
     * it makes items built earlier unreadable.
     */
    const val MOD_KEY = "huataewmonitemspack"

    fun build(pack: Pack, count: Int, registries: class_7225.class_7874): class_1799 {
        val icon = ItemNbt.deserialize(pack.iconSnbt, registries)
        // An empty icon stack falls back to the default item.
        val stack = if (icon.method_7960()) class_1799(class_1802.field_8106) else icon
        // The count is clamped to 1..64, so 0 becomes 1 and 100 becomes 64.
        stack.method_7939(count.coerceIn(1, 64))

        // marker ใน CustomData
        val cd = stack.method_57824(class_9334.field_49628)?.method_57461() ?: class_2487()
        // Any custom data already on the icon is kept, and the marker is merged under MOD_KEY,
        // replacing an older marker.
        cd.method_10566(MOD_KEY, class_2487().apply {
            method_10582("pack_id", pack.id)
            method_10582("pack_type", pack.type)
        })
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(cd))

        // ชื่อแพ็ก + ลอร์ตามชนิดแพ็ก
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§e${pack.name}"))
        // Only RANDOM packs get the random-open lore line.
        val r = pack.typeEnum() == PackType.RANDOM
        val action = if (r) "§7คลิกขวา = สุ่มเปิด" else "§7คลิกขวา = เปิดรับของ"
        stack.method_57379(class_9334.field_49632,
            class_9290(listOf(class_2561.method_43470(action), class_2561.method_43470("§7คลิกซ้าย = ดูของข้างใน"))))
        return stack
    }

    /** ให้ไอเทมแพ็ก [count] ชิ้น — แบ่งกองตาม maxCount ของ template (แก้แค่ count ต่อกอง) แล้วใส่ทีละกอง */
    fun giveTo(player: class_3222, pack: Pack, count: Int, registries: class_7225.class_7874) {
        val template = build(pack, 1, registries)
        val max = template.method_7914().coerceAtLeast(1)
        // A count of zero or less still gives one item.
        var remaining = count.coerceAtLeast(1)
        while (remaining > 0) {
            // With count 150 and max 64, the loop gives pieces of 64, 64 and 22.
            val give = remaining.coerceAtMost(max)
            player.method_31548().method_7398(template.method_7972().also { it.method_7939(give) })
            remaining -= give
        }
    }

    /** อ่าน pack id จาก stack ; null = ไม่ใช่ไอเทมแพ็ก/id ว่าง */
    fun readPackId(stack: class_1799): String? {
        if (stack.method_7960()) return null
        val cd = stack.method_57824(class_9334.field_49628)?.method_57461() ?: return null
        if (!cd.method_10545(MOD_KEY)) return null
        // A blank id counts as not a pack item.
        return cd.method_10562(MOD_KEY).method_10558("pack_id").ifBlank { null }
    }

}

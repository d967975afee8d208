/*
 * Shared client-side menu and quest lists, both empty until something assigns them.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** รายการ menu/quest ที่ฝั่ง client เก็บไว้ */
@Environment(EnvType.CLIENT)
object NpcNavData {
    var menus: List<String> = emptyList()
    var quests: List<Pair<String, String>> = emptyList()
}

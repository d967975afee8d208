/*
 * One dialogue page: text lines and offered choices, both starting empty.
 */
package dev.dalvomex.config

/** หน้าบทสนทนา: บรรทัด + ตัวเลือก */
class NpcPage {
    var lines: MutableList<String> = mutableListOf()
    var choices: MutableList<NpcChoice> = mutableListOf()
}

/*
 * Declares six fixed group kinds, whose declaration order sets each constant's ordinal.
 */
package dev.melrito.config

/** 分组类型 */
enum class GroupType {
    GROUP, HOMES, TELEPORT, GTS, PAY, SKIN
}

/*
 * Lists the three quest type strings; CATCH is the default type.
 */
package dev.dralavex.config

object QuestType {
    const val CATCH = "CATCH"
    const val DEFEAT = "DEFEAT"
    const val CRAFT_BALL = "CRAFT_BALL"
}

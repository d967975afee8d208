package dev.zentavik.config

/**
 * Config-friendly reward of type ITEM, MONEY or COMMAND.
 */
class PtReward {
    /** ITEM, MONEY, or COMMAND. */
    var type: String = Type.ITEM

    /** Item stack as SNBT (ITEM type only). */
    var itemSnbt: String = ""

    /** Number of items to give (ITEM type only). */
    var itemCount: Int = 1

    /** Optional display name. */
    var displayName: String = ""

    /** Amount to give (MONEY type only). */
    var moneyAmount: Double = 0.0

    /** Command template (COMMAND type only). */
    var command: String = ""

    object Type {
        const val ITEM: String = "ITEM"
        const val MONEY: String = "MONEY"
        const val COMMAND: String = "COMMAND"
    }
}

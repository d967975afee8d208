/*
 * Pairs a permission string with a warp limit; WarpConfigData holds a list of these.
 */
package dev.melrito.playerwarp

data class WarpLimitTier(
    val permission: String,
    val limit: Int
)

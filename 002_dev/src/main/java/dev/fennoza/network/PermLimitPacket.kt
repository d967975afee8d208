/*
 * Pairs a permission string with an integer limit as an immutable value.
 */
package dev.fennoza.network

data class PermLimitPacket(val permission: String, val limit: Int)

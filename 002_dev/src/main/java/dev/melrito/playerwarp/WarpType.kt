/*
 * Defines two warp kinds, PUBLIC and PARTY, and no others.
 */
package dev.melrito.playerwarp

enum class WarpType { PUBLIC, PARTY }

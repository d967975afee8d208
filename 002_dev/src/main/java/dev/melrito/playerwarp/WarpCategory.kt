/*
 * Lists three warp categories, though WarpEntry stores its category as a plain String.
 */
package dev.melrito.playerwarp

enum class WarpCategory { SELF, PARTY, OTHER }

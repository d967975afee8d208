/*
 * String constants naming placement modes; ImagePlacement.mode defaults to WALL.
 */
package dev.elvirix.config

object ImageMode {
    const val WALL = "wall"
    const val HOLO = "holo"
    const val BILLBOARD = "billboard"
}

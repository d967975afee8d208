/*
 * A mutable record of one placed image, holding its source, world position and rotation, display
 * settings and optional slideshow, with copyFrom to overwrite one record's settings from another.
 */
package dev.elvirix.config

class ImagePlacement {
    var id: String = ""
    var image: String = ""
    var hash: String = ""
    var text: String = ""
    var textBg: Boolean = true
    var dimension: String = ""
    var x: Double = 0.0
    var y: Double = 0.0
    var z: Double = 0.0
    var yaw: Float = 0f
    var pitch: Float = 0f
    var roll: Float = 0f
    var scale: Float = 1f
    var mode: String = ImageMode.WALL
    var opacity: Float = 1f
    var fullbright: Boolean = false
    var doubleSided: Boolean = true
    var locked: Boolean = false
    var slideshow: MutableList<String> = ArrayList()
    var slideSeconds: Float = 5f
    var transition: String = "none"

    /**
     * Overwrites every field except id, so the receiver keeps its own identity; slideshow gets a
     * fresh list, so later edits to one record's list leave the other's alone.
     */
    fun copyFrom(o: ImagePlacement) {
        image = o.image
        hash = o.hash
        dimension = o.dimension
        text = o.text
        textBg = o.textBg
        x = o.x; y = o.y; z = o.z
        yaw = o.yaw; pitch = o.pitch; roll = o.roll
        scale = o.scale
        mode = o.mode
        opacity = o.opacity
        fullbright = o.fullbright
        doubleSided = o.doubleSided
        locked = o.locked
        slideshow = o.slideshow.toMutableList()
        slideSeconds = o.slideSeconds
        transition = o.transition
    }
}

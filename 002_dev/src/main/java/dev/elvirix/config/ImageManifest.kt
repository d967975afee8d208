/*
 * Holds image metadata, placements and a render distance defaulting to 96.
 */
package dev.elvirix.config

class ImageManifest {
    var images: MutableList<ImageMeta> = ArrayList()
    var placements: MutableList<ImagePlacement> = ArrayList()
    var renderDistance: Int = 96
}

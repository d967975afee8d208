package dev.elvirix.config

/** One image file of the server library: its name, SHA-1 (40 lowercase hex), pixel size, byte count, GIF or not. */
class ImageMeta {
    var name: String = ""
    var hash: String = ""
    var width: Int = 0
    var height: Int = 0
    var size: Long = 0
    var animated: Boolean = false
}

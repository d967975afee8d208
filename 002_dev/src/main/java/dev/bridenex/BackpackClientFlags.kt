/*
 * Holds two process-wide boolean flags, volatile so every thread reads the latest write.
 */
package dev.bridenex

object BackpackClientFlags {
    /**
     * JvmStatic gives Java callers static getters and setters.
     */
    @JvmStatic
    @Volatile
    var hideStorageSlots = false

    @JvmStatic
    @Volatile
    var panelOpen = false
}

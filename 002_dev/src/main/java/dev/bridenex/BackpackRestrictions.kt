package dev.bridenex

import net.minecraft.class_1799

object BackpackRestrictions {
    @Volatile
    var predicate: (class_1799) -> Boolean = { true }

    // A failing predicate never blocks an item.
    fun allowed(stack: class_1799): Boolean = try {
        predicate(stack)
    } catch (t: Throwable) {
        true
    }
}

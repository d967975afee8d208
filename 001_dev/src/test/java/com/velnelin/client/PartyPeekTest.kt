/*
 * Checks that PartyPeek.slots() gives an empty list, on two calls in a row, when no Cobblemon
 * class can be loaded. It does so by loading PartyPeek afresh in a class loader that refuses those
 * classes.
 */
package com.velnelin.client

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PartyPeekTest {
    /** Loads PartyPeek afresh where no Cobblemon class can be found. */
    private class NoCobblemon(parent: ClassLoader) : ClassLoader(parent) {
        /**
         * Any name starting with com.cobblemon. fails. PartyPeek and any class named with its
         * prefix are defined again from the parent's bytes, so they link through this loader;
         * other names go to the parent. The lock stops one name being defined twice.
         */
        override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
            if (name.startsWith("com.cobblemon.")) throw ClassNotFoundException(name)
            if (!name.startsWith(PartyPeek::class.java.name)) return super.loadClass(name, resolve)
            findLoadedClass(name) ?: parent.getResourceAsStream(name.replace('.', '/') + ".class")!!.use {
                val bytes = it.readAllBytes()
                defineClass(name, bytes, 0, bytes.size)
            }
        }
    }

    @Test
    fun `without Cobblemon the party is empty, and stays so`() {
        val peek = NoCobblemon(javaClass.classLoader).loadClass(PartyPeek::class.java.name)
        // The method is called with a null receiver, so slots must be reachable as a static
        // method. The second call checks that the empty result holds after the first attempt.
        repeat(2) { assertEquals(emptyList<Any>(), peek.getMethod("slots").invoke(null)) }
    }
}

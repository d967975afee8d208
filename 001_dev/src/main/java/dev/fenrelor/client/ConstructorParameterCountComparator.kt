/*
 * Orders Constructor objects by ascending parameter count; both arguments are cast, so passing
 * anything else throws ClassCastException.
 */
package dev.fenrelor.client

import java.lang.reflect.Constructor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class ConstructorParameterCountComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = compareValues(
        (a as Constructor<*>).parameterCount,
        (b as Constructor<*>).parameterCount,
    )
}

// Stand-in for DataFixerUpper's Type (a data-fixer type; the tree hands null where one is asked for).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}

// Stand-in for DataFixerUpper's MapCodec: here only the unit form, which always decodes to a value
// made by its factory (what a block's codec amounts to when built from default settings).
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** A value decoded from nothing. */
    public abstract A decodeUnit();

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>() {
            @Override
            public A decodeUnit() {
                return factory.get();
            }
        };
    }
}

// Stand-in for DataFixerUpper's Codec: turns a value into a plain Java value (String, a number,
// Boolean, List, Map) and back; the game's components are saved through it.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(value -> value, plain -> {
        if (plain instanceof String s) return s;
        throw new IllegalArgumentException("Not a string: " + plain);
    });

    /** The plain Java form of {@code value}. */
    Object encodePlain(A value);

    /** The value read back from its plain Java form; throws IllegalArgumentException when it is not one. */
    A decodePlain(Object plain);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encodePlain(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decodePlain(Object plain) {
                return decoder.apply(plain);
            }
        };
    }
}

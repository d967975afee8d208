// Stand-in for Minecraft's ComponentType (component.ComponentType): a kind of item-stack data, with
// the codec it is saved with and the packet codec it is sent with.
package net.minecraft;

import com.mojang.serialization.Codec;

public interface class_9331<T> {
    /** How values are saved, or null for a type that is never saved. */
    Codec<T> codec();

    class_9139<? super class_9129, T> packetCodec();

    static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    // component.ComponentType$Builder
    final class class_9332<T> {
        private Codec<T> codec;
        private class_9139<? super class_9129, T> packetCodec;

        public class_9332<T> method_57881(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) {
            this.packetCodec = packetCodec;
            return this;
        }

        public class_9331<T> method_57880() {
            Codec<T> c = codec;
            class_9139<? super class_9129, T> p = packetCodec;
            return new class_9331<>() {
                @Override
                public Codec<T> codec() {
                    return c;
                }

                @Override
                public class_9139<? super class_9129, T> packetCodec() {
                    return p;
                }

                @Override
                public String toString() {
                    return String.valueOf(class_7923.field_49658.method_10221(this));
                }
            };
        }
    }
}

// Stand-in for Minecraft's NbtComponent (component.type.NbtComponent): a stack's custom NBT, kept as
// its own copy.
package net.minecraft;

import com.mojang.serialization.Codec;

/**
 * Only wraps, copies and compares here; the game's component also tests and edits its NBT.
 */
public final class class_9279 {
    static final Codec<class_9279> CODEC = Codec.of(c -> c.nbt.toPlain(), plain -> {
        if (class_2520.fromPlain(plain) instanceof class_2487 nbt) return new class_9279(nbt);
        throw new IllegalArgumentException("Not a compound: " + plain);
    });
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10707());
    }

    public class_2487 method_57461() {
        return nbt.method_10707();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 c && c.nbt.equals(nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}

// Stand-in for Minecraft's NbtDouble (nbt.NbtDouble).
package net.minecraft;

public final class class_2489 extends class_2514 {
    private final double value;

    private class_2489(double value) {
        this.value = value;
    }

    public static class_2489 method_23241(double value) {
        // Always allocates; Minecraft's NbtDouble reuses a shared zero.
        return new class_2489(value);
    }

    @Override
    public Number number() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 6;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}

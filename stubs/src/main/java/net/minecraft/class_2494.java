// Stand-in for Minecraft's NbtFloat (nbt.NbtFloat).
package net.minecraft;

public final class class_2494 extends class_2514 {
    private final float value;

    private class_2494(float value) {
        this.value = value;
    }

    public static class_2494 method_23244(float value) {
        // Always allocates; Minecraft's NbtFloat reuses a shared zero.
        return new class_2494(value);
    }

    @Override
    public Number number() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 5;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}

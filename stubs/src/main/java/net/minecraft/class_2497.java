// Stand-in for Minecraft's NbtInt (nbt.NbtInt).
package net.minecraft;

public final class class_2497 extends class_2514 {
    private final int value;

    private class_2497(int value) {
        this.value = value;
    }

    public static class_2497 method_23247(int value) {
        // A new object on each call, unlike Minecraft, which reuses cached instances for values
        // from -128 to 1024.
        return new class_2497(value);
    }

    @Override
    public Number number() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 3;
    }

    @Override
    public String toString() {
        return value + "";
    }
}

// Stand-in for Minecraft's NbtShort (nbt.NbtShort).
package net.minecraft;

public final class class_2516 extends class_2514 {
    private final short value;

    private class_2516(short value) {
        this.value = value;
    }

    public static class_2516 method_23254(short value) {
        // A new object on each call, unlike Minecraft, which reuses cached instances for values
        // from -128 to 1024.
        return new class_2516(value);
    }

    @Override
    public Number number() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 2;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}

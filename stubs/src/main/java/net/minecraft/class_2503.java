// Stand-in for Minecraft's NbtLong (nbt.NbtLong).
package net.minecraft;

public final class class_2503 extends class_2514 {
    private final long value;

    private class_2503(long value) {
        this.value = value;
    }

    public static class_2503 method_23251(long value) {
        // A new object on each call, unlike Minecraft, which reuses cached instances for values
        // from -128 to 1024.
        return new class_2503(value);
    }

    @Override
    public Number number() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 4;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}

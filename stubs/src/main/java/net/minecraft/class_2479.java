// Stand-in for Minecraft's NbtByteArray (nbt.NbtByteArray).
package net.minecraft;

import java.util.Arrays;

public final class class_2479 implements class_2520 {
    private byte[] value;

    public class_2479(byte[] value) {
        this.value = value;
    }

    public byte[] method_10521() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 7;
    }

    @Override
    public class_2520 method_10707() {
        return new class_2479(value.clone());
    }

    @Override
    public Object toPlain() {
        return value.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2479 a && Arrays.equals(a.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : ",").append(value[i]).append("B");
        return sb.append(']').toString();
    }
}

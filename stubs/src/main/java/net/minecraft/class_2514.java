// Stand-in for Minecraft's AbstractNbtNumber (nbt.AbstractNbtNumber): a numeric NBT value.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public abstract Number number();

    @Override
    public Object toPlain() {
        return number();
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((class_2514) o).number().equals(number());
    }

    @Override
    public int hashCode() {
        return number().hashCode();
    }
}

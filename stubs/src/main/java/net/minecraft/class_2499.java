// Stand-in for Minecraft's NbtList (nbt.NbtList): a list of NBT elements of one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> value = new ArrayList<>();

    public class_2499() {
    }

    @Override
    public class_2520 get(int index) {
        return value.get(index);
    }

    @Override
    public int size() {
        return value.size();
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        check(element);
        return value.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        check(element);
        value.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return value.remove(index);
    }

    private void check(class_2520 element) {
        if (element == null) throw new NullPointerException("null element in an NBT list");
        if (!value.isEmpty() && value.get(0).method_10711() != element.method_10711())
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + value.get(0).method_10711());
    }

    /** The type id of the elements (0 when empty). */
    public byte method_10601() {
        return value.isEmpty() ? 0 : value.get(0).method_10711();
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : value) copy.add(e.method_10707());
        return copy;
    }

    @Override
    public Object toPlain() {
        List<Object> out = new ArrayList<>();
        for (class_2520 e : value) out.add(e.toPlain());
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2499 l && l.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < value.size(); i++) sb.append(i == 0 ? "" : ",").append(value.get(i));
        return sb.append(']').toString();
    }
}

// Stand-in for Minecraft's ContainerComponent (component.type.ContainerComponent): up to 256 stacks
// held by an item, saved as a list of {slot, item}.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class class_9288 {
    static final Codec<class_9288> CODEC = Codec.of(class_9288::toPlain, class_9288::fromPlain);
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    public static class_9288 method_57493(List<class_1799> stacks) {
        int last = -1;
        for (int i = 0; i < stacks.size(); i++) if (!stacks.get(i).method_7960()) last = i;
        if (last >= 256) throw new IllegalArgumentException("Got " + (last + 1) + " items, but maximum is 256");
        List<class_1799> copy = new ArrayList<>();
        for (int i = 0; i <= last; i++) copy.add(stacks.get(i).method_7972());
        return new class_9288(copy);
    }

    /** Copies the held stacks into {@code stacks} (slots past them become empty). */
    public void method_57492(class_2371<class_1799> stacks) {
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, i < this.stacks.size() ? this.stacks.get(i).method_7972() : class_1799.field_8037);
    }

    public Iterable<class_1799> method_59714() {
        List<class_1799> out = new ArrayList<>();
        for (class_1799 s : stacks) if (!s.method_7960()) out.add(s);
        return out;
    }

    private Object toPlain() {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).method_7960()) continue;
            Map<String, Object> entry = class_2520.plainMap();
            entry.put("slot", i);
            entry.put("item", stacks.get(i).method_57358(class_5455.STANDIN).toPlain());
            out.add(entry);
        }
        return out;
    }

    private static class_9288 fromPlain(Object plain) {
        if (!(plain instanceof List<?> list)) throw new IllegalArgumentException("Not a container list: " + plain);
        List<class_1799> stacks = new ArrayList<>();
        for (Object o : list) {
            if (!(o instanceof Map<?, ?> entry) || !(entry.get("slot") instanceof Number slot))
                throw new IllegalArgumentException("Not a container entry: " + o);
            if (slot.intValue() < 0 || slot.intValue() >= 256) throw new IllegalArgumentException("Container slot out of range: " + slot);
            class_1799 stack = class_1799.method_57360(class_5455.STANDIN, class_2520.fromPlain(entry.get("item")))
                    .orElseThrow(() -> new IllegalArgumentException("Bad item in container: " + entry.get("item")));
            while (stacks.size() <= slot.intValue()) stacks.add(class_1799.field_8037);
            stacks.set(slot.intValue(), stack);
        }
        return new class_9288(stacks);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 c) || c.stacks.size() != stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 a = stacks.get(i), b = c.stacks.get(i);
            if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (class_1799 s : stacks) h = 31 * h + (s.method_7960() ? 0 : s.method_7909().hashCode() * 31 + s.method_7947());
        return h;
    }
}

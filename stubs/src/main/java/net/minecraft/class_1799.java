// Stand-in for Minecraft's ItemStack (item.ItemStack): an item, a count and data components. Saved to
// NBT as the game does ({id, count, components}); components of types the stand-in does not know are
// kept as their NBT and written back unchanged.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799();
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
    private final Map<String, class_2520> unknownComponents = new LinkedHashMap<>();

    private class_1799() {
        this.item = null;
        this.count = 0;
    }

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public int method_7914() {
        // The limit comes from the item alone. The game reads the stack's max stack size
        // component, so a value set on a single stack is ignored here.
        return method_7909().method_7882();
    }

    /** Takes up to {@code amount} off this stack, as a new stack. */
    public class_1799 method_7971(int amount) {
        int n = Math.min(amount, method_7947());
        class_1799 taken = method_46651(n);
        method_7934(n);
        return taken;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        copy.unknownComponents.putAll(unknownComponents);
        return copy;
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        // Only components set on this stack are seen. The game also falls back to the item's
        // default components, which this map does not hold.
        return (T) components.get(type);
    }

    /** Sets (or, with null, removes) a component; gives the one it replaced. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) throw new UnsupportedOperationException("the empty stack has no components");
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7909() != b.method_7909()) return false;
        if (a.method_7960() && b.method_7960()) return true;
        return a.components.equals(b.components) && a.unknownComponents.equals(b.unknownComponents);
    }

    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_7848();
    }

    /** The name, then the lore lines (and the item id for advanced tooltips); then Fabric's ItemTooltipCallback, as its mixin does. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        class_9290 lore = method_57824(class_9334.field_49632);
        if (lore != null) lines.addAll(lore.lines());
        if (type.isAdvanced()) lines.add(class_2561.method_43470(String.valueOf(class_7923.field_41178.method_10221(method_7909()))));
        net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_2487 comps = new class_2487();
        for (Map.Entry<class_9331<?>, Object> e : components.entrySet()) {
            com.mojang.serialization.Codec codec = e.getKey().codec();
            if (codec == null) continue;
            comps.method_10566(String.valueOf(class_7923.field_49658.method_10221(e.getKey())), class_2520.fromPlain(codec.encodePlain(e.getValue())));
        }
        for (Map.Entry<String, class_2520> e : unknownComponents.entrySet()) comps.method_10566(e.getKey(), e.getValue().method_10707());
        if (!comps.method_10541().isEmpty()) nbt.method_10566("components", comps);
        return nbt;
    }

    /** The stack saved in {@code nbt}; empty when it is not a valid one (unknown item, bad count, bad component). */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        try {
            return Optional.of(decode(nbt));
        } catch (RuntimeException e) {
            // The game logs why the stack was invalid. Here the reason is dropped without a trace.
            return Optional.empty();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_1799 decode(class_2520 element) {
        if (!(element instanceof class_2487 nbt)) throw new IllegalArgumentException("Not a compound: " + element);
        if (!(nbt.method_10580("id") instanceof class_2519)) throw new IllegalArgumentException("No item id");
        class_2960 id = parseId(nbt.method_10558("id"));
        if (!class_7923.field_41178.method_10250(id)) throw new IllegalArgumentException("Unknown item " + id);
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == class_1802.field_8162) throw new IllegalArgumentException("Air is not a stack");
        int count = nbt.method_10545("count") ? nbt.method_10550("count") : 1;
        if (count < 1 || count > 99) throw new IllegalArgumentException("Count out of range: " + count);
        class_1799 stack = new class_1799(item, count);
        class_2487 comps = nbt.method_10562("components");
        for (String key : comps.method_10541()) {
            String k = key.startsWith("!") ? key.substring(1) : key;
            class_9331 type = class_7923.field_49658.method_10223(parseId(k));
            if (type == null || type.codec() == null) stack.unknownComponents.put(key, comps.method_10580(key).method_10707());
            else if (!key.startsWith("!")) stack.components.put(type, type.codec().decodePlain(comps.method_10580(key).toPlain()));
        }
        return stack;
    }

    private static class_2960 parseId(String s) {
        int colon = s.indexOf(':');
        return colon < 0 ? class_2960.method_60655("minecraft", s) : class_2960.method_60655(s.substring(0, colon), s.substring(colon + 1));
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}

// Stand-in for Minecraft's NbtElement (nbt.NbtElement): a typed NBT value; toString() is its SNBT.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_2520 {
    byte field_33260 = 9; // LIST
    byte field_33261 = 10; // COMPOUND
    byte field_33262 = 11; // INT_ARRAY
    byte field_33263 = 12; // LONG_ARRAY

    /** The type id (1 byte ... 12 long array). */
    byte method_10711();

    /** A deep copy. */
    class_2520 method_10707();

    /** Plain Java form: Byte, Short, Integer, Long, Float, Double, String, byte[], int[], long[], List, Map. */
    Object toPlain();

    /** The NBT element for a plain Java value (see {@link #toPlain()}); booleans become bytes. */
    static class_2520 fromPlain(Object value) {
        if (value instanceof class_2520 e) return e;
        if (value instanceof Boolean b) return class_2481.method_23234(b);
        if (value instanceof Byte b) return class_2481.method_23233(b);
        if (value instanceof Short s) return class_2516.method_23254(s);
        if (value instanceof Integer i) return class_2497.method_23247(i);
        if (value instanceof Long l) return class_2503.method_23251(l);
        if (value instanceof Float f) return class_2494.method_23244(f);
        if (value instanceof Double d) return class_2489.method_23241(d);
        if (value instanceof String s) return class_2519.method_23256(s);
        if (value instanceof byte[] a) return new class_2479(a.clone());
        if (value instanceof int[] a) return new class_2495(a.clone());
        if (value instanceof long[] a) return new class_2501(a.clone());
        if (value instanceof Map<?, ?> m) {
            class_2487 c = new class_2487();
            for (Map.Entry<?, ?> e : m.entrySet()) c.method_10566(String.valueOf(e.getKey()), fromPlain(e.getValue()));
            return c;
        }
        if (value instanceof List<?> l) {
            class_2499 list = new class_2499();
            for (Object o : l) list.add(fromPlain(o));
            return list;
        }
        throw new IllegalArgumentException("no NBT form for " + (value == null ? "null" : value.getClass().getName()));
    }

    static Map<String, Object> plainMap() {
        return new LinkedHashMap<>();
    }

    /** SNBT quoting of a string: double quotes unless the text holds a double quote and no single one. */
    static String quote(String s) {
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == q) sb.append('\\');
            sb.append(c);
        }
        return sb.append(q).toString();
    }
}

// The stand-in server's half of the wire: writes typed command values into a buffer, round-trips
// payloads through their codecs, and describes a payload as Name(field=value, ...).
package standin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Wire {
    private Wire() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object roundTrip(class_8710.class_9155<?, ?> type, Object payload) {
        class_9139 codec = type.codec();
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    /** Splits a command line at spaces; double quotes group, a backslash escapes the next character. */
    public static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false, any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length()) {
                cur.append(line.charAt(++i));
                any = true;
            } else if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) out.add(cur.toString());
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) out.add(cur.toString());
        return out;
    }

    /** Writes one typed value (kind:value) in Minecraft's wire form. */
    public static void write(class_2540 buf, String value) throws Exception {
        int colon = value.indexOf(':');
        if (colon < 0) throw new IllegalArgumentException("value without a kind: " + value);
        String kind = value.substring(0, colon), v = value.substring(colon + 1);
        switch (kind) {
            case "str" -> buf.method_10788(v.startsWith("@") ? Files.readString(Path.of(v.substring(1)), StandardCharsets.UTF_8) : v, Integer.MAX_VALUE / 4);
            case "bytes" -> buf.method_10813(Files.readAllBytes(Path.of(v.substring(1))));
            case "int" -> buf.writeInt(Integer.parseInt(v));
            case "varint" -> buf.method_10804(Integer.parseInt(v));
            case "long" -> buf.writeLong(Long.parseLong(v));
            case "varlong" -> {
                long l = Long.parseLong(v);
                while ((l & ~0x7FL) != 0) {
                    buf.writeByte((int) (l & 0x7F) | 0x80);
                    l >>>= 7;
                }
                buf.writeByte((int) l);
            }
            case "bool" -> buf.writeBoolean(Boolean.parseBoolean(v));
            case "byte" -> buf.writeByte(Integer.parseInt(v));
            case "short" -> buf.writeShort(Integer.parseInt(v));
            case "float" -> buf.writeFloat(Float.parseFloat(v));
            case "double" -> buf.writeDouble(Double.parseDouble(v));
            case "uuid" -> {
                UUID u = UUID.fromString(v);
                buf.writeLong(u.getMostSignificantBits());
                buf.writeLong(u.getLeastSignificantBits());
            }
            case "id" -> buf.method_10814(v);
            default -> throw new IllegalArgumentException("unknown value kind: " + kind);
        }
    }

    public static String describe(Object value) {
        if (value == null) return "null";
        if (value instanceof byte[] bytes) return new String(bytes, StandardCharsets.UTF_8);
        if (value.getClass().isArray()) return Arrays.deepToString(new Object[]{value}).replaceAll("^\\[|\\]$", "");
        Class<?> c = value.getClass();
        if (c.getName().startsWith("java.") || c.getName().startsWith("net.minecraft.") || c.isEnum()) return String.valueOf(value);
        StringBuilder sb = new StringBuilder(c.getSimpleName()).append('(');
        boolean first = true;
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            if (!first) sb.append(", ");
            first = false;
            try {
                sb.append(f.getName()).append('=').append(describe(f.get(value)));
            } catch (IllegalAccessException e) {
                sb.append(f.getName()).append("=?");
            }
        }
        return sb.append(')').toString();
    }
}

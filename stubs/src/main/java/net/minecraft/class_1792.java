// Stand-in for Minecraft's Item (item.Item): its settings (max stack size), translation key and name.
// The name is the English one made from the key's last part ("item.minecraft.red_bed" -> "Red Bed"),
// since the stand-in reads no language files.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_1792 implements class_1935 {
    /** The item of each block that has one (filled by BlockItem). */
    public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
    private final int maxCount;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    public final int method_7882() {
        return maxCount;
    }

    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        String s = id.toString();
        int colon = s.indexOf(':');
        return "item." + s.substring(0, colon) + "." + s.substring(colon + 1).replace('/', '.');
    }

    /** The item's name (English, from its translation key). */
    public class_2561 method_7848() {
        return class_2561.method_43470(englishName(method_7876()));
    }

    public Optional<class_5632> method_32346(class_1799 stack) {
        return Optional.empty();
    }

    /** Using the item on a block: plain items do nothing. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    static String englishName(String translationKey) {
        String last = translationKey.substring(translationKey.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : last.split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    // item.Item$Settings
    public static class class_1793 {
        int maxCount = 64;

        public class_1793() {
        }

        public class_1793 method_7889(int maxCount) {
            if (maxCount < 1 || maxCount > 99) throw new IllegalArgumentException("max stack size must be 1..99, not " + maxCount);
            this.maxCount = maxCount;
            return this;
        }
    }

    // item.Item$TooltipContext: what a tooltip may look up (nothing, in the stand-in)
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {
        };
    }
}

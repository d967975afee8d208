// Stand-in for Minecraft's KeyBinding (client.option.KeyBinding): a named binding to a key or mouse button,
// in a category; each press counts (wasPressed() takes one) and it is pressed while held. Every binding is
// known by its translation key, as in the game's key options.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new LinkedHashMap<>();
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final String category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
        KEYS_BY_ID.put(translationKey, this);
    }

    /** The binding with this translation key (e.g. "key.nordebex.open"), or null. */
    public static class_304 byTranslationKey(String translationKey) {
        return KEYS_BY_ID.get(translationKey);
    }

    public static List<class_304> all() {
        return new ArrayList<>(KEYS_BY_ID.values());
    }

    /** A key or button goes down: every binding on it counts a press and is held. */
    public static void onKeyPressed(class_3675.class_307 type, int code) {
        for (class_304 k : KEYS_BY_ID.values()) if (k.type == type && k.code == code) k.press();
    }

    /** A key or button goes up or down for every binding on it. */
    public static void setKeyPressed(class_3675.class_307 type, int code, boolean pressed) {
        for (class_304 k : KEYS_BY_ID.values()) if (k.type == type && k.code == code) k.pressed = pressed;
    }

    /** Lets go of every binding (the game does it when a screen opens). */
    public static void unpressAll() {
        for (class_304 k : KEYS_BY_ID.values()) k.pressed = false;
    }

    /** This binding's key goes down: one more press, held until released. */
    public void press() {
        timesPressed++;
        pressed = true;
    }

    public void release() {
        pressed = false;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == -1 ? type == class_3675.class_307.field_1671 && code == scanCode
                : type == class_3675.class_307.field_1668 && code == keyCode;
    }

    public String translationKey() {
        return translationKey;
    }

    public String category() {
        return category;
    }

    public class_3675.class_307 type() {
        return type;
    }

    public int code() {
        return code;
    }

    @Override
    public String toString() {
        return translationKey + " (" + type + " " + code + ", " + category + ")";
    }
}

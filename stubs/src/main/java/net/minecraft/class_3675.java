// Stand-in for Minecraft's InputUtil (client.util.InputUtil): the kinds of input a key binding can use, and
// which keys are held down now (set by the stand-in client; Screen.hasShiftDown() and the like read it).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
    private static final Set<Integer> KEYS_DOWN = new HashSet<>();

    /** A keyboard key (GLFW key code) goes down or up. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) KEYS_DOWN.add(keyCode);
        else KEYS_DOWN.remove(keyCode);
    }

    public static boolean isKeyDown(int keyCode) {
        return KEYS_DOWN.contains(keyCode);
    }

    // client.util.InputUtil$Type
    public enum class_307 {
        field_1668, // KEYSYM: a GLFW key code
        field_1671, // SCANCODE
        field_1672 // MOUSE: a GLFW mouse button
    }
}

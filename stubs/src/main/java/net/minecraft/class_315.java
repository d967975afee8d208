// Stand-in for Minecraft's GameOptions (client.option.GameOptions): the key bindings the tree reads
// (attack, use, drop, inventory, chat, with the game's default keys) and whether the HUD is hidden (F1).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final class_304 field_1869 = new class_304("key.drop", class_3675.class_307.field_1668, GLFW.GLFW_KEY_Q, "key.categories.inventory");
    public final class_304 inventoryKey = new class_304("key.inventory", class_3675.class_307.field_1668, GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final class_304 chatKey = new class_304("key.chat", class_3675.class_307.field_1668, GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    public boolean field_1842;
}

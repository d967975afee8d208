// Stand-in for Minecraft's Mouse (client.Mouse): the pointer in window pixels and whether the left button
// is held; a click or a scroll goes to the open screen at the pointer (mixins on method_1601 and method_1598 see
// them first, with or without a screen). With no screen open a scroll moves the hotbar slot, printed as
// "<< hotbar <slot>".
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    private final class_310 client;
    private double x;
    private double y;
    private boolean leftButtonClicked;
    private int activeButton = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    /** Whether the left button is held down. */
    public boolean method_1608() {
        return leftButtonClicked;
    }

    /** Moves the pointer to a point in scaled (GUI) pixels. */
    public void moveTo(double scaledX, double scaledY) {
        double scale = client.method_22683().method_4495();
        x = scaledX * scale;
        y = scaledY * scale;
    }

    /** A button goes down (true) or up (false). */
    public void setButton(int button, boolean down) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) leftButtonClicked = down;
    }

    /** The game's mouse-button callback (action 1 = press, 0 = release): goes to the open screen at the pointer. */
    public void method_1601(long window, int button, int action, int mods) {
        if (window != client.method_22683().method_4490()) return;
        setButton(button, action == GLFW.GLFW_PRESS);
        activeButton = action == GLFW.GLFW_PRESS ? button : -1;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        double scale = client.method_22683().method_4495();
        if (action == GLFW.GLFW_PRESS) screen.method_25402(x / scale, y / scale, button);
        else screen.method_25406(x / scale, y / scale, button);
    }

    /** The game's cursor callback (window pixels): with a button held, the open screen sees a drag. */
    public void method_1600(long window, double newX, double newY) {
        if (window != client.method_22683().method_4490()) return;
        double scale = client.method_22683().method_4495();
        double dx = (newX - x) / scale, dy = (newY - y) / scale;
        x = newX;
        y = newY;
        class_437 screen = client.field_1755;
        if (screen != null && activeButton != -1) screen.method_25403(x / scale, y / scale, activeButton, dx, dy);
    }

    /** The game's scroll callback: offered to the open screen at the pointer (scaled pixels). */
    public void method_1598(long window, double horizontal, double vertical) {
        if (window != client.method_22683().method_4490()) return;
        class_437 screen = client.field_1755;
        if (screen == null) {
            if (client.field_1724 == null || vertical == 0) return;
            class_1661 inv = client.field_1724.method_31548();
            inv.field_7545 = Math.floorMod(inv.field_7545 - (int) Math.signum(vertical), 9);
            standin.Out.line("<< hotbar " + inv.field_7545);
            return;
        }
        double scale = client.method_22683().method_4495();
        screen.method_25401(x / scale, y / scale, horizontal, vertical);
    }
}

// Stand-in for Minecraft's Screen: a title and child widgets (clicks, keys, typing, scrolls and drags go to
// them as ParentElement says), init() once per screen (clearAndInit() again), Esc closes, Tab moves the
// focus, render() draws the background (the stand-in only darkens what the game would blur) then the
// drawable children. Shift/Ctrl/Alt come from the keys held (InputUtil).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_4069, class_4068 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;
    private boolean screenInitialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by setScreen: the first time it runs init(), later times clearAndInit(). */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (!screenInitialized) {
            method_25426();
            setInitialFocus();
        } else {
            method_41843();
        }
        screenInitialized = true;
    }

    protected void method_25426() {
    }

    /** What gets the focus when the screen opens with the mouse: nothing, unless a screen says otherwise. */
    protected void setInitialFocus() {
    }

    protected void method_48265(class_364 element) {
        method_25395(element);
    }

    protected void method_41843() {
        clearChildren();
        method_25395(null);
        method_25426();
        setInitialFocus();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : List.copyOf(drawables)) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    /** The game blurs and darkens what is behind; the stand-in only darkens. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0x66000000);
    }

    protected <T extends class_339> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    protected <T extends class_339> T method_25429(T child) {
        children.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        children.remove(child);
        drawables.remove(child);
        if (focused == child) method_25395(null);
    }

    protected void clearChildren() {
        children.clear();
        drawables.clear();
    }

    @Override
    public List<class_339> method_25396() {
        return children;
    }

    @Override
    public class_364 method_25399() {
        return focused;
    }

    @Override
    public void method_25395(class_364 element) {
        if (focused == element) return;
        if (focused != null) focused.method_25365(false);
        if (element != null) element.method_25365(true);
        focused = element;
    }

    @Override
    public boolean method_25397() {
        return dragging;
    }

    @Override
    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return class_4069.super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return class_4069.super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return class_4069.super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return class_4069.super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return class_4069.super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25370() {
        return true;
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        if (class_4069.super.method_25404(keyCode, scanCode, modifiers)) return true;
        // Only Tab moves the focus here, whereas Minecraft also moves it with the arrow keys.
        if (keyCode == GLFW.GLFW_KEY_TAB) moveFocus((modifiers & GLFW.GLFW_MOD_SHIFT) != 0 ? -1 : 1);
        return false;
    }

    /** Tab: the focus goes to the next (or previous) visible, active widget. */
    private void moveFocus(int step) {
        List<class_339> candidates = new ArrayList<>();
        for (class_339 child : children) if (child.field_22764 && child.field_22763) candidates.add(child);
        if (candidates.isEmpty()) return;
        int at = candidates.indexOf(focused);
        int next = at < 0 ? (step > 0 ? 0 : candidates.size() - 1) : Math.floorMod(at + step, candidates.size());
        method_25395(candidates.get(next));
    }

    public boolean method_25422() {
        return true;
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() {
    }

    public static boolean method_25441() {
        // This stub checks the Control keys on every system, whereas Minecraft checks the Command
        // keys instead on macOS.
        return class_3675.isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || class_3675.isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean method_25442() {
        return class_3675.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean method_25443() {
        return class_3675.isKeyDown(GLFW.GLFW_KEY_LEFT_ALT) || class_3675.isKeyDown(GLFW.GLFW_KEY_RIGHT_ALT);
    }
}

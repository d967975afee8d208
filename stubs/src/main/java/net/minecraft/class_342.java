// Stand-in for Minecraft's TextFieldWidget: one line of editable text, typed into while focused.
package net.minecraft;

import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) setAndNotify(text.substring(0, maxLength));
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1852(String text) {
        setAndNotify(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    private void setAndNotify(String value) {
        text = value;
        if (changedListener != null) changedListener.accept(value);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        return visible && isOver(mx, my);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!visible || !method_25370() || chr < ' ' || chr == 127) return false;
        if (text.length() < maxLength) setAndNotify(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!visible || !method_25370()) return false;
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!text.isEmpty()) setAndNotify(text.substring(0, text.length() - 1));
            return true;
        }
        return keyCode != GLFW.GLFW_KEY_ESCAPE && keyCode != GLFW.GLFW_KEY_TAB && keyCode != GLFW.GLFW_KEY_ENTER;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, x + width, y + height, 0xFF000000);
        }
        int tx = drawsBackground ? x + 4 : x;
        int ty = drawsBackground ? y + (height - 8) / 2 : y;
        context.method_25303(textRenderer, text, tx, ty, 0xE0E0E0);
    }

    @Override
    protected String kind() {
        return "textfield";
    }

    @Override
    protected String label() {
        return text;
    }
}

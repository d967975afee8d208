// Stand-in for Minecraft's ButtonWidget (client.gui.widget.ButtonWidget): a box with a centred label;
// a left click (or Enter/Space while focused) calls its press action.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_4185 extends class_339 {
    protected final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(double mx, double my) {
        onPress();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764 || !method_25370()) return false;
        if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_SPACE && keyCode != GLFW.GLFW_KEY_KP_ENTER) return false;
        playDownSound(class_310.method_1551() == null ? null : class_310.method_1551().method_1483());
        onPress();
        return true;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = field_22758, h = field_22759;
        // Flat filled rectangles stand in for Minecraft's textured button sprites.
        int face = !field_22763 ? 0xFF2C2C2C : hovered || method_25370() ? 0xFF7A7A9A : 0xFF6F6F6F;
        context.method_25294(x, y, x + w, y + h, 0xFF000000);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, face);
        class_327 tr = class_310.method_1551().field_1772;
        class_2561 label = messageText();
        if (label == null) return;
        // A label that is too wide is cut to fit here, whereas Minecraft scrolls it from side to
        // side.
        String shown = tr.method_27523(label.getString(), w - 4);
        int color = field_22763 ? 0xFFFFFF : 0xA0A0A0;
        if (shown.equals(label.getString())) context.method_27534(tr, label, x + w / 2, y + (h - 8) / 2, color);
        else context.method_25300(tr, shown, x + w / 2, y + (h - 8) / 2, color);
    }

    @Override
    protected String kind() {
        return "button";
    }

    // client.gui.widget.ButtonWidget$PressAction
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    // client.gui.widget.ButtonWidget$Builder
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}

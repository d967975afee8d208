// Stand-in for Minecraft's EditBoxWidget (client.gui.widget.EditBoxWidget): several lines of editable text
// (Enter starts a new line), typed into at its end while focused, wrapped to the box when drawn, with a
// placeholder while empty and the character count under it when it has a max length.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_7529 extends class_339 {
    private final class_327 textRenderer;
    private final class_2561 placeholder;
    private String text = "";
    private int maxLength = Integer.MAX_VALUE;
    private Consumer<String> changeListener = s -> { };

    public class_7529(class_327 textRenderer, int x, int y, int width, int height, class_2561 placeholder, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
        this.placeholder = placeholder;
    }

    public void method_44402(int maxLength) {
        if (maxLength < 0) throw new IllegalArgumentException("Character limit cannot be negative");
        this.maxLength = maxLength;
    }

    public void method_44401(Consumer<String> changeListener) {
        this.changeListener = changeListener;
    }

    public void method_44400(String text) {
        set(text);
    }

    public String method_44405() {
        return text;
    }

    private void set(String value) {
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        changeListener.accept(text);
    }

    @Override
    public void playDownSound(class_1144 soundManager) {
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!field_22764 || !method_25370() || chr < ' ' || chr == 127 || chr == '§') return false;
        // Typing always appends at the end here; the game inserts at a cursor and replaces any
        // selection.
        if (text.length() < maxLength) set(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22764 || !method_25370()) return false;
        // Only Enter and Backspace act here, both at the end of the text; the game also moves a
        // cursor, selects, copies, pastes and deletes forward.
        switch (keyCode) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                if (text.length() < maxLength) set(text + "\n");
            }
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (!text.isEmpty()) set(text.substring(0, text.length() - 1));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        // No cursor or scrolling is drawn; lines past the box's bottom are only clipped by this
        // scissor.
        context.method_44379(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1);
        if (text.isEmpty() && !method_25370()) {
            context.method_51439(textRenderer, placeholder, x + 4, y + 4, 0xFF808080, false);
        } else {
            List<class_5481> lines = textRenderer.method_1728(class_2561.method_43470(text), field_22758 - 8);
            int ly = y + 4;
            for (class_5481 line : lines) {
                context.method_51430(textRenderer, line, x + 4, ly, 0xFFE0E0E0, true);
                ly += textRenderer.field_2000;
            }
        }
        context.method_44380();
        if (maxLength != Integer.MAX_VALUE) {
            String count = text.length() + "/" + maxLength;
            context.method_51433(textRenderer, count, x + field_22758 - textRenderer.method_1727(count), y + field_22759 + 4, 0xA0A0A0, true);
        }
    }

    @Override
    protected String kind() {
        return "editbox";
    }

    @Override
    protected String label() {
        return text.replace("\n", "\\n");
    }
}

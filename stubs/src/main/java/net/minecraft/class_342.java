// Stand-in for Minecraft's TextFieldWidget: one line of editable text with a cursor, typed into while
// visible, focused and editable; a text predicate guards each change, a listener hears it.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private boolean editable = true;
    private int cursor;
    private int selectionEnd;
    private class_2561 placeholder;
    private Predicate<String> textPredicate = s -> s != null;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public class_342(class_327 textRenderer, int width, int height, class_2561 message) {
        this(textRenderer, 0, 0, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged(text);
        }
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1890(Predicate<String> textPredicate) {
        this.textPredicate = textPredicate;
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public boolean method_1885() {
        return field_22764;
    }

    public void method_1862(boolean visible) {
        this.field_22764 = visible;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        if (!textPredicate.test(text)) return;
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = selectionEnd = this.text.length();
        onChanged(this.text);
    }

    /** Writes at the cursor, over the selection; kept to the max length; refused when the predicate says no. */
    public void method_1867(String written) {
        int from = Math.min(cursor, selectionEnd), to = Math.max(cursor, selectionEnd);
        StringBuilder clean = new StringBuilder();
        for (char c : written.toCharArray()) if (validChar(c)) clean.append(c);
        int room = maxLength - text.length() + (to - from);
        String insert = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        String next = text.substring(0, from) + insert + text.substring(to);
        if (!textPredicate.test(next)) return;
        text = next;
        cursor = selectionEnd = from + insert.length();
        onChanged(text);
    }

    private void onChanged(String value) {
        if (changedListener != null) changedListener.accept(value);
    }

    private static boolean validChar(char c) {
        return c != '§' && c >= ' ' && c != 127;
    }

    private boolean isActive() {
        return field_22764 && method_25370() && editable;
    }

    private void erase(int offset) {
        if (text.isEmpty()) return;
        if (selectionEnd != cursor) {
            method_1867("");
            return;
        }
        int at = Math.max(0, Math.min(text.length(), cursor + offset));
        int from = Math.min(at, cursor), to = Math.max(at, cursor);
        if (from == to) return;
        String next = text.substring(0, from) + text.substring(to);
        if (!textPredicate.test(next)) return;
        text = next;
        cursor = selectionEnd = from;
        onChanged(text);
    }

    @Override
    protected void onClick(double mx, double my) {
        // Clicking always puts the cursor at the end of the text, whereas Minecraft places it at
        // the character under the mouse.
        cursor = selectionEnd = text.length();
    }

    /** Clicking a text field makes no click sound. */
    @Override
    public void playDownSound(class_1144 soundManager) {
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isActive() || !validChar(chr)) return false;
        method_1867(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Ctrl+A, Backspace, Delete, the arrow keys, Home and End are handled here. Minecraft
        // also copies, cuts and pastes with Ctrl+C, Ctrl+X and Ctrl+V, extends the selection with
        // Shift, and moves or erases by whole words with Ctrl.
        if (!isActive()) return false;
        if (keyCode == GLFW.GLFW_KEY_A && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            cursor = text.length();
            selectionEnd = 0;
            return true;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> erase(-1);
            case GLFW.GLFW_KEY_DELETE -> erase(1);
            case GLFW.GLFW_KEY_LEFT -> cursor = selectionEnd = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = selectionEnd = Math.min(text.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = selectionEnd = 0;
            case GLFW.GLFW_KEY_END -> cursor = selectionEnd = text.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
        // This stub draws no blinking cursor and no selection highlight, both of which Minecraft
        // draws. Only the text or the placeholder appears.
        int x = method_46426(), y = method_46427();
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        }
        int inner = drawsBackground ? field_22758 - 8 : field_22758;
        int tx = drawsBackground ? x + 4 : x;
        int ty = drawsBackground ? y + (field_22759 - 8) / 2 : y;
        int color = editable ? 0xE0E0E0 : 0x707070;
        // the visible part: as much as fits, ending at the cursor when the text is wider than the field
        int start = 0;
        while (start < cursor && textRenderer.method_1727(text.substring(start, cursor)) > inner) start++;
        String shown = textRenderer.method_27523(text.substring(start), inner);
        if (!shown.isEmpty()) context.method_25303(textRenderer, shown, tx, ty, color);
        else if (text.isEmpty() && placeholder != null && !method_25370()) context.method_27535(textRenderer, placeholder, tx, ty, 0xFF808080);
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

// Stand-in for Minecraft's ClickableWidget (client.gui.widget.ClickableWidget): a box with a message that
// takes left clicks (with the game's click sound unless a widget says otherwise), drags, releases and focus.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    private class_2561 message;
    private boolean focused;
    protected boolean hovered;
    public boolean field_22764 = true;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        renderWidget(context, mouseX, mouseY, delta);
    }

    protected abstract void renderWidget(class_332 context, int mouseX, int mouseY, float delta);

    protected boolean clicked(double mx, double my) {
        return field_22763 && field_22764 && mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759;
    }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return clicked(mx, my);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button != 0 || !clicked(mx, my)) return false;
        // When no client instance exists, this stub skips the click sound; the game's widget
        // passes the client's sound manager here with no null check.
        playDownSound(class_310.method_1551() == null ? null : class_310.method_1551().method_1483());
        onClick(mx, my);
        return true;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (button != 0) return false;
        onRelease(mx, my);
        return true;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (button != 0) return false;
        onDrag(mx, my, dx, dy);
        return true;
    }

    protected void onClick(double mx, double my) {
    }

    protected void onRelease(double mx, double my) {
    }

    protected void onDrag(double mx, double my, double dx, double dy) {
    }

    public void playDownSound(class_1144 soundManager) {
        if (soundManager != null) soundManager.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public int method_46426() {
        return x;
    }

    @Override
    public int method_46427() {
        return y;
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    @Override
    public int method_25368() {
        return field_22758;
    }

    @Override
    public int method_25364() {
        return field_22759;
    }

    public void method_25358(int width) {
        this.field_22758 = width;
    }

    public class_2561 messageText() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** What the stand-in client's "screen" command prints: kind, box and label (formatting codes left out). */
    public String describe() {
        return kind() + " " + x + " " + y + " " + field_22758 + " " + field_22759 + " \"" + class_124.strip(label()) + "\"";
    }

    protected String kind() {
        return "widget";
    }

    protected String label() {
        return message == null ? "" : message.getString();
    }
}

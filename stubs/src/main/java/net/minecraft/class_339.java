// Stand-in for Minecraft's ClickableWidget: a box with a message that takes clicks, keys and focus.
package net.minecraft;

public abstract class class_339 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected class_2561 message;
    private boolean focused;
    protected boolean visible = true;
    protected boolean active = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (visible) renderWidget(context, mouseX, mouseY, delta);
    }

    protected abstract void renderWidget(class_332 context, int mouseX, int mouseY, float delta);

    protected boolean isOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean method_25402(double mx, double my, int button) {
        if (!active || !isOver(mx, my) || button != 0) return false;
        onClick(mx, my);
        return true;
    }

    protected void onClick(double mx, double my) {
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    /** What the stand-in client's "screen" command prints: kind, box and label. */
    public String describe() {
        return kind() + " " + x + " " + y + " " + width + " " + height + " \"" + label() + "\"";
    }

    protected String kind() {
        return "widget";
    }

    protected String label() {
        return message == null ? "" : message.getString();
    }
}

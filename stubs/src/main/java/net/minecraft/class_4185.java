// Stand-in for Minecraft's ButtonWidget (client.gui.widget.ButtonWidget).
package net.minecraft;

public class class_4185 extends class_339 {
    private class_4185() {
        super(0, 0, 0, 0, class_2561.method_43470(""));
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
    }
}

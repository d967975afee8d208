// Stand-in for Minecraft's EditBoxWidget (client.gui.widget.EditBoxWidget).
package net.minecraft;

public class class_7529 extends class_339 {
    private class_7529() {
        super(0, 0, 0, 0, class_2561.method_43470(""));
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float delta) {
    }
}

// Stand-in for Minecraft's TooltipComponent (client.gui.tooltip.TooltipComponent): one part of a tooltip
// that draws itself; the tree hands these out through TooltipComponentCallback.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;

public interface class_5684 {
    int method_32661();

    int method_32664(class_327 textRenderer);

    default void method_32666(class_327 textRenderer, int x, int y, class_332 context) {
    }

    /** The component for an item's tooltip data (Fabric's callback decides, as its mixin does in the game), or null. */
    static class_5684 method_32663(class_5632 data) {
        return TooltipComponentCallback.EVENT.invoker().getComponent(data);
    }
}

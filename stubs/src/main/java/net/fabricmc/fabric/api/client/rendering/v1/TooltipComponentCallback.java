// Stand-in for Fabric API's TooltipComponentCallback: turns an item's tooltip data into a tooltip component;
// the first listener that gives one wins.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_5632;
import net.minecraft.class_5684;

@FunctionalInterface
public interface TooltipComponentCallback {
    Event<TooltipComponentCallback> EVENT = new Event<>(ls -> data -> {
        for (TooltipComponentCallback l : ls) {
            class_5684 component = l.getComponent(data);
            if (component != null) return component;
        }
        return null;
    });

    class_5684 getComponent(class_5632 data);
}

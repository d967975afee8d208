// Stand-in for Fabric API's LivingEntityFeatureRendererRegistrationCallback: lets mods add feature
// renderers to a living entity's renderer when it is built (the stand-in client builds the player's).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_922;

@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>(ls -> (type, renderer, helper, context) ->
            ls.forEach(l -> l.registerRenderers(type, renderer, helper, context)));

    void registerRenderers(class_1299<? extends class_1297> entityType, class_922<?, ?> entityRenderer,
            RegistrationHelper registrationHelper, class_5617.class_5618 context);

    interface RegistrationHelper {
        <T extends class_1297> void register(class_3887<T, ? extends class_583<T>> featureRenderer);
    }
}

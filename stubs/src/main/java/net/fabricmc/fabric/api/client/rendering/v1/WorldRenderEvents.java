// Stand-in for Fabric API's WorldRenderEvents: the world-render stages the mods hook; the stand-in client
// fires them from its render command (standin.WorldRender), listener by listener.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private static List<AfterEntities> afterEntities;
    private static List<AfterTranslucent> afterTranslucent;

    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> {
        afterEntities = ls;
        return ctx -> ls.forEach(l -> l.afterEntities(ctx));
    });
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(ls -> {
        afterTranslucent = ls;
        return ctx -> ls.forEach(l -> l.afterTranslucent(ctx));
    });

    private WorldRenderEvents() {
    }

    /** The AFTER_ENTITIES listeners in registration order (the stand-in client counts what each draws). */
    public static List<AfterEntities> afterEntitiesListeners() {
        return List.copyOf(afterEntities);
    }

    /** The AFTER_TRANSLUCENT listeners in registration order. */
    public static List<AfterTranslucent> afterTranslucentListeners() {
        return List.copyOf(afterTranslucent);
    }

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}

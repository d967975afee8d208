// The stand-in client's world frame: fires the world-render events with a camera at the player's eye, a
// fresh matrix stack and vertex consumers that only count, and says how many vertices each callback drew;
// also draws the player's feature renderers and a block entity's renderer the same way.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_327;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_3887;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_827;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;

public final class WorldRender {
    private static class_1007 playerRenderer;
    private static final Map<class_2591<?>, class_827<?>> blockEntityRenderers = new HashMap<>();

    private WorldRender() {
    }

    /**
     * One world frame: places the game renderer's camera, then fires AFTER_ENTITIES and AFTER_TRANSLUCENT.
     * Returns one line per callback, in order: {@code << world <EVENT>:<class that registered it> vertices=N}.
     */
    public static List<String> render(class_757 gameRenderer, double eyeX, double eyeY, double eyeZ, float yaw, float pitch) {
        class_4184 camera = gameRenderer.method_19418();
        camera.place(eyeX, eyeY, eyeZ, yaw, pitch);
        Counting consumers = new Counting();
        class_4587 matrices = new class_4587();
        WorldRenderContext ctx = new WorldRenderContext() {
            public class_4184 camera() { return camera; }
            public class_4587 matrixStack() { return matrices; }
            public class_4597 consumers() { return consumers; }
        };
        List<String> lines = new ArrayList<>();
        for (WorldRenderEvents.AfterEntities l : WorldRenderEvents.afterEntitiesListeners()) {
            int before = consumers.vertices();
            l.afterEntities(ctx);
            lines.add("<< world AFTER_ENTITIES:" + owner(l) + " vertices=" + (consumers.vertices() - before));
        }
        for (WorldRenderEvents.AfterTranslucent l : WorldRenderEvents.afterTranslucentListeners()) {
            int before = consumers.vertices();
            l.afterTranslucent(ctx);
            lines.add("<< world AFTER_TRANSLUCENT:" + owner(l) + " vertices=" + (consumers.vertices() - before));
        }
        return lines;
    }

    /** The player renderer, built once; as in the game, building it fires the feature-renderer registration. */
    public static class_1007 playerRenderer() {
        if (playerRenderer == null) {
            class_1007 r = new class_1007();
            playerRenderer = r;
            LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(class_1299.field_6097, r,
                    new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                        @SuppressWarnings({"unchecked", "rawtypes"})
                        public <T extends net.minecraft.class_1297> void register(class_3887<T, ? extends net.minecraft.class_583<T>> feature) {
                            r.method_4046((class_3887) feature);
                        }
                    }, new class_5617.class_5618());
        }
        return playerRenderer;
    }

    /** Draws the player's feature renderers; one line each: {@code << world <feature class> vertices=N}. */
    public static List<String> renderPlayer(class_742 player, int light) {
        List<String> lines = new ArrayList<>();
        Counting consumers = new Counting();
        for (class_3887<class_742, class_591<class_742>> feature : playerRenderer().features()) {
            int before = consumers.vertices();
            feature.method_4199(new class_4587(), consumers, light, player, 0f, 0f, 0f, 0f, 0f, 0f);
            lines.add("<< world " + feature.getClass().getName() + " vertices=" + (consumers.vertices() - before));
        }
        return lines;
    }

    /** Draws the item in the player's main hand in first person, as the game does each frame: {@code << world held <item id> vertices=N}. */
    public static String renderHeldItem(net.minecraft.class_310 client, class_742 player) {
        net.minecraft.class_1799 stack = player.method_6047();
        if (stack.method_7960()) return null;
        Counting consumers = new Counting();
        client.method_1480().method_23178(stack, net.minecraft.class_811.field_4322, 0xF000F0, class_4608.field_21444, new class_4587(), consumers, player.method_37908(), 0);
        return "<< world held " + net.minecraft.class_7923.field_41178.method_10221(stack.method_7909()) + " vertices=" + consumers.vertices();
    }

    /**
     * Draws a block entity with the renderer registered for its type (made once per type);
     * {@code << world <renderer class> vertices=N}, or null when its type has no renderer.
     */
    @SuppressWarnings("unchecked")
    public static <E extends class_2586> String renderBlockEntity(class_2591<E> type, E blockEntity, int light) {
        class_827<E> renderer = (class_827<E>) blockEntityRenderers.get(type);
        if (renderer == null) {
            class_5614<E> factory = BlockEntityRendererRegistry.get(type);
            if (factory == null) return null;
            renderer = factory.method_32144(new class_5614.class_5615());
            blockEntityRenderers.put(type, renderer);
        }
        Counting consumers = new Counting();
        renderer.method_3569(blockEntity, 0f, new class_4587(), consumers, light, class_4608.field_21444);
        return "<< world " + renderer.getClass().getName() + " vertices=" + consumers.vertices();
    }

    /**
     * Draws every block entity of the world that has a renderer, at the world's light there: for each,
     * {@code << world <renderer class> vertices=N}, then {@code << text x y z <text>} for each text it drew
     * (where in the block it starts) and {@code << animation <controller> <animation>} for a GeckoLib one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> renderBlockEntities(class_1937 world) {
        List<String> lines = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        class_327.worldTexts = texts;
        try {
            for (class_2586 be : new ArrayList<>(world.blockEntities())) {
                String line = renderBlockEntity((class_2591) be.method_11017(), be, class_761.method_23794(world, be.method_11016()));
                if (line == null) continue;
                lines.add(line);
                for (String t : texts) lines.add("<< text " + t);
                texts.clear();
                if (be instanceof GeoAnimatable a) {
                    for (AnimationController<?> c : a.getAnimatableInstanceCache().getManagerForId(0L).getAnimationControllers().values()) {
                        lines.add("<< animation " + c.getName() + " " + c.getCurrentRawAnimation());
                    }
                }
            }
        } finally {
            class_327.worldTexts = null;
        }
        return lines;
    }

    /** The class that registered a listener: a lambda's or inner class's outer class. */
    static String owner(Object listener) {
        String name = listener.getClass().getName();
        int cut = name.indexOf('$');
        return cut < 0 ? name : name.substring(0, cut);
    }

    /** Vertex consumers that only count the vertices given to each render layer. */
    public static final class Counting implements class_4597 {
        private final Map<class_1921, int[]> byLayer = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            int[] count = byLayer.computeIfAbsent(layer, k -> new int[1]);
            return new class_4588() {
                public class_4588 method_22912(float x, float y, float z) { count[0]++; return this; }
                public class_4588 method_1336(int r, int g, int b, int a) { return this; }
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_60796(int u, int v) { return this; }
                public class_4588 method_22921(int u, int v) { return this; }
                public class_4588 method_22914(float x, float y, float z) { return this; }
            };
        }

        public int vertices() {
            int n = 0;
            for (int[] c : byLayer.values()) n += c[0];
            return n;
        }

        /** Vertices per render layer, in the order the layers were first asked for. */
        public Map<class_1921, Integer> byLayer() {
            Map<class_1921, Integer> out = new LinkedHashMap<>();
            byLayer.forEach((k, v) -> out.put(k, v[0]));
            return out;
        }
    }
}

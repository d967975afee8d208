// Stand-in for Fabric Loader's mixin bootstrap: starts the real sponge-mixin library inside the
// game class loader, adds the mods' mixin configs and hands each defined class to the transformer.
package standin.mixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.MixinService;

public final class MixinSupport {
    private static IMixinTransformer transformer;

    private MixinSupport() {}

    /** Once per start, inside the game loader, before any mixin target is loaded. */
    public static void init(ClassLoader loader, List<String> configs) {
        if (transformer != null) throw new IllegalStateException("mixins already set up in this loader");
        StandinMixinService.loader = loader;
        MixinBootstrap.init();
        // a @Mixin target that does not exist is an error, not a skipped mixin (also rejects
        // targets = "..." naming a public class: use the class literal then)
        MixinEnvironment.getDefaultEnvironment().setOption(MixinEnvironment.Option.DEBUG_TARGETS, true);
        for (String config : configs) {
            if (loader.getResource(config) == null) throw new IllegalStateException("mixin config not found: " + config);
            int before = Mixins.getConfigs().size();
            Mixins.addConfiguration(config);
            if (Mixins.getConfigs().size() == before) throw new IllegalStateException("mixin config could not be read: " + config);
        }
        try {
            // every config counts as "required": a mixin that fails to load, prepare or apply throws
            Field required = Class.forName("org.spongepowered.asm.mixin.transformer.MixinConfig").getDeclaredField("required");
            required.setAccessible(true);
            for (Config config : Mixins.getConfigs()) required.setBoolean(config.getConfig(), true);
            // the library moves phases only through its own launch agents; DEFAULT is the phase the configs apply in
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("sponge-mixin internals changed", e);
        }
        IMixinTransformerFactory factory = ((StandinMixinService) MixinService.getService()).factory;
        if (factory == null) throw new IllegalStateException("mixin transformer factory was not offered");
        transformer = factory.createTransformer();
    }

    /** Bytes to define for class {@code name} (dotted): transformed when a mixin targets it, else {@code bytes}. */
    public static byte[] transform(String name, byte[] bytes) {
        IMixinTransformer t = transformer;
        if (t == null || name.startsWith("org.spongepowered.") || name.startsWith("org.objectweb.asm.")
                || name.startsWith("com.google.") || name.startsWith("standin.mixin.")) return bytes;
        return t.transformClassBytes(name, name, bytes);
    }
}

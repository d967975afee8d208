// The stand-in launcher's class loader: loads the game's, the libraries' and the project's classes
// itself (child first), so every start has its own fresh static state; the JDK and the libraries' jars come
// from the parent.
// Like Fabric Loader, it applies the mixin configs that fabric.mod.json lists (real sponge-mixin, run inside
// this loader) to every class it defines.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public class GameLoader extends URLClassLoader {
    static {
        registerAsParallelCapable();
    }

    private Method transformer;

    /** The libraries' jars (Kotlin, gson, netty, ASM ...) hold no game state: every start in this JVM shares them. */
    private static URLClassLoader libraries;

    public GameLoader(URL[] urls) {
        super(own(urls), libraries(urls));
    }

    private static boolean shared(URL url) {
        String path = url.getPath();
        return path.endsWith(".jar") && !path.contains("sponge-mixin");
    }

    private static URL[] own(URL[] urls) {
        return java.util.Arrays.stream(urls).filter(u -> !shared(u)).toArray(URL[]::new);
    }

    private static synchronized URLClassLoader libraries(URL[] urls) {
        if (libraries == null) {
            libraries = new URLClassLoader(java.util.Arrays.stream(urls).filter(GameLoader::shared).toArray(URL[]::new),
                    ClassLoader.getPlatformClassLoader());
        }
        return libraries;
    }

    /** Sets up mixins with the configs fabric.mod.json lists, before the game's first class is loaded. */
    public void applyMixins() throws Exception {
        List<String> configs = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(getResource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
            JsonElement mixins = JsonParser.parseReader(reader).getAsJsonObject().get("mixins");
            if (mixins != null) for (JsonElement e : mixins.getAsJsonArray()) {
                configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
            }
        }
        Class<?> support = loadClass("standin.mixin.MixinSupport");
        support.getMethod("init", ClassLoader.class, List.class).invoke(null, this, configs);
        transformer = support.getMethod("transform", String.class, byte[].class);
    }

    /**
     * Unlike ClassLoader's parent-first default, only java.* names go to the parent first; others
     * are defined here and reach the parent only when findClass finds no class file.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && name.startsWith("java.")) c = getParent().loadClass(name);
            if (c == null) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    c = getParent().loadClass(name);
                }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) throw new ClassNotFoundException(name);
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // Unlike URLClassLoader, the bytes go through the mixin transformer once applyMixins has
        // set it; before that they are defined unchanged.
        bytes = transform(name, bytes);
        String jar = url.toString();
        int bang = jar.indexOf("!/");
        CodeSource source;
        try {
            // Strips the jar: prefix and the entry, so jar:file:/a.jar!/x/Y.class gives the code
            // source file:/a.jar.
            source = new CodeSource(new URL(bang >= 0 ? jar.substring(4, bang) : jar), (Certificate[]) null);
        } catch (IOException e) {
            source = null;
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
            try {
                definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(source, null, this, null));
    }

    private byte[] transform(String name, byte[] bytes) {
        if (transformer == null) return bytes;
        try {
            return (byte[]) transformer.invoke(null, name, bytes);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error error) throw error;
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException("mixin failed on " + name, e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

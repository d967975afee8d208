// Stand-in for Minecraft's ResourceManager (resource.ResourceManager): the class path is the one resource
// pack; findResources lists the files under assets/<namespace>/<startingPath>/ whose id passes the filter.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_3300 {
    private final ClassLoader loader;

    public class_3300(ClassLoader loader) {
        this.loader = loader;
    }

    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new TreeMap<>();
        String prefix = startingPath.endsWith("/") ? startingPath : startingPath + "/";
        try {
            Enumeration<URL> roots = loader.getResources("assets/");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) scanDirectory(Path.of(root.toURI()), prefix, allowedPathPredicate, found);
                else if (root.getProtocol().equals("jar")) scanJar(root, prefix, allowedPathPredicate, found);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot list resources under " + startingPath, e);
        }
        return found;
    }

    private static void scanDirectory(Path assets, String prefix, Predicate<class_2960> filter, Map<class_2960, class_3298> out)
            throws IOException {
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path start = ns.resolve(prefix);
                if (!Files.isDirectory(start)) continue;
                try (Stream<Path> files = Files.walk(start)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        String path = ns.relativize(file).toString().replace(File.separatorChar, '/');
                        add(ns.getFileName().toString(), path, file.toUri().toURL(), filter, out);
                    }
                }
            }
        }
    }

    private static void scanJar(URL root, String prefix, Predicate<class_2960> filter, Map<class_2960, class_3298> out) throws IOException {
        JarURLConnection connection = (JarURLConnection) root.openConnection();
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith("assets/")) continue;
                int slash = name.indexOf('/', "assets/".length());
                if (slash < 0) continue;
                String path = name.substring(slash + 1);
                if (!path.startsWith(prefix)) continue;
                add(name.substring("assets/".length(), slash), path, new URL("jar:" + connection.getJarFileURL() + "!/" + name), filter, out);
            }
        }
    }

    private static void add(String namespace, String path, URL url, Predicate<class_2960> filter, Map<class_2960, class_3298> out) {
        class_2960 id;
        try {
            id = class_2960.method_60655(namespace, path);
        } catch (RuntimeException invalid) {
            return;
        }
        // The game stacks packs so that the highest-priority pack's file wins. Here every
        // class-path root holding assets/ is scanned in the loader's order, and putIfAbsent keeps
        // the first file found for each id.
        if (filter.test(id)) out.putIfAbsent(id, new class_3298(url));
    }
}

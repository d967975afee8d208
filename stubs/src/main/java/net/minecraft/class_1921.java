// Stand-in for Minecraft's RenderLayer (client.render.RenderLayer): a layer is its name and, for the
// textured ones, the texture id; two layers made alike are equal.
package net.minecraft;

import java.util.Objects;

public class class_1921 {
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /** A layer by name (for the other stand-ins in this package, e.g. the text renderer's text layers). */
    static class_1921 of(String name, class_2960 texture) {
        return new class_1921(name, texture);
    }

    public static class_1921 method_23576(class_2960 texture) {
        // Makes a new layer on each call; Minecraft caches one layer per texture.
        return new class_1921("entity_cutout", texture);
    }

    public static class_1921 method_23578(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", texture);
    }

    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    public static class_1921 method_23689(class_2960 texture) {
        return new class_1921("entity_translucent_cull", texture);
    }

    public static class_1921 method_23026(class_2960 texture) {
        return new class_1921("eyes", texture);
    }

    public static class_1921 method_23594() {
        return new class_1921("lines", null);
    }

    public static class_1921 method_49042() {
        return new class_1921("debug_quads", null);
    }

    public String name() {
        return name;
    }

    public class_2960 texture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1921 other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}

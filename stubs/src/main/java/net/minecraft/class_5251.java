// Stand-in for Minecraft's TextColor (text.TextColor): an RGB colour, named after a formatting colour
// when it came from one.
package net.minecraft;

public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb, null);
    }

    /**
     * Makes a new colour on each call, where the game hands out one shared colour per formatting.
     */
    public static class_5251 method_27718(class_124 formatting) {
        Integer value = formatting.colorValue();
        return value == null ? null : new class_5251(value, formatting.id());
    }

    public int rgb() {
        return rgb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 c && c.rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", rgb);
    }
}

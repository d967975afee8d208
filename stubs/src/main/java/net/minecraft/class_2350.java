// Stand-in for Minecraft's Direction (util.math.Direction): the six directions.
package net.minecraft;

public enum class_2350 {
    field_11033("down", 0, -1, 0, class_2351.field_11052),
    field_11036("up", 0, 1, 0, class_2351.field_11052),
    field_11043("north", 0, 0, -1, class_2351.field_11051),
    field_11035("south", 0, 0, 1, class_2351.field_11051),
    field_11039("west", -1, 0, 0, class_2351.field_11048),
    field_11034("east", 1, 0, 0, class_2351.field_11048);

    private final String name;
    private final class_2382 vector;
    private final class_2351 axis;

    class_2350(String name, int x, int y, int z, class_2351 axis) {
        this.name = name;
        this.vector = new class_2382(x, y, z);
        this.axis = axis;
    }

    public String method_10151() {
        return name;
    }

    public class_2382 method_10163() {
        return vector;
    }

    public class_2351 method_10166() {
        return axis;
    }

    /** The direction named {@code name} ("north" ...), or null. */
    public static class_2350 method_10168(String name) {
        for (class_2350 d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    // util.math.Direction$Axis
    public enum class_2351 {
        field_11048("x"),
        field_11052("y"),
        field_11051("z");

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        public boolean method_10179() {
            return this != field_11052;
        }

        /** The coordinate of (x, y, z) along this axis. */
        public double method_10172(double x, double y, double z) {
            return this == field_11048 ? x : this == field_11052 ? y : z;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

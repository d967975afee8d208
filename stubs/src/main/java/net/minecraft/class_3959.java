// Stand-in for Minecraft's RaycastContext (world.RaycastContext): a ray from start to end and which
// block shape (outline or collision) it tests against.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluidHandling;
    private final class_1297 entity;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
        this.entity = entity;
    }

    public class_243 method_17750() {
        return start;
    }

    public class_243 method_17747() {
        return end;
    }

    /**
     * This stub ignores the entity, unlike Minecraft, which takes the shape context from it.
     */
    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        return shapeType == class_3960.field_17559
                ? state.method_26204().method_9530(state, world, pos, class_3726.method_16194())
                : state.method_26220(world, pos);
    }

    // world.RaycastContext$ShapeType
    public enum class_3960 {
        field_17558,
        field_17559
    }

    // world.RaycastContext$FluidHandling
    public enum class_242 {
        field_1348
    }
}

// Stand-in for Minecraft's AbstractBlock (block.AbstractBlock): a block's settings and the behaviour
// blocks override (shapes, render type, use, replacement).
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 field_23155;

    public class_4970(class_2251 settings) {
        this.field_23155 = settings;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> blockFromSettings) {
        // The codec reads nothing: each decode builds the block from fresh default settings, while
        // the game's codec reads the block's settings from the data.
        return MapCodec.unit(() -> blockFromSettings.apply(class_2251.method_9637()));
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23155.collidable ? state.method_26218(world, pos) : class_259.method_1073();
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_31709() && !state.method_27852(newState.method_26204())) world.method_8544(pos);
    }

    // block.AbstractBlock$Settings
    public static class class_2251 {
        boolean collidable = true;
        boolean opaque = true;
        float hardness;
        float resistance;
        ToIntFunction<class_2680> luminance = state -> 0;
        class_3619 pistonBehavior;

        private class_2251() {
        }

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0, resistance);
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        public class_2251 method_50012(class_3619 pistonBehavior) {
            this.pistonBehavior = pistonBehavior;
            return this;
        }
    }

    // block.AbstractBlock$AbstractBlockState
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        protected abstract class_2680 method_26233();

        public class_2248 method_26204() {
            return field_24739;
        }

        public boolean method_27852(class_2248 block) {
            return field_24739 == block;
        }

        public class_265 method_26218(class_1922 world, class_2338 pos) {
            return field_24739.method_9530(method_26233(), world, pos, class_3726.method_16194());
        }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return field_24739.method_9549(method_26233(), world, pos, class_3726.method_16194());
        }

        public int method_26213() {
            return field_24739.field_23155.luminance.applyAsInt(method_26233());
        }

        public class_2464 method_26217() {
            return field_24739.method_9604(method_26233());
        }

        public boolean method_31709() {
            return field_24739 instanceof class_2343;
        }

        public class_1269 method_55780(class_1937 world, class_1657 player, class_3965 hit) {
            return field_24739.method_55766(method_26233(), world, hit.method_17777(), player, hit);
        }
    }
}

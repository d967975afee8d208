// Stand-in for Minecraft's ConstantFloatProvider (util.math.floatprovider.ConstantFloatProvider): always one value.
package net.minecraft;

/**
 * Not a FloatProvider subclass here, unlike the game's.
 */
public class class_5862 {
    private final float value;

    private class_5862(float value) {
        this.value = value;
    }

    public static class_5862 method_33908(float value) {
        return new class_5862(value);
    }

    public float method_33920(class_5819 random) {
        return value;
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }
}

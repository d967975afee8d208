// Stand-in for Minecraft's Random (util.math.random.Random): a seeded random source.
package net.minecraft;

/**
 * Only nextDouble, unlike the game's fuller Random interface.
 */
public interface class_5819 {
    double method_43058();

    static class_5819 method_43047() {
        return method_43049(System.nanoTime());
    }

    static class_5819 method_43049(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            @Override
            public double method_43058() {
                return r.nextDouble();
            }
        };
    }
}

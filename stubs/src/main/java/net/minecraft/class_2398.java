// Stand-in for Minecraft's ParticleTypes (particle.ParticleTypes): the particle types the tree uses.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11207 = new class_2400(class_2960.method_60655("minecraft", "end_rod"));
    public static final class_2400 field_11220 = new class_2400(class_2960.method_60655("minecraft", "totem_of_undying"));

    private class_2398() {
    }
}

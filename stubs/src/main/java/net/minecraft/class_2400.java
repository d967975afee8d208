// Stand-in for Minecraft's SimpleParticleType (particle.SimpleParticleType): a particle type without options.
package net.minecraft;

public class class_2400 implements class_2394 {
    private final class_2960 id;

    class_2400(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

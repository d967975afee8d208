// Stand-in for GeckoLib's RawAnimation: a chain of animation names, each played once or looped.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    /**
     * Stages are name:loop-type strings here; GeckoLib keeps stage objects holding a loop type.
     */
    private final List<String> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(animationName + ":play_once");
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(animationName + ":loop");
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation other && stages.equals(other.stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return "RawAnimation" + stages;
    }
}

// Stand-in for GeckoLib's AnimationController: a named controller whose state handler picks the animation
// to play each time the animatable is rendered; nothing is keyframed, the chosen animation is recorded.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;
    private int resets;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /** Restarts the current animation from its first frame (the stand-in counts the restarts). */
    public void forceAnimationReset() {
        resets++;
    }

    /** Runs the state handler once (GeckoLib does it each frame the animatable is rendered). */
    public PlayState process(float partialTick) {
        return stateHandler.handle(new AnimationState<>(animatable, this, partialTick));
    }

    @Override
    public String toString() {
        return "AnimationController{" + name + ", " + currentAnimation + ", resets=" + resets + ", transition=" + transitionTicks + "}";
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}

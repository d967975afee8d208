// Stand-in for GeckoLib's AnimationState: what a controller's state handler is given.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Carries no limb swing, swing amount or moving flag, unlike GeckoLib's AnimationState.
 */
public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final AnimationController<T> controller;
    private final float partialTick;

    public AnimationState(T animatable, AnimationController<T> controller, float partialTick) {
        this.animatable = animatable;
        this.controller = controller;
        this.partialTick = partialTick;
    }

    public T getAnimatable() {
        return animatable;
    }

    public AnimationController<T> getController() {
        return controller;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}

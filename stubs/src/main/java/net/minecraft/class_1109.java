// Stand-in for Minecraft's PositionedSoundInstance: a sound at a place, or (master) heard as is in the
// MASTER category, without attenuation.
package net.minecraft;

public class class_1109 extends class_1102 {
    /**
     * Unlike the game's constructors, this one takes no position coordinates and no repeat delay.
     */
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random, boolean repeat,
            class_1113.class_1114 attenuationType, boolean relative) {
        super(sound, category, random);
        this.field_5442 = volume;
        this.field_5441 = pitch;
        this.field_5446 = repeat;
        this.field_5440 = attenuationType;
        this.field_18936 = relative;
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return method_4757(sound, pitch, 0.25f);
    }

    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return method_4758(sound.comp_349(), pitch);
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, class_3419.field_15250, volume, pitch, class_1113.method_43221(), false,
                class_1113.class_1114.field_5478, true);
    }
}

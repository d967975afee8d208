// Stand-in for Minecraft's AbstractSoundInstance (client.sound.AbstractSoundInstance): a sound id with its
// category, volume, pitch, repeat, attenuation and the sound chosen for it.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected class_1111 field_5444;
    protected final class_3419 soundCategory;
    protected final class_5819 soundRandom;
    protected final class_2960 field_5448;
    protected float field_5442 = 1.0f;
    protected float field_5441 = 1.0f;
    protected boolean field_5446;
    protected boolean field_18936;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this(sound.id(), category, random);
    }

    protected class_1102(class_2960 soundId, class_3419 category, class_5819 random) {
        this.field_5448 = soundId;
        this.soundCategory = category;
        this.soundRandom = random;
    }

    @Override
    public class_2960 id() {
        return field_5448;
    }

    /** No sounds.json is read here: every id stands for a set holding the one sound of that id. */
    @Override
    public class_1146 method_4783(class_1144 soundManager) {
        class_1146 set = new class_1146(field_5448, null);
        field_5444 = set.sound(field_5448);
        return set;
    }

    @Override
    public class_1111 sound() {
        return field_5444;
    }

    @Override
    public float volume() {
        return field_5442;
    }

    @Override
    public float pitch() {
        return field_5441;
    }
}

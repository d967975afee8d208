// Stand-in for Minecraft's WeightedSoundSet (client.sound.WeightedSoundSet): the sounds an id stands for,
// with the subtitle shown for them.
package net.minecraft;

public class class_1146 {
    private final class_2960 id;
    private final String subtitle;

    public class_1146(class_2960 id, String subtitle) {
        this.id = id;
        this.subtitle = subtitle;
    }

    /** The sound picked from the set: here the one file of the same id. */
    public class_1111 sound(class_2960 soundId) {
        return new class_1111(soundId, class_5862.method_33908(1f), class_5862.method_33908(1f), 1,
                class_1111.class_1112.field_5474, false, false, 16);
    }

    public String subtitle() {
        return subtitle;
    }
}

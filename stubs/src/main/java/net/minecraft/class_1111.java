// Stand-in for Minecraft's Sound (client.sound.Sound): one sound file of a sound event, with its volume,
// pitch, weight, whether it streams, and its attenuation distance.
package net.minecraft;

public class class_1111 {
    private final class_2960 id;
    private final class_5862 volume;
    private final class_5862 pitch;
    private final int weight;
    private final class_1112 registrationType;
    private final boolean stream;
    private final boolean preload;
    private final int attenuation;

    public class_1111(class_2960 id, class_5862 volume, class_5862 pitch, int weight, class_1112 registrationType,
            boolean stream, boolean preload, int attenuation) {
        this.id = id;
        this.volume = volume;
        this.pitch = pitch;
        this.weight = weight;
        this.registrationType = registrationType;
        this.stream = stream;
        this.preload = preload;
        this.attenuation = attenuation;
    }

    public class_2960 id() {
        return id;
    }

    /** Where the file is: <namespace>:sounds/<path>.ogg. */
    public class_2960 location() {
        return class_2960.method_60655(id.method_12836(), "sounds/" + id.method_12832() + ".ogg");
    }

    public boolean streams() {
        return stream;
    }

    @Override
    public String toString() {
        return "Sound[" + id + "]";
    }

    // client.sound.Sound$RegistrationType
    public enum class_1112 {
        field_5474, // FILE
        field_5473 // SOUND_EVENT
    }
}

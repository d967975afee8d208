// Stand-in for Minecraft's SoundInstance: what the sound manager is asked to play.
package net.minecraft;

public interface class_1113 {
    class_2960 id();

    float volume();

    float pitch();

    // client.sound.SoundInstance$AttenuationType
    enum class_1114 {
    }
}

// Stand-in for Minecraft's SoundInstance (client.sound.SoundInstance): what the sound manager is asked to play,
// with Fabric API's FabricSoundInstance (its own audio stream) added as Fabric API adds it.
package net.minecraft;

import net.fabricmc.fabric.api.client.sound.v1.FabricSoundInstance;

public interface class_1113 extends FabricSoundInstance {
    class_2960 id();

    /** The set of sounds the id stands for; the game resolves the sound to play from it here. */
    class_1146 method_4783(class_1144 soundManager);

    /** The sound file chosen by method_4783. */
    class_1111 sound();

    float volume();

    float pitch();

    static class_5819 method_43221() {
        return class_5819.method_43047();
    }

    // client.sound.SoundInstance$AttenuationType
    enum class_1114 {
        field_5478, // NONE
        field_5476 // LINEAR
    }
}

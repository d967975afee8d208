// Stand-in for Minecraft's SoundCategory (sound.SoundCategory): the volume slider a sound belongs to.
package net.minecraft;

public enum class_3419 {
    field_15250("master"), // MASTER
    field_15253("music"), // MUSIC
    field_15254("neutral"); // NEUTRAL

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    public String id() {
        return name;
    }
}

// Stand-in for Minecraft's MusicTracker (client.sound.MusicTracker): no background music plays here, so
// stopping stops nothing.
package net.minecraft;

public class class_1142 {
    public void method_4859() {
    }
}

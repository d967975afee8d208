// Stand-in for Minecraft's SoundManager: prints each sound instead of playing it.
package net.minecraft;

import standin.Out;

public class class_1144 {
    public void method_4873(class_1113 sound) {
        Out.line("<< sound " + sound.id() + " " + sound.volume() + " " + sound.pitch());
    }
}

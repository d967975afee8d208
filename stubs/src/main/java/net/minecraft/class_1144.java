// Stand-in for Minecraft's SoundManager: prints each sound it is asked to play ("<< sound <id> <volume>
// <pitch>") instead of playing it; a played sound counts as playing until stopped.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import standin.Out;

public class class_1144 {
    private final Set<class_1113> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    public void method_4873(class_1113 sound) {
        if (sound.method_4783(this) == null) return;
        Out.line("<< sound " + sound.id() + " " + sound.volume() + " " + sound.pitch());
        playing.add(sound);
    }

    /** Each client tick: tickable sounds tick, and those that are done stop. */
    public void tick() {
        for (class_1113 sound : List.copyOf(playing)) {
            if (sound instanceof class_1117 tickable) {
                tickable.method_16896();
                if (tickable.method_4793()) playing.remove(sound);
            }
        }
    }

    public boolean method_4877(class_1113 sound) {
        return playing.contains(sound);
    }

    public void stop(class_1113 sound) {
        playing.remove(sound);
    }

    public void stopAll() {
        playing.clear();
    }
}

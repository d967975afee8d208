// Stand-in for Minecraft's SoundManager: prints each sound it is asked to play ("<< sound <id> <volume>
// <pitch>") instead of playing it; a streamed one is asked for its audio stream, which is read through and
// printed as "stream <n> bytes", or "missing" when it fails. A played sound counts as playing until stopped.
package net.minecraft;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import standin.Out;

public class class_1144 {
    private final Set<class_1113> playing = Collections.newSetFromMap(new IdentityHashMap<>());
    private final class_4237 soundLoader = new class_4237();

    public void method_4873(class_1113 sound) {
        if (sound.method_4783(this) == null) return;
        class_1111 file = sound.sound();
        Out.line("<< sound " + sound.id() + " " + sound.volume() + " " + sound.pitch() + (file.streams() ? stream(sound, file) : ""));
        playing.add(sound);
    }

    private String stream(class_1113 sound, class_1111 file) {
        try (class_4234 stream = sound.getAudioStream(soundLoader, file.location(), false).join()) {
            long bytes = 0;
            for (ByteBuffer buffer; (buffer = stream.read(8192)).hasRemaining(); ) bytes += buffer.remaining();
            return " stream " + bytes + " bytes";
        } catch (Exception e) {
            return " missing";
        }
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

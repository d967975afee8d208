// Stand-in for Minecraft's SoundLoader (client.sound.SoundLoader): opens a streamed sound file
// <namespace>:<path> from the class path's assets (assets/<namespace>/<path>); one that isn't there fails.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

public class class_4237 {
    public CompletableFuture<class_4234> method_19744(class_2960 id, boolean repeatInstantly) {
        InputStream in = class_4237.class.getResourceAsStream("/assets/" + id.method_12836() + "/" + id.method_12832());
        if (in == null) return CompletableFuture.failedFuture(new FileNotFoundException(id.toString()));
        return CompletableFuture.completedFuture(new class_4228(in));
    }
}

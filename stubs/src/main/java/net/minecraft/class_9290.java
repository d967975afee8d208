// Stand-in for Minecraft's LoreComponent (component.type.LoreComponent): the lines under an item's name.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.List;

public record class_9290(List<class_2561> lines) {
    static final Codec<class_9290> CODEC = Codec.of(l -> class_9334.textsToPlain(l.lines), plain -> new class_9290(class_9334.textsFromPlain(plain)));

    public class_9290 {
        if (lines.size() > 256) throw new IllegalArgumentException("Got " + lines.size() + " lines, but maximum is 256");
        lines = List.copyOf(lines);
    }
}

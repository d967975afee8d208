// Stand-in for Minecraft's StringNbtReader (nbt.StringNbtReader): parses SNBT with adventure-nbt's
// TagStringIO and turns its tags into this stand-in's NBT elements.
package net.minecraft;

import java.io.IOException;
import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongArrayBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.ShortBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class class_2522 {
    private class_2522() {
    }

    /** The compound written in {@code snbt}; a text that is not one throws IllegalArgumentException. */
    public static class_2487 method_10718(String snbt) {
        CompoundBinaryTag tag;
        try {
            tag = TagStringIO.get().asCompound(snbt);
        } catch (IOException | RuntimeException e) {
            // The game's parser throws the checked CommandSyntaxException for bad SNBT; this stub
            // wraps every parse failure in an unchecked IllegalArgumentException instead.
            throw new IllegalArgumentException("Invalid SNBT: " + e.getMessage(), e);
        }
        return (class_2487) convert(tag);
    }

    private static class_2520 convert(BinaryTag tag) {
        if (tag instanceof CompoundBinaryTag c) {
            class_2487 out = new class_2487();
            for (String key : c.keySet()) out.method_10566(key, convert(c.get(key)));
            return out;
        }
        if (tag instanceof ListBinaryTag l) {
            class_2499 out = new class_2499();
            for (BinaryTag e : l) out.add(convert(e));
            return out;
        }
        if (tag instanceof StringBinaryTag s) return class_2519.method_23256(s.value());
        if (tag instanceof ByteBinaryTag b) return class_2481.method_23233(b.value());
        if (tag instanceof ShortBinaryTag s) return class_2516.method_23254(s.value());
        if (tag instanceof IntBinaryTag i) return class_2497.method_23247(i.value());
        if (tag instanceof LongBinaryTag l) return class_2503.method_23251(l.value());
        if (tag instanceof FloatBinaryTag f) return class_2494.method_23244(f.value());
        if (tag instanceof DoubleBinaryTag d) return class_2489.method_23241(d.value());
        if (tag instanceof ByteArrayBinaryTag a) return new class_2479(a.value());
        if (tag instanceof IntArrayBinaryTag a) return new class_2495(a.value());
        if (tag instanceof LongArrayBinaryTag a) return new class_2501(a.value());
        throw new IllegalArgumentException("Unsupported NBT tag " + tag.type());
    }
}

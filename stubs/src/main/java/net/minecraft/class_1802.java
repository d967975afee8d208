// Stand-in for Minecraft's Items (item.Items): the vanilla items the tree names, then every id listed
// in the resource standin/vanilla_items.txt, each registered as minecraft:<id> (a block item with its
// block where the line says so).
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class class_1802 {
    /**
     * Air is a plain item here, not tied to the air block as it is in the game.
     */
    public static final class_1792 field_8162 = register("air", 64);
    public static final class_1792 field_8077 = registerBlockItem("barrier", "barrier", 64);
    public static final class_1792 field_8106 = registerBlockItem("chest", "chest", 64);
    public static final class_1792 field_8575 = registerBlockItem("player_head", "player_head", 64);
    public static final class_1792 field_8789 = registerBlockItem("red_bed", "red_bed", 1);
    public static final class_1792 field_8407 = register("paper", 64);
    public static final class_1792 field_8695 = register("gold_ingot", 64);
    public static final class_1792 field_8255 = register("shield", 1);
    public static final class_1792 field_8634 = register("ender_pearl", 16);
    public static final class_1792 field_8777 = register("slime_ball", 64);
    public static final class_1792 field_8882 = register("egg", 16);

    static {
        InputStream in = class_1802.class.getResourceAsStream("/standin/vanilla_items.txt");
        if (in == null) throw new IllegalStateException("resource standin/vanilla_items.txt is missing");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\s+");
                if (class_7923.field_41178.method_10250(class_2960.method_60655("minecraft", parts[0]))) continue;
                int maxCount = 64;
                String block = null;
                for (int i = 1; i < parts.length; i++) {
                    if (parts[i].startsWith("block")) block = parts[i].equals("block") ? parts[0] : parts[i].substring(6);
                    else maxCount = Integer.parseInt(parts[i]);
                }
                if (block == null) register(parts[0], maxCount);
                else registerBlockItem(parts[0], block, maxCount);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private class_1802() {
    }

    /** Loads the class (and so registers the items). */
    static void bootstrap() {
    }

    /** A block minecraft:<blockPath> (plain) and its BlockItem minecraft:<path>, named after the item where the ids differ. */
    private static class_1792 registerBlockItem(String path, String blockPath, int maxCount) {
        // Every block here is a plain block with default settings, and its item sets only the max
        // count. So it has none of the shape, block entity or behaviour of the game's block under
        // that id.
        class_2248 block = class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", blockPath),
                new class_2248(class_4970.class_2251.method_9637()));
        class_1792.class_1793 settings = new class_1792.class_1793().method_7889(maxCount);
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path),
                path.equals(blockPath) ? new class_1747(block, settings) : new class_1747(block, settings) {
                    @Override
                    public String method_7876() {
                        return "item.minecraft." + path;
                    }
                });
    }

    private static class_1792 register(String path, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path),
                new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }
}

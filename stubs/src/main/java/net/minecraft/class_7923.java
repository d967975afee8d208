// Stand-in for Minecraft's Registries (registry.Registries): the registries the tree uses, filled at
// start with the stand-in's vanilla content (items, air, data component types, sound events: those of
// SoundEvents and the ids listed in the resource standin/vanilla_sounds.txt).
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_2348<>(id("item"), id("air"));
    public static final class_7922<class_2248> field_41175 = new class_2348<>(id("block"), id("air"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2370<>(id("block_entity_type"));
    public static final class_2378<class_9331<?>> field_49658 = new class_2370<>(id("data_component_type"));
    public static final class_2378<class_1761> field_44687 = new class_2370<>(id("item_group"));
    public static final class_2378<class_3414> field_41172 = new class_2370<>(id("sound_event"));

    static {
        // Unlike the game, these registries fill when this class first loads.
        class_2246.bootstrap();
        class_1802.bootstrap();
        // The game's Registries never loads a mod's items; here this mod class registers its items
        // with the vanilla ones.
        com.cobblemon.mod.common.CobblemonItems.bootstrap();
        class_9334.bootstrap();
        registerSounds();
    }

    private class_7923() {
    }

    /** The sound event a SoundEvents constant holds: itself, or the value of a registry entry holding one. */
    private static class_3414 soundOf(Object constant) throws ReflectiveOperationException {
        if (constant instanceof class_3414 sound) return sound;
        if (constant == null) return null;
        for (java.lang.reflect.Method m : constant.getClass().getMethods()) {
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers())) continue;
            if (m.getReturnType() == class_3414.class || m.getReturnType() == Object.class && m.getName().equals("value")) {
                m.setAccessible(true);
                if (m.invoke(constant) instanceof class_3414 sound) return sound;
            }
        }
        return null;
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("minecraft", path);
    }

    private static void registerSounds() {
        // The game's SoundEvents registers each sound itself; here sounds are found by reflection
        // over its fields and from the resource list read below.
        for (Field f : class_3417.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            try {
                class_3414 sound = soundOf(f.get(null));
                if (sound != null && !field_41172.method_10250(sound.id()) && field_41172.method_10221(sound) == null)
                    class_2378.method_10230(field_41172, sound.id(), sound);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        InputStream in = class_7923.class.getResourceAsStream("/standin/vanilla_sounds.txt");
        if (in == null) throw new IllegalStateException("resource standin/vanilla_sounds.txt is missing");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                class_2960 id = id(line);
                if (!field_41172.method_10250(id)) class_2378.method_10230(field_41172, id, class_3414.method_47908(id));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

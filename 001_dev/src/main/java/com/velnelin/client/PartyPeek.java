package com.velnelin.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Lists the player's Cobblemon party through reflection, without hard-linking Cobblemon, so the jar
 * still loads where it is absent.
 */
@Environment(EnvType.CLIENT)
public final class PartyPeek {
    /** A slot number and a displayable name (nickname or species). */
    @Environment(EnvType.CLIENT)
    public record Slot(int number, String name) {
    }

    private static boolean cobblemonMissing;

    private PartyPeek() {
    }

    /**
     * Up to six party slots in order. Returns an empty list when Cobblemon is not present or the
     * party is not available.
     */
    public static List<Slot> slots() {
        List<Slot> out = new ArrayList<>(6);
        if (cobblemonMissing) {
            return out;
        }
        try {
            Class<?> clientClass = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
            Object client = clientClass.getField("INSTANCE").get(null);
            Object storage = clientClass.getMethod("getStorage").invoke(client);
            if (storage == null) {
                return out;
            }
            Object party = storage.getClass().getMethod("getMyParty").invoke(storage);
            if (party == null) {
                return out;
            }
            Method getSlots = party.getClass().getMethod("getSlots");
            Object raw = getSlots.invoke(party);
            if (!(raw instanceof List<?> list)) {
                return out;
            }
            for (int i = 0; i < list.size() && i < 6; i++) {
                Object pokemon = list.get(i);
                if (pokemon != null) {
                    out.add(new Slot(i + 1, nameOf(pokemon)));
                }
            }
        } catch (ClassNotFoundException e) {
            cobblemonMissing = true;
        } catch (Throwable e) {
            // Party not reachable right now - show no slots.
        }
        return out;
    }

    private static String nameOf(Object pokemon) {
        try {
            Object nickname = pokemon.getClass().getMethod("getNickname").invoke(pokemon);
            if (nickname instanceof class_2561 text) {
                String s = text.getString();
                if (!s.isBlank()) {
                    return s;
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            Object species = pokemon.getClass().getMethod("getSpecies").invoke(pokemon);
            Object translated = species.getClass().getMethod("getTranslatedName").invoke(species);
            if (translated instanceof class_2561 text) {
                return text.getString();
            }
            Object name = species.getClass().getMethod("getName").invoke(species);
            return name instanceof String s ? s : "Pokemon";
        } catch (Throwable e) {
            return "Pokemon";
        }
    }
}

// Stand-in for Minecraft's ProfileComponent (component.type.ProfileComponent): the player profile of a
// player head, saved as {name, id}.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.UUID;

public final class class_9296 {
    static final Codec<class_9296> CODEC = Codec.of(class_9296::toPlain, class_9296::fromPlain);
    private final GameProfile profile;

    public class_9296(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile gameProfile() {
        return profile;
    }

    /**
     * Writes only the name and id; the game's profile component also saves the profile's
     * properties, such as skin textures, which this stub neither writes nor reads.
     */
    private Object toPlain() {
        Map<String, Object> out = class_2520.plainMap();
        if (profile.getName() != null && !profile.getName().isEmpty()) out.put("name", profile.getName());
        UUID id = profile.getId();
        if (id != null) {
            long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
            out.put("id", new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
        }
        return out;
    }

    private static class_9296 fromPlain(Object plain) {
        if (plain instanceof String name) return new class_9296(new GameProfile(new UUID(0, 0), name));
        if (!(plain instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a profile: " + plain);
        String name = map.get("name") instanceof String s ? s : "";
        UUID id = new UUID(0, 0);
        if (map.get("id") instanceof int[] a && a.length == 4)
            id = new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
        return new class_9296(new GameProfile(id, name));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9296 p && java.util.Objects.equals(p.profile.getId(), profile.getId())
                && java.util.Objects.equals(p.profile.getName(), profile.getName());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(profile.getId(), profile.getName());
    }
}

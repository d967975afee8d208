// Stand-in for Minecraft's Entity (entity.Entity): position, rotation, UUID, world and flags; saved
// to NBT with its custom data (which subclasses write and read).
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    protected UUID field_6021 = UUID.randomUUID();
    private boolean sneaking;
    private boolean invisible;

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_5455 method_56673() {
        return world.method_30349();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = Math.max(-90f, Math.min(90f, pitch));
    }

    public UUID method_5667() {
        return field_6021;
    }

    public void method_5826(UUID uuid) {
        this.field_6021 = uuid;
    }

    public String method_5845() {
        return field_6021.toString();
    }

    /**
     * In this stub the name is the Java class's simple name; the game gives the custom name or the
     * entity type's name.
     */
    public class_2561 method_5477() {
        return class_2561.method_43470(getClass().getSimpleName());
    }

    /** The permission level (0 = none, 2+ = operator). */
    public int method_5691() {
        return 0;
    }

    public boolean method_5687(int level) {
        return method_5691() >= level;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5767() {
        return invisible;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean method_7325() {
        return false;
    }

    /** The glow outline color (white unless a team gives one). */
    public int method_22861() {
        // Always white in this stub; the game takes the colour of the scoreboard team when the
        // entity has one.
        return 0xFFFFFF;
    }

    /** The eye height above the feet. */
    protected double eyeHeight() {
        return 0;
    }

    /**
     * tickDelta is ignored here and in the rotation vector below; the game interpolates from the
     * previous tick's position and angles.
     */
    public class_243 method_5836(float tickDelta) {
        return new class_243(x, y + eyeHeight(), z);
    }

    public class_243 method_5828(float tickDelta) {
        return method_5720();
    }

    /** The unit vector the entity looks along (from pitch and yaw). */
    public class_243 method_5720() {
        double f = pitch * (Math.PI / 180), g = -yaw * (Math.PI / 180);
        double h = Math.cos(g), i = Math.sin(g), j = Math.cos(f), k = Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    /** Plays a sound at the entity for everyone near but the entity's own player (none, in the stand-in). */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    protected abstract void method_5652(class_2487 nbt);

    protected abstract void method_5749(class_2487 nbt);

    /**
     * This stub saves only Pos, Rotation, UUID and the subclass data, while the game also writes
     * motion, fire, air and other entity tags.
     */
    public class_2487 method_5647(class_2487 nbt) {
        class_2499 pos = new class_2499();
        for (double d : new double[]{x, y, z}) pos.add(class_2489.method_23241(d));
        nbt.method_10566("Pos", pos);
        class_2499 rot = new class_2499();
        rot.add(class_2494.method_23244(yaw));
        rot.add(class_2494.method_23244(pitch));
        nbt.method_10566("Rotation", rot);
        long most = field_6021.getMostSignificantBits(), least = field_6021.getLeastSignificantBits();
        nbt.method_10566("UUID", new class_2495(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        class_2499 pos = nbt.method_10554("Pos", 6);
        if (pos.size() == 3) method_5814(((class_2514) pos.get(0)).number().doubleValue(), ((class_2514) pos.get(1)).number().doubleValue(), ((class_2514) pos.get(2)).number().doubleValue());
        class_2499 rot = nbt.method_10554("Rotation", 5);
        if (rot.size() == 2) {
            method_36456(((class_2514) rot.get(0)).number().floatValue());
            method_36457(((class_2514) rot.get(1)).number().floatValue());
        }
        if (nbt.method_10580("UUID") instanceof class_2495 a && a.method_10588().length == 4) {
            int[] u = a.method_10588();
            field_6021 = new UUID((long) u[0] << 32 | u[1] & 0xFFFFFFFFL, (long) u[2] << 32 | u[3] & 0xFFFFFFFFL);
        }
        method_5749(nbt);
    }
}

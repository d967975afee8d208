// Stand-in for Minecraft's Camera (client.render.Camera): position, yaw, pitch and the rotation made from
// them, set by the stand-in client before a world frame.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private double x, y, z;
    private float yaw, pitch;
    private final Quaternionf rotation = new Quaternionf();

    public class_4184() {
        place(0, 0, 0, 0f, 0f);
    }

    /** Places the camera (the stand-in client's part: the game does this from the focused entity). */
    public void place(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0f);
    }

    public class_243 method_19326() {
        return new class_243(x, y, z);
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}

// Stand-in for Minecraft's OverlayTexture (client.render.OverlayTexture): the packed "no overlay" value.
package net.minecraft;

public class class_4608 {
    /** u = 0 (no hurt flash), v = 10 (no white flash), packed as u | v << 16. */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}

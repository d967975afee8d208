// Stand-in for Minecraft's RenderTickCounter (client.render.RenderTickCounter): the part of a tick that has
// passed when a frame is drawn (the stand-in client draws whole ticks).
package net.minecraft;

public class class_9779 {
    private final float tickDelta;

    public class_9779(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    public float tickDelta() {
        return tickDelta;
    }
}

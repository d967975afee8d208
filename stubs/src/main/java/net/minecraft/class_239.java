// Stand-in for Minecraft's HitResult (util.hit.HitResult).
package net.minecraft;

public abstract class class_239 {
    // util.hit.HitResult$Type
    public enum class_240 {
    }
}

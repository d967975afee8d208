// Stand-in for Minecraft's BlockHitResult (util.hit.BlockHitResult).
package net.minecraft;

public class class_3965 extends class_239 {
}

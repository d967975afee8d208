// Stand-in for Minecraft's ActionResult (util.ActionResult).
package net.minecraft;

public enum class_1269 {
    field_5812, // SUCCESS
    field_5811, // PASS
    field_5814; // FAIL

    public boolean method_23665() {
        return this == field_5812;
    }
}

// Stand-in for Minecraft's ModelTransformationMode (client.render.model.json.ModelTransformationMode).
package net.minecraft;

public enum class_811 {
    /**
     * The game's first constant, NONE, is absent here.
     */
    field_4323, // THIRD_PERSON_LEFT_HAND
    field_4320, // THIRD_PERSON_RIGHT_HAND
    field_4321, // FIRST_PERSON_LEFT_HAND
    field_4322, // FIRST_PERSON_RIGHT_HAND
    field_4316, // HEAD
    field_4317, // GUI
    field_4318, // GROUND
    field_4319  // FIXED
}

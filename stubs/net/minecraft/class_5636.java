/*
 * Stand-in for Minecraft's CameraSubmersionType (class_5636): what the camera is inside of. The
 * stand-in camera tells a fluid from open air by the fluid in the block at its position.
 */
package net.minecraft;

public enum class_5636 {
    /** Inside water (any fluid: the stand-in world does not tell fluids apart). */
    field_27886,
    /** In open air. */
    field_27888
}

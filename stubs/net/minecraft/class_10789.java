/* Stand-in for blaze3d's UniformType (class_10789): the kind of a pipeline's uniform; the mod uses uniform blocks only. */
package net.minecraft;

public enum class_10789 {
    /** A uniform buffer block. */
    field_60031
}

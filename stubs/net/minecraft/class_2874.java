/* Stand-in for Minecraft's DimensionType (class_2874): a dimension's properties; only its sky kind is read. */
package net.minecraft;

public record class_2874(class_12326 comp_5220) {
    /** The kind of sky a dimension has. */
    public enum class_12326 {
        /** The overworld's. */
        field_64386
    }
}

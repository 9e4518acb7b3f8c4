/* Stand-in for Minecraft's Block (class_2248): a kind of block with one state; its id comes from the block registry. */
package net.minecraft;

public class class_2248 extends class_4970 {
    private final class_2680 state = new class_2680(this);

    public class_2248(class_4970.class_2251 settings) { super(settings); }

    /** Its (only) state. */
    public final class_2680 method_9564() { return state; }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}

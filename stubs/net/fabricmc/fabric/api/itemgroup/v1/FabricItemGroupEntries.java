/* Stand-in for Fabric API's FabricItemGroupEntries: the entries of a creative page being built, which it records. */
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1761;
import net.minecraft.class_2248;

public final class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<class_2248> added = new ArrayList<>();

    /** Stand-in: fresh, empty entries. */
    public FabricItemGroupEntries() {}

    @Override
    public void method_45421(class_2248 block) { added.add(block); }

    /** Stand-in hook: the blocks added, in order. */
    public List<class_2248> added() { return added; }
}

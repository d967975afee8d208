// Stand-in for Minecraft's BlockState (block.BlockState): one state of a block.
package net.minecraft;

import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        super(block, entries);
    }

    @Override
    protected class_2680 method_26233() {
        return this;
    }
}

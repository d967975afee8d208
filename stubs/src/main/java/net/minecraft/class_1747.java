// Stand-in for Minecraft's BlockItem (item.BlockItem): places its block's default state.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        field_8003.put(block, this);
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context));
    }

    /** Puts the block at the context's placement position if that is air; uses up one of the stack. */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (world.method_8320(pos).method_26204() != class_2246.field_10124) return class_1269.field_5814;
        class_2680 state = block.method_9605(context);
        if (state == null || !world.method_8652(pos, state, 11)) return class_1269.field_5814;
        context.method_8041().method_7934(1);
        return class_1269.field_5812;
    }

    @Override
    public String method_7876() {
        return block.method_9539();
    }
}

// Stand-in for Minecraft's World (world.World): blocks and block entities by position (air elsewhere),
// the time in ticks, full sky light and block light from the block's luminance.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 implements class_4538 {
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> registryKey;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private long time;
    private int particles;

    protected class_1937(boolean isClient, class_2960 dimension) {
        this.field_9236 = isClient;
        this.registryKey = class_5321.of(class_2960.method_60655("minecraft", "dimension"), dimension);
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public long method_8510() {
        return time;
    }

    /** One game tick passes. */
    public void tickTime() {
        time++;
    }

    @Override
    public class_5455 method_30349() {
        return class_5455.STANDIN;
    }

    public abstract List<? extends class_1657> method_18456();

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Sets the block state at {@code pos}: the old block hears of its replacement, a block with an entity gets a new one. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26204() == class_2246.field_10124) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.method_26204() != state.method_26204()) old.method_26204().method_9536(old, this, pos, state, (flags & 64) != 0);
        if (state.method_26204() instanceof class_2343 provider && blockEntities.get(pos) == null) {
            class_2586 be = provider.method_10123(pos, state);
            if (be != null) method_8438(be);
        }
        return true;
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3 | (move ? 64 : 0));
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntity.method_31662(this);
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public void method_8544(class_2338 pos) {
        blockEntities.remove(pos);
    }

    /** Every block entity in the world. */
    public java.util.Collection<class_2586> blockEntities() {
        return blockEntities.values();
    }

    /** Sky light is full everywhere; block light is the luminance of the block at {@code pos}. */
    @Override
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 ? 15 : method_8320(pos).method_26213();
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        particles++;
    }

    /** How many particles were added so far. */
    public int particleCount() {
        return particles;
    }
}

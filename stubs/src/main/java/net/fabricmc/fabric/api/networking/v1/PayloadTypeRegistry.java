// Stand-in for Fabric API's PayloadTypeRegistry: keeps each direction's codecs by payload id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>("S2C");
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>("C2S");

    private final String side;
    private final Map<class_2960, class_8710.class_9155<?, ?>> types = new HashMap<>();

    private PayloadTypeRegistry(String side) {
        this.side = side;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        // Unlike Fabric, which rejects a null id or codec up front, this stub checks only for an
        // id already registered on this side.
        if (types.containsKey(id.id())) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered (" + side + ")!");
        }
        class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
        types.put(id.id(), type);
        return type;
    }

    public class_8710.class_9155<?, ?> get(class_2960 id) {
        return types.get(id);
    }
}

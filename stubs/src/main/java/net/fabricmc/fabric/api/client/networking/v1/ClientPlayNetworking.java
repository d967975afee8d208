// Stand-in for Fabric API's ClientPlayNetworking: receivers by payload id, and send() that encodes the
// payload with its registered C2S codec and prints what the server would get.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import standin.Out;
import standin.Wire;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playS2C().get(type.id()) == null) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for S2C");
        }
        if (RECEIVERS.containsKey(type.id())) return false;
        RECEIVERS.put(type.id(), handler);
        return true;
    }

    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_8710.class_9155<?, ?> type = PayloadTypeRegistry.playC2S().get(id);
        if (type == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered for C2S");
        }
        Out.line(">> send " + id + " " + Wire.describe(Wire.roundTrip(type, payload)));
    }

    /** The stand-in server's side: hands a decoded S2C payload to its receiver on the client thread. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        if (handler == null) return false;
        handler.receive(payload, class_310::method_1551);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}

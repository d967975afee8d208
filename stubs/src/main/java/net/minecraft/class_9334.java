// Stand-in for Minecraft's DataComponentTypes (component.DataComponentTypes): the component types the
// tree uses, registered under their vanilla ids with codecs that save them as the game does (texts as
// JSON strings, custom data as a compound, a container as a list of {slot, item}).
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;

public class class_9334 {
    /** A text as the game stores it in item components: a JSON text in a string. */
    static final Codec<class_2561> TEXT = Codec.of(text -> new JsonPrimitive(text.getString()).toString(), plain -> {
        if (!(plain instanceof String s)) throw new IllegalArgumentException("Not a JSON text string: " + plain);
        return class_2561.method_43470(flatten(JsonParser.parseString(s)));
    });

    public static final class_9331<class_9279> field_49628 = register("custom_data", class_9279.CODEC);
    public static final class_9331<class_2561> field_49631 = register("custom_name", TEXT);
    public static final class_9331<class_9290> field_49632 = register("lore", class_9290.CODEC);
    public static final class_9331<class_9280> field_49637 = register("custom_model_data",
            Codec.of(c -> c.comp_2382(), plain -> new class_9280(((Number) plain).intValue())));
    public static final class_9331<class_9288> field_49622 = register("container", class_9288.CODEC);
    public static final class_9331<class_9296> field_49617 = register("profile", class_9296.CODEC);

    private class_9334() {
    }

    /** Loads the class (and so registers the types). */
    static void bootstrap() {
    }

    private static <T> class_9331<T> register(String path, Codec<T> codec) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("minecraft", path),
                class_9331.<T>method_57873().method_57881(codec).method_57880());
    }

    /** The plain content of a JSON text: a string, {"text": ..., "extra": [...]}, or a list of them. */
    private static String flatten(JsonElement json) {
        if (json instanceof JsonPrimitive p) return p.getAsString();
        StringBuilder sb = new StringBuilder();
        if (json instanceof JsonArray a) {
            for (JsonElement e : a) sb.append(flatten(e));
        } else if (json instanceof JsonObject o) {
            if (o.has("text")) sb.append(o.get("text").getAsString());
            else if (o.has("translate")) sb.append(o.get("translate").getAsString());
            if (o.get("extra") instanceof JsonArray extra) for (JsonElement e : extra) sb.append(flatten(e));
        }
        return sb.toString();
    }

    static List<Object> textsToPlain(List<class_2561> texts) {
        List<Object> out = new ArrayList<>();
        for (class_2561 t : texts) out.add(TEXT.encodePlain(t));
        return out;
    }

    static List<class_2561> textsFromPlain(Object plain) {
        if (!(plain instanceof List<?> list)) throw new IllegalArgumentException("Not a list of texts: " + plain);
        List<class_2561> out = new ArrayList<>();
        for (Object o : list) out.add(TEXT.decodePlain(o));
        return out;
    }
}

// Stand-in for GeckoLib's GeoModel: names an animatable's model, texture and animation files and the render
// layer; the model's bones are read from the .geo.json on the class path (assets/<namespace>/<path>). The
// models are art the tree does not hold: a model file that is missing has no bones, so nothing is drawn.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<class_2960, BakedGeoModel> BAKED = new HashMap<>();

    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    public class_1921 getRenderType(T animatable, class_2960 texture) {
        return class_1921.method_23578(texture);
    }

    public BakedGeoModel getBakedModel(class_2960 location) {
        BakedGeoModel model = BAKED.get(location);
        // A location with no file yields an empty model with no bones here, and that empty model
        // is cached like any other; GeckoLib's getBakedModel instead throws when the model is not
        // in its cache.
        if (model == null) {
            model = load(location);
            BAKED.put(location, model);
        }
        return model;
    }

    private static BakedGeoModel load(class_2960 location) {
        String path = "assets/" + location.toString().replace(':', '/');
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return new BakedGeoModel(List.of());
        JsonObject geo;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            geo = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(location + ": Unable to read model", e);
        }
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        if (geo.has("bones")) for (JsonElement el : geo.getAsJsonArray("bones")) byName.put(el.getAsJsonObject().get("name").getAsString(), el.getAsJsonObject());
        List<GeoBone> top = new ArrayList<>();
        for (JsonObject b : byName.values()) {
            if (!b.has("parent") || !byName.containsKey(b.get("parent").getAsString())) top.add(bone(null, b, byName));
        }
        return new BakedGeoModel(top);
    }

    private static GeoBone bone(GeoBone parent, JsonObject b, Map<String, JsonObject> byName) {
        float[] pivot = vec(b, "pivot");
        float[] rot = vec(b, "rotation");
        GeoBone bone = new GeoBone(parent, b.get("name").getAsString(), -pivot[0], pivot[1], pivot[2],
                (float) -Math.toRadians(rot[0]), (float) -Math.toRadians(rot[1]), (float) Math.toRadians(rot[2]));
        if (b.has("cubes")) {
            for (JsonElement c : b.getAsJsonArray("cubes")) {
                float[] o = vec(c.getAsJsonObject(), "origin");
                float[] s = vec(c.getAsJsonObject(), "size");
                // Only each cube's origin and size are read; the cube rotation, pivot, inflate and
                // uv entries that GeckoLib bakes into its cubes are ignored, so rotated or
                // inflated cubes come out axis-aligned at their plain size.
                bone.getCubes().add(new GeoCube(-(o[0] + s[0]), o[1], o[2], -o[0], o[1] + s[1], o[2] + s[2]));
            }
        }
        for (JsonObject child : byName.values()) {
            if (child.has("parent") && child.get("parent").getAsString().equals(bone.getName())) bone.getChildBones().add(bone(bone, child, byName));
        }
        return bone;
    }

    private static float[] vec(JsonObject o, String key) {
        float[] v = new float[3];
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 3 && i < a.size(); i++) v[i] = a.get(i).getAsFloat();
        }
        return v;
    }
}

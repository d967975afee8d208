// Stand-in for GeckoLib's BakedGeoModel: the bone tree of a loaded .geo.json model.
package software.bernie.geckolib.cache.object;

import java.util.List;

/**
 * Has no model properties, unlike GeckoLib's record, which also carries them.
 */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
}

// Stand-in for GeckoLib's GeoCube: one box of a bone, in model pixels (already turned into GeckoLib's
// x-mirrored space).
package software.bernie.geckolib.cache.object;

/**
 * Holds only two corners; GeckoLib's cube holds quads, pivot, rotation, size, inflate and mirror.
 */
public record GeoCube(float x0, float y0, float z0, float x1, float y1, float z1) {
}

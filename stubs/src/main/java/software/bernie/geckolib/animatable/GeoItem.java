// Stand-in for GeckoLib's GeoItem: an item that GeckoLib animates.
package software.bernie.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
}

// Stand-in for GeckoLib's GeoRenderer: draws an animatable's baked bones (each cube as six quads) into a
// vertex consumer through the matrix stack, runs its animation controllers' handlers once per render, and
// calls the render layers (per bone, then whole-model).
package software.bernie.geckolib.renderer;

import java.util.List;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    T getAnimatable();

    List<GeoRenderLayer<T>> getRenderLayers();

    default void preRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_4597 bufferSource, class_4588 buffer,
            boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
    }

    default void defaultRender(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType, class_4588 buffer,
            float partialTick, int packedLight, int packedOverlay) {
        poseStack.method_22903();
        GeoModel<T> geoModel = getGeoModel();
        BakedGeoModel model = geoModel.getBakedModel(geoModel.getModelResource(animatable));
        if (renderType == null) renderType = geoModel.getRenderType(animatable, geoModel.getTextureResource(animatable));
        if (buffer == null && renderType != null) buffer = bufferSource.getBuffer(renderType);
        // Bones keep the pose read from the model file, since nothing here moves them; GeckoLib
        // would apply the chosen animations to the bones before drawing.
        for (AnimationController<T> c : animatable.getAnimatableInstanceCache().<T>getManagerForId(0L).getAnimationControllers().values()) {
            c.process(partialTick);
        }
        // Colour is fixed at opaque white; GeckoLib takes it from the renderer's getRenderColor,
        // which subclasses can override to tint or fade the model.
        int colour = 0xFFFFFFFF;
        preRender(poseStack, animatable, model, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, colour);
        actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, false, partialTick, packedLight, packedOverlay, colour);
        for (GeoRenderLayer<T> layer : getRenderLayers()) {
            layer.render(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
        poseStack.method_22909();
    }

    default void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType, class_4597 bufferSource,
            class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        }
    }

    default void reRender(BakedGeoModel model, class_4587 poseStack, class_4597 bufferSource, T animatable, class_1921 renderType,
            class_4588 buffer, float partialTick, int packedLight, int packedOverlay, int colour) {
        poseStack.method_22903();
        preRender(poseStack, animatable, model, bufferSource, buffer, true, partialTick, packedLight, packedOverlay, colour);
        actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, true, partialTick, packedLight, packedOverlay, colour);
        poseStack.method_22909();
    }

    default void renderRecursively(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType, class_4597 bufferSource,
            class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        poseStack.method_22903();
        poseStack.method_46416(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
        // Only rotation is applied about the pivot; GeckoLib also applies each bone's position
        // offset and scale there and skips hidden bones.
        if (bone.getRotX() != 0f || bone.getRotY() != 0f || bone.getRotZ() != 0f) {
            poseStack.method_22907(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        }
        poseStack.method_46416(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
        if (buffer != null) renderCubes(poseStack, bone, buffer, packedLight, packedOverlay, colour);
        if (!isReRender) {
            for (GeoRenderLayer<T> layer : getRenderLayers()) {
                layer.renderForBone(poseStack, animatable, bone, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
            }
        }
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        }
        poseStack.method_22909();
    }

    private static void renderCubes(class_4587 poseStack, GeoBone bone, class_4588 buffer, int light, int overlay, int colour) {
        class_4587.class_4665 e = poseStack.method_23760();
        Matrix4f m = e.method_23761();
        int a = colour >>> 24, r = colour >> 16 & 0xFF, g = colour >> 8 & 0xFF, b = colour & 0xFF;
        for (GeoCube c : bone.getCubes()) {
            float x0 = c.x0() / 16f, y0 = c.y0() / 16f, z0 = c.z0() / 16f, x1 = c.x1() / 16f, y1 = c.y1() / 16f, z1 = c.z1() / 16f;
            float[][] faces = {
                    {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
                    {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
                    {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
                    {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0},
                    {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
                    {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0}};
            // Each face takes the whole texture, 0 to 1 on both axes; GeckoLib maps each face to
            // the cube's own UV area from the model file, so textures look different here.
            float[] us = {0, 1, 1, 0}, vs = {1, 1, 0, 0};
            for (float[] f : faces) {
                for (int i = 0; i < 4; i++) {
                    buffer.method_22918(m, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).method_1336(r, g, b, a).method_22913(us[i], vs[i])
                            .method_22922(overlay).method_60803(light).method_60831(e, f[12], f[13], f[14]);
                }
            }
        }
    }
}

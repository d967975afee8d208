// Stand-in for Minecraft's LivingEntityRenderer (client.render.entity.LivingEntityRenderer): a model and
// the feature renderers drawn on it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1297, M extends class_583<T>> implements class_3883<T, M> {
    protected M field_4737;
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

    protected class_922(M model) {
        this.field_4737 = model;
    }

    @Override
    public M method_4038() {
        return field_4737;
    }

    public final boolean method_4046(class_3887<T, M> feature) {
        return field_4738.add(feature);
    }

    /** The feature renderers added (the stand-in client draws them). */
    public List<class_3887<T, M>> features() {
        return field_4738;
    }
}

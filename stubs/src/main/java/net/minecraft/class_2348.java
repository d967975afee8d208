// Stand-in for Minecraft's SimpleDefaultedRegistry (registry.SimpleDefaultedRegistry): unknown ids
// give the default entry, unknown values the default id.
package net.minecraft;

public class class_2348<T> extends class_2370<T> implements class_7922<T> {
    private final class_2960 defaultId;

    public class_2348(class_2960 registryId, class_2960 defaultId) {
        super(registryId);
        this.defaultId = defaultId;
    }

    @Override
    public class_2960 method_10137() {
        return defaultId;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id == null ? defaultId : id;
    }

    @Override
    public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value == null ? super.method_10223(defaultId) : value;
    }
}

// Stand-in for Minecraft's MatrixStack (client.util.math.MatrixStack): a real stack of position (JOML
// Matrix4f) and normal (Matrix3f) matrices that push/pop/translate/scale/rotate.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        stack.getLast().positionMatrix.translate(x, y, z);
    }

    /**
     * The normal matrix takes the inverse scale, but no flag records that normals need
     * renormalizing, as the game's entry does after a non-uniform scale.
     */
    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.positionMatrix.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0f || y < 0f || z < 0f) e.normalMatrix.scale(Math.signum(x), Math.signum(y), Math.signum(z));
        } else {
            e.normalMatrix.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void method_22907(Quaternionf rotation) {
        class_4665 e = stack.getLast();
        e.positionMatrix.rotate(rotation);
        e.normalMatrix.rotate(rotation);
    }

    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.positionMatrix), new Matrix3f(top.normalMatrix)));
    }

    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("pop() with nothing pushed");
        stack.removeLast();
    }

    public class_4665 method_23760() {
        return stack.getLast();
    }

    // client.util.math.MatrixStack$Entry
    public static final class class_4665 {
        final Matrix4f positionMatrix;
        final Matrix3f normalMatrix;

        class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        public Matrix4f method_23761() {
            return positionMatrix;
        }

        public Matrix3f method_23762() {
            return normalMatrix;
        }
    }
}

// Stand-in for Minecraft's AffineTransformation (intermediary class_4590): translation, left rotation, scale, right rotation.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Holds only the four parts; Minecraft's class also keeps the composed Matrix4f and can be built
 * from one.
 */
public final class class_4590 {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    /** Null parts take the identity (no translation, no rotation, scale 1). */
    public class_4590(Vector3f translation, Quaternionf left, Vector3f scale, Quaternionf right) {
        this.translation = translation == null ? new Vector3f() : new Vector3f(translation);
        this.leftRotation = left == null ? new Quaternionf() : new Quaternionf(left);
        this.scale = scale == null ? new Vector3f(1, 1, 1) : new Vector3f(scale);
        this.rightRotation = right == null ? new Quaternionf() : new Quaternionf(right);
    }

    public Vector3f getTranslation() { return new Vector3f(translation); }
    public Quaternionf getLeftRotation() { return new Quaternionf(leftRotation); }
    public Vector3f getScale() { return new Vector3f(scale); }
    public Quaternionf getRightRotation() { return new Quaternionf(rightRotation); }
}

// Stand-in for Bukkit's Transformation: a display entity's translation, rotations and scale for ShowControl's runs; not Bukkit's code.
package org.bukkit.util;

import java.util.Objects;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Copies every vector and quaternion in and out; a null argument fails with NullPointerException
 * from the copy here, unlike Bukkit, which throws IllegalArgumentException.
 */
public class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = new Vector3f(translation);
        this.leftRotation = new Quaternionf(leftRotation);
        this.scale = new Vector3f(scale);
        this.rightRotation = new Quaternionf(rightRotation);
    }

    public Vector3f getTranslation() {
        return new Vector3f(translation);
    }

    public Quaternionf getLeftRotation() {
        return new Quaternionf(leftRotation);
    }

    public Vector3f getScale() {
        return new Vector3f(scale);
    }

    public Quaternionf getRightRotation() {
        return new Quaternionf(rightRotation);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Transformation t && translation.equals(t.translation)
                && leftRotation.equals(t.leftRotation) && scale.equals(t.scale)
                && rightRotation.equals(t.rightRotation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(translation, leftRotation, scale, rightRotation);
    }

    @Override
    public String toString() {
        return "Transformation{translation=" + translation + ", leftRotation=" + leftRotation
                + ", scale=" + scale + ", rightRotation=" + rightRotation + "}";
    }
}

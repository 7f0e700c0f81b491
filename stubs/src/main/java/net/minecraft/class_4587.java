// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /**
     * Keeps position matrices only; Minecraft's entries also carry a normal matrix.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new Matrix4f()); }

    /** push. */
    public void method_22903() { stack.push(new Matrix4f(stack.peek())); }
    /** pop. */
    public void method_22909() { stack.pop(); }
    /** translate. */
    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }
    /** scale. */
    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }
    /** multiply. */
    public void method_22907(Quaternionf rotation) { stack.peek().rotate(rotation); }

    public Matrix4f peek() { return stack.peek(); }
    public int depth() { return stack.size(); }
}

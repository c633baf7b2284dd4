// Stand-in for Minecraft 1.20.1's PoseStack (stubs/ is not the real game): 2D translate and scale, enough to tell
// where GuiGraphics draws.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** scale x, scale y, translate x, translate y */
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[]{1, 1, 0, 0});
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[2] += x * pose[0];
        pose[3] += y * pose[1];
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        poses.peek()[0] *= x;
        poses.peek()[1] *= y;
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    /** popPose */
    public void m_85849_() {
        poses.pop();
    }

    /** Where a point of the current pose lands on screen. */
    public float[] apply(float x, float y) {
        float[] pose = poses.peek();
        return new float[]{pose[2] + x * pose[0], pose[3] + y * pose[1]};
    }
}

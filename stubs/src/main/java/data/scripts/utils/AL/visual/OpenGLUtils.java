/* Stand-in for the parent mod's GL helpers: no GL call, masks and draws are recorded. */
package data.scripts.utils.AL.visual;

import host.VisualLog;
import org.lwjgl.util.vector.Vector2f;

public class OpenGLUtils {
    public static final Vector2f TEXTURE_CENTER = new Vector2f(0.5f, 0.5f);

    public interface MaskRenderer {
        void renderMask();

        void renderSprite();
    }

    /** Records the masked draw; neither callback runs (they hold GL calls). */
    public static void renderMask(MaskRenderer renderer, float alphaThreshold) {
        VisualLog.record("mask", null, renderer.getClass().getName());
    }

    /** True when nothing would show (alpha at or below zero). */
    public static boolean couldBlockRender(float alpha) {
        return alpha <= 0f;
    }

    public static class DrawArraysBundle {
        public final int mode;
        public float[] vertices = new float[0];

        public DrawArraysBundle(int mode) {
            this.mode = mode;
        }

        public DrawArraysBundle setVertexBuffer(float[] vertices) {
            this.vertices = vertices;
            return this;
        }

        public DrawArraysBundle setTexCoordBuffer(float[] texCoords) {
            return this;
        }

        public void draw() {
            VisualLog.record("drawArrays", null, "mode", mode, "vertices", vertices.length / 2);
        }

        public static void pushAttrib(boolean vertexArray, boolean texCoordArray) {}

        public static void popAttrib() {}
    }
}

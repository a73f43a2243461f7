/* Stand-in for the parent mod's noise glow shader: initiators are accepted but never used; nothing is drawn. */
package data.scripts.shaders;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import org.lwjgl.util.vector.Vector2f;

public class AL_NoiseGlowShader {
    public interface INoiseGlowParamsInitiator {
        NoiseGlowRenderParams createParams(ViewportAPI viewport, CombatEngineAPI engine, ShipAPI ship);
    }

    public static class NoiseGlowRenderParams {
        public Vector2f loc;
        public float size, alpha, m1, m2, timeScale, timeDelta;
        public boolean isAdditive;
        public float[] color;
    }

    public static void addInitiator(INoiseGlowParamsInitiator initiator) {
    }

    /** Whether the glow would show at all: some size and alpha. */
    public static boolean checkDrawable(NoiseGlowRenderParams params) {
        return params.size > 0f && params.alpha > 0f;
    }
}

/* Stand-in for the parent mod's sound helpers, played through the host's sound player. */
package data.scripts.utils.AL;

import com.fs.starfarer.api.Global;
import org.lwjgl.util.vector.Vector2f;

public class SoundUtils {
    public static void playSoundOnce(String id, Vector2f loc) {
        Global.getSoundPlayer().playSound(id, 1f, 1f, loc, new Vector2f());
    }

    /** The pitch varies in [0.9, 1.1). */
    public static void playSoundOnceWithWiggle(String id, Vector2f loc) {
        Global.getSoundPlayer().playSound(id, 0.9f + 0.2f * MyMath.RANDOM.nextFloat(), 1f, loc, new Vector2f());
    }

    public static void playUIWarningSound() {
        Global.getSoundPlayer().playUISound("ui_warning", 1f, 1f);
    }
}

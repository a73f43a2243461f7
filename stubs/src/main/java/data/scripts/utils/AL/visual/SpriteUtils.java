/* Stand-in for the parent mod's sprite helpers: sprites from the host's settings. */
package data.scripts.utils.AL.visual;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.graphics.SpriteAPI;

public class SpriteUtils {
    public static SpriteAPI getFxSprite(String id) {
        return Global.getSettings().getSprite("fx", id);
    }

    public static SpriteAPI getZappy2TrailSprite() {
        return Global.getSettings().getSprite("fx", "AL_zappy2_trail");
    }
}

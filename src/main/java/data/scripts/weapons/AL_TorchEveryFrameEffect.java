package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;

public class AL_TorchEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    private static final Color COLOR1 = new Color(185, 9, 153, 255);
    private static final Color COLOR2 = new Color(255, 255, 255);
    private static final Color COLOR3 = new Color(100, 0, 255, 255);
    private static final Color PARTICLE_COLOR = new Color(255, 255, 255, 255);

    /**
     * Minimum and maximum are both 1.5, so the interval elapses every 1.5 seconds with no random
     * spread.
     */
    private final IntervalUtil interval = new IntervalUtil(1.5f, 1.5f);
    private int OVERLOADTIMES = 7;
    private boolean EFFECTON = false;
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    }
}

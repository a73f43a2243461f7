/*
 * While active, gives the ship movement boosts and halves both its energy weapon flux cost and its
 * armor and hull damage taken. It also slows each enemy within 1500 units by an amount scaled by
 * distance, drawing purple particles between them. The slowed enemies are kept in a field across
 * calls. Each apply replaces the list with the current nearby enemies and releases previous-list
 * ships now out of range, and unapply releases them all. A nested renderer, created on the first
 * apply and registered with the combat engine, draws three rotating textured spheres masked to the
 * ship's sprite and faded by the system's effect level.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.visual.OpenGLUtils;
import data.scripts.utils.AL.visual.SpriteUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lazywizard.lazylib.FastTrig;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.AIUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.Sphere;
import org.lwjgl.util.vector.Vector2f;

public class AL_DarkPraiseStats extends BaseShipSystemScript {
    /**
     * Radius for the enemy slow, and also the denominator for distance scaling in apply and
     * spawnFearParticle.
     */
    private static final float RANGE = 1500;
    private static final Color COLOR = new Color(90, 0, 190, 255);
    /**
     * Enemies slowed on the previous apply. Each one's modifiers use the key id plus the ship id,
     * so they can be removed ship by ship.
     */
    private List<ShipAPI> affectedEnemies = new ArrayList<>();
    /**
     * Built once per script instance on the first apply; it registers itself and expires when the
     * ship dies or leaves play.
     */
    private MasterRenderer renderer;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI source = (ShipAPI) stats.getEntity();
        if (source == null) return;
        if (renderer == null) renderer = new MasterRenderer(source);
        // During OUT only speed and turn rate are released early. Acceleration, damage and flux
        // modifiers and the enemy slows keep their last values until unapply.
        if (state == State.OUT) {
            stats.getMaxSpeed().unmodify(id);
            stats.getMaxTurnRate().unmodify(id);
        } else {
            stats.getMaxSpeed().modifyFlat(id, 50 * effectLevel);
            stats.getAcceleration().modifyPercent(id, 200 * effectLevel);
            stats.getDeceleration().modifyPercent(id, 200 * effectLevel);
            stats.getTurnAcceleration().modifyFlat(id, 10 * effectLevel);
            stats.getTurnAcceleration().modifyPercent(id, 100 * effectLevel);
            stats.getMaxTurnRate().modifyFlat(id, 15 * effectLevel);
            stats.getMaxTurnRate().modifyPercent(id, 100 * effectLevel);
            // The flux-cost and damage-taken reductions are fixed rather than scaled by effect
            // level.
            stats.getEnergyWeaponFluxCostMod().modifyPercent(id, -50);

            stats.getArmorDamageTakenMult().modifyMult(id, 0.5f);
            stats.getHullDamageTakenMult().modifyMult(id, 0.5f);

            List<ShipAPI> enemies = AIUtils.getNearbyEnemies(source, RANGE);
            // Previous-list ships now at or beyond RANGE are collected before the list is
            // replaced, and their modifiers are removed after the current enemies are slowed.
            List<ShipAPI> shipsToUnmodify = new ArrayList<>();
            for (ShipAPI target : affectedEnemies) {
                if (MathUtils.getDistance(target, source) >= RANGE) shipsToUnmodify.add(target);
            }

            affectedEnemies = enemies;
            for (ShipAPI ship : enemies) {
                float dis = MathUtils.getDistance(ship, source);
                spawnFearParticle(source, ship, dis);
                // Falls linearly with distance with a floor of 0.5. At 300 units it is 1 -
                // 300/1500 = 0.8, for -40% movement; past 750 units the floor applies, for -25%.
                float factor = 1 - (dis / RANGE);
                factor = Math.max(factor, 0.5f);
                // Re-modifying under the same key each frame replaces the old value, so the slow
                // follows the current distance without stacking.
                modify(ship, factor, id + ship.getId());
            }
            for (ShipAPI ship : shipsToUnmodify) { //give back unaffected ships their status
                unmodify(ship, id + ship.getId());
            }
        }
    }

    private void spawnFearParticle(ShipAPI source, ShipAPI target, float distance) {
        // The angle points from the target toward the source, so the particles drift toward the
        // system ship.
        float angle = VectorUtils.getAngle(target.getLocation(), source.getLocation());
        // Particle count is round((1 - d/1500) * 3): 3 at point blank, 2 at 300 units, 1 at 1000,
        // and none past 1250.
        for (int i = 0; i < Math.round((1.0f - distance / RANGE) * 3f); i++) {
            float duration = MathUtils.getRandomNumberInRange(0.6f, 1.6f);
            float size = MathUtils.getRandomNumberInRange(10, 20);
            float brightness = MathUtils.getRandomNumberInRange(0.8f, 1.0f);
            // Speed shrinks from 1.0 to 0.2 times the target's collision radius as distance goes
            // from 0 to RANGE.
            Vector2f vel = MathUtils.getPointOnCircumference(null, (1.0f - (distance / RANGE) * 0.8f) * target.getCollisionRadius(), angle);
            Vector2f point = MathUtils.getRandomPointOnLine(source.getLocation(), target.getLocation());
            // Placed on a random point of the line between the two ships, scattered within 20% of
            // the target's radius.
            Vector2f loc = MathUtils.getRandomPointInCircle(point, target.getCollisionRadius() * 0.2f);
            Global.getCombatEngine().addSmoothParticle(loc, vel, size, brightness, duration, COLOR);
        }
    }

    /**
     * Applies -50% times factor to five movement stats; since factor lies between 0.5 and 1, that
     * is -25% to -50%.
     */
    private void modify(ShipAPI ship, float factor, String id) {
        MutableShipStatsAPI stats = ship.getMutableStats();
        stats.getMaxSpeed().modifyPercent(id, -50 * factor);
        stats.getAcceleration().modifyPercent(id, -50 * factor);
        stats.getDeceleration().modifyPercent(id, -50 * factor);
        stats.getTurnAcceleration().modifyPercent(id, -50 * factor);
        stats.getMaxTurnRate().modifyPercent(id, -50 * factor);
    }

    private void unmodify(ShipAPI ship, String id) {
        MutableShipStatsAPI stats = ship.getMutableStats();
        stats.getMaxSpeed().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getMaxSpeed().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);

        stats.getEnergyWeaponFluxCostMod().unmodify(id);

        stats.getArmorDamageTakenMult().unmodify(id);
        stats.getHullDamageTakenMult().unmodify(id);
        for (ShipAPI ship : affectedEnemies) unmodify(ship, id + ship.getId());
        affectedEnemies.clear();
    }

    @Override
    public StatusData getStatusData(int index, State state, float effectLevel) {
        // The four status texts are returned whatever the state.
        if (index == 0) {
            return new StatusData(Constants.sys_i18n.get("dp_1"), false);
        } else if (index == 1) {
            return new StatusData(Constants.sys_i18n.get("dp_2"), false);
        } else if (index == 2) {
            return new StatusData(Constants.sys_i18n.get("dp_3"), false);
        } else if (index == 3) {
            return new StatusData(Constants.sys_i18n.get("dp_4"), false);
        }
        return null;
    }

    private static class MasterRenderer extends BaseCombatLayeredRenderingPlugin {
        private ShipAPI ship;
        private ShipSystemAPI system;
        private boolean isExpired = false;
        private float renderRadius;
        private float elapsed = 0;
        /**
         * Pulsing radius for each sphere, recomputed in advance and read by render.
         */
        private float[] radius = new float[3];
        private Sphere sphere;
        private SpriteAPI sprite = SpriteUtils.getFxSprite("AL_master_ring");

        public MasterRenderer(ShipAPI ship) {
            this.ship = ship;
            this.system = ship.getSystem();
            this.layer = CombatEngineLayers.BELOW_INDICATORS_LAYER;
            // Twice the collision radius.
            renderRadius = ship.getCollisionRadius() * 2.0f;

            sphere = new Sphere();
            // The spheres are filled, textured, drawn without normals and face outward.
            sphere.setTextureFlag(true);
            sphere.setDrawStyle(GLU.GLU_FILL);
            sphere.setNormals(GLU.GLU_NONE);
            sphere.setOrientation(GLU.GLU_OUTSIDE);

            // Registers itself, so constructing it is enough to start drawing.
            Global.getCombatEngine().addLayeredRenderingPlugin(this);
        }

        @Override
        public void init(CombatEntityAPI entity) {
            super.init(entity);
        }

        @Override
        public void advance(float amount) {
            // While paused, elapsed stops growing and the spheres freeze.
            if (Global.getCombatEngine().isPaused()) {
                return;
            }
            if (isExpired) return;
            // Expiry is set, but this call still finishes; every later advance and render call
            // returns early.
            if (!ship.isAlive() || !Global.getCombatEngine().isEntityInPlay(ship))
                this.isExpired = true;
            elapsed += amount;
            for (int i = 0; i < 3; i++) {
                // Each radius swings ±8% around 0.6 of renderRadius, which is 1.2 times the
                // collision radius, with phases 0.3 apart.
                radius[i] = (float) (renderRadius * 0.6f * (1 + FastTrig.sin(elapsed + i * 0.3f) * 0.08f));
            }

            entity.getLocation().set(ship.getLocation());
        }

        @Override
        public boolean isExpired() {
            return isExpired;
        }

        @Override
        public float getRenderRadius() {
            return renderRadius;
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if (isExpired) return;
            // Alpha is the system's effect level times the viewport alpha, so the spheres fade in
            // and out with the system.
            final float alphaLevel = system.getEffectLevel() * viewport.getAlphaMult();
            if (OpenGLUtils.couldBlockRender(alphaLevel)) return;
            final Vector2f loc = ship.getLocation();
            OpenGLUtils.renderMask(new OpenGLUtils.MaskRenderer() {
                @Override
                public void renderMask() {
                    // The ship's own sprite, drawn at the ship's location, serves as the mask for
                    // the spheres drawn in renderSprite.
                    SpriteAPI mask = ship.getSpriteAPI();
                    mask.renderAtCenter(loc.x, loc.y);
                }

                @Override
                public void renderSprite() {
                    // The matrix is pushed only once, so the rotations in the loop accumulate and
                    // each sphere turns on top of the previous one's rotation.
                    GL11.glPushMatrix();
                    GL11.glTranslatef(loc.x, loc.y, 0.01f);
                    GL11.glEnable(GL11.GL_BLEND);
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    GL11.glBindTexture(GL11.GL_TEXTURE_2D, sprite.getTextureId());
                    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                    GL11.glEnable(GL11.GL_CULL_FACE);
                    for (int i = 0; i < 3; i++) {
                        // Sphere colors are (150,50,255) at alpha 0.08, then (190,90,255) at 0.11,
                        // then (230,130,255) at 0.14, each alpha times alphaLevel.
                        GL11.glColor4ub((byte) (150 + i * 40), (byte) (50 + i * 40), (byte) (255), (byte) ((255f * (0.08f + 0.03f * i) * alphaLevel)));
                        GL11.glRotatef((elapsed + i * 1.5f) * 90, 1, 0, 0);
                        GL11.glRotatef((elapsed + i * 1.5f) * 60, 0, 1, 0);
                        GL11.glRotatef((elapsed + i * 1.5f) * 30, 0, 0, 1);
                        // The drawn radius is 1.05, 1.00, then 0.95 times radius[i], each with 32
                        // slices and 32 stacks.
                        sphere.draw(radius[i] * (1.05f - i * 0.05f), 32, 32);
                    }
                    // Turns off the states enabled above and pops the matrix, so later rendering
                    // is not affected.
                    GL11.glDisable(GL11.GL_CULL_FACE);
                    GL11.glDisable(GL11.GL_TEXTURE_2D);
                    GL11.glDisable(GL11.GL_BLEND);

                    GL11.glPopMatrix();
                }
            }, 0);
        }
    }
}

/*
 * Runs a ship system that speeds up the ship's own clock by up to 1.5x and raises its speed and
 * turning, with jitter and engine recolouring on top. All of these ramp with the square of the
 * effect level. For the player's ship it also slows the global combat clock by the inverse factor,
 * so the ship keeps real-time pace while everything else slows. A nested rendering plugin, made on
 * the first apply, draws two counter-rotating textured rings under the ship; their brightness and
 * spin follow the system's effect level. The ring geometry is built once per combat and cached in
 * the engine's custom data. unapply rebuilds the same ship-suffixed id to remove every modifier.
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

import data.scripts.util.MagicAnim;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.visual.OpenGLUtils;
import data.scripts.utils.AL.visual.SpriteUtils;

import java.awt.Color;
import java.util.ArrayList;

import org.lazywizard.lazylib.FastTrig;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class AL_LoongSwingStats extends BaseShipSystemScript {

    public static final float MAX_TIME_MULT = 1.5f;

    public static final Color JITTER_COLOR = new Color(255, 250, 0, 55);
    public static final Color JITTER_UNDER_COLOR = new Color(255, 100, 100, 155);

    private YingLoongBGRenderer renderer;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (ship == null) {
            return;
        }

        boolean player = ship == Global.getCombatEngine().getPlayerShip();

        // The ship id suffix keeps modifiers from several ships with this system apart, above all
        // on the engine-wide time multiplier, which all ships share; unapply must build the
        // identical id.
        id = id + "_" + ship.getId();

        // Only created once per script instance; the constructor registers the plugin with the
        // combat engine itself.
        if(renderer == null){
            renderer = new YingLoongBGRenderer(ship);
        }

        float jitterLevel = effectLevel;
        float jitterRangeBonus = 0f;
        float maxRangeBonus = 14;
        if (state == State.IN) {
            // Dividing by 1/chargeUpDur multiplies by the charge-up duration: with a 0.5 s
            // charge-up, effectLevel 0.8 gives 0.4; with 2 s, 0.6 gives 1.2, which the clamp below
            // cuts to 1.
            jitterLevel = effectLevel / (1f / ship.getSystem().getChargeUpDur());
            if (jitterLevel > 1) {
                jitterLevel = 1f;
            }
            jitterRangeBonus = jitterLevel * maxRangeBonus;
        } else if (state == State.ACTIVE) {
            jitterLevel = 1f;
            jitterRangeBonus = maxRangeBonus;
        } else if (state == State.OUT) {
            // OUT keeps jitterLevel equal to the raw effectLevel, so jitter shrinks in step with
            // the fade.
            jitterRangeBonus = jitterLevel * maxRangeBonus;
        }
        // The square root makes jitter appear early (0.25 becomes 0.5), while squaring effectLevel
        // makes stat bonuses arrive late (0.5 becomes 0.25).
        jitterLevel = (float) Math.sqrt(jitterLevel);
        effectLevel *= effectLevel;

        ship.setJitter(this, JITTER_COLOR, jitterLevel, 2, 0f, 0f + jitterRangeBonus);
        ship.setJitterUnder(this, JITTER_UNDER_COLOR, jitterLevel, 2, 0f, 15f + jitterRangeBonus);

        // Ranges from 1 at no effect to MAX_TIME_MULT at full; a squared effect of 0.25 gives
        // 1.125.
        float shipTimeMult = 1f + (MAX_TIME_MULT - 1f) * effectLevel;
        stats.getTimeMult().modifyMult(id, shipTimeMult);
        stats.getMaxSpeed().modifyPercent(id, 20f * effectLevel);
        stats.getAcceleration().modifyPercent(id, 30f * effectLevel);
        stats.getDeceleration().modifyPercent(id, 30f * effectLevel);
        stats.getMaxTurnRate().modifyPercent(id, 30f * effectLevel);
        stats.getTurnAcceleration().modifyPercent(id, 30f * effectLevel);

        // The global clock gets the inverse, e.g. 1/1.5 ≈ 0.667, so the player sees their ship at
        // normal pace. The else branch removes that modifier if this ship stops being the player's
        // ship mid-activation.
        if (player) {
            Global.getCombatEngine().getTimeMult().modifyMult(id, 1f / shipTimeMult);
        } else {
            Global.getCombatEngine().getTimeMult().unmodify(id);
        }

        ship.getEngineController().fadeToOtherColor(this, JITTER_COLOR, new Color(0, 0, 0, 0), effectLevel, 0.5f);
        // The same fixed -0.25 goes to all three flame values whatever the effect level.
        ship.getEngineController().extendFlame(this, -0.25f, -0.25f, -0.25f);
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (ship == null) {
            return;
        }

        id = id + "_" + ship.getId();

        // Cleared here as well because only the player branch of apply sets it.
        Global.getCombatEngine().getTimeMult().unmodify(id);
        stats.getTimeMult().unmodify(id);
        stats.getMaxSpeed().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
    }

    /**
     * Computed from the raw effectLevel, not the squared value apply uses, so at 0.5 it reports
     * 1.25 while 1.125 is applied.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0) {
            return new StatusData(Constants.sys_i18n.format("yl_1", 1f + (MAX_TIME_MULT - 1f) * effectLevel), false);
        }
        return null;
    }

    /**
     * Follows the ship each frame and draws the ring pair additively in the layer under ships. It
     * marks itself expired once the ship dies or leaves play.
     */
    private static class YingLoongBGRenderer extends BaseCombatLayeredRenderingPlugin {

        /**
         * 90 segments at 4 degrees each cover the full 360 degrees.
         */
        public static final int NUM_SEGMENTS = 90;
        private static final float RING_THRESHOLD_LEVEL = 0.7f;

        private ShipAPI ship;
        private ShipSystemAPI system;
        private boolean isExpired = false;
        private float renderRadius;
        private float angle = 0f;
        private float elapsed = 0f;
        private SpriteAPI sprite = SpriteUtils.getFxSprite("AL_yingloong_bg");

        public YingLoongBGRenderer(ShipAPI ship) {
            this.ship = ship;
            this.system = ship.getSystem();
            this.layer = CombatEngineLayers.UNDER_SHIPS_LAYER;
            // Reported through getRenderRadius; twice the collision radius.
            renderRadius = ship.getCollisionRadius() * 2f;
            Global.getCombatEngine().addLayeredRenderingPlugin(this);
        }

        public void init(CombatEntityAPI entity) {
            super.init(entity);
        }

        public void advance(float amount) {
            if (Global.getCombatEngine().isPaused()) {
                return;
            }

            if (isExpired) {
                return;
            }

            // Expiry is only flagged here; the rest of this frame still runs, and later calls
            // return early.
            if (!ship.isAlive() || !Global.getCombatEngine().isEntityInPlay(ship)) {
                isExpired = true;
            }

            elapsed += amount;

            final float REVOLUTION_PER_SECOND = 45f;
            // Spin speed scales with effect level: at 0.5 and a 1/60 s frame the rings turn 0.375
            // degrees.
            angle += REVOLUTION_PER_SECOND * amount * system.getEffectLevel();
            angle = MathUtils.clampAngle(angle);

            // The base-class entity is moved onto the ship so the plugin's position matches the
            // drawing centre.
            entity.getLocation().set(ship.getLocation());
        }

        public float getRenderRadius() {
            return renderRadius;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if (isExpired) {
                return;
            }

            float effectLevel = system.getEffectLevel();
            // Invisible below 0.4, then linear up to 1 at full effect, capped at 0.2 afterwards;
            // effectLevel 0.7 gives 0.5, then 0.1.
            float alphaLevel = effectLevel < 0.4f ? 0f : (effectLevel - 0.4f) / 0.6f;
            alphaLevel *= 0.2f;
            // Nothing is drawn when OpenGLUtils.couldBlockRender returns true for this alpha.
            if (OpenGLUtils.couldBlockRender(alphaLevel)) {
                return;
            }

            Vector2f location = ship.getLocation();

            // A sine with a 2-second period pulses scale by ±3% and alpha by ±20%.
            float waveLevel = (float) FastTrig.sin(elapsed * Math.PI);
            float scale = MagicAnim.smooth(effectLevel);
            scale *= 1f + 0.03f * waveLevel;
            alphaLevel *= 1f - 0.2f * waveLevel;

            GL11.glPushMatrix();
            GL11.glTranslatef(location.x, location.y, 0f);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glColor4f(1f, 0.75f, 0f, alphaLevel);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, sprite.getTextureId());
            // Source alpha with GL_ONE is additive blending, so the rings brighten what lies
            // beneath them.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

            // One scale covers both rings; at scale 1 they span radius 179.2 to 256 in world
            // units.
            GL11.glScalef(scale, scale, 1f);

            OpenGLUtils.DrawArraysBundle[] bundles = initOrGetBufferBundles();
            OpenGLUtils.DrawArraysBundle.pushAttrib(true, true);

            GL11.glPushMatrix();                                    // inner
            // The inner ring turns by +angle and the outer by -angle, so they counter-rotate.
            GL11.glRotatef(angle, 0f, 0f, 1f);
            bundles[0].draw(); 
            GL11.glPopMatrix();

            GL11.glPushMatrix();                                    // outer
            GL11.glRotatef(-angle, 0f, 0f, 1f);
            bundles[1].draw(); 
            GL11.glPopMatrix();

            OpenGLUtils.DrawArraysBundle.popAttrib();
            GL11.glPopMatrix();
        }

        /**
         * Both buffers are built on the first call and stored under a fixed custom-data key, so
         * every renderer in the same combat shares them.
         */
        private static OpenGLUtils.DrawArraysBundle[] initOrGetBufferBundles() {
            OpenGLUtils.DrawArraysBundle[] bundles = (OpenGLUtils.DrawArraysBundle[]) Global.getCombatEngine()
                    .getCustomData().get("AL_ls_vB");
            if (bundles == null) {
                // inner, 4 degrees per step
                float theta = 0.06981317f;
                float cos = (float) FastTrig.cos(theta);
                float sin = (float) FastTrig.sin(theta);

                // The fan starts on the rim at radius 179.2; texture radius 0.35 around the
                // texture centre matches it.
                float x = 179.2f;
                float y = 0f;
                float tx = 0.35f;
                float ty = 0f;

                float[] vertices = new float[2 * NUM_SEGMENTS];
                float[] tex_coords = new float[2 * NUM_SEGMENTS];

                // Each pass writes one point, then rotates both the vertex and the texture
                // coordinate by theta. This gives NUM_SEGMENTS rim points with no centre vertex.
                for (int i = 0; i < vertices.length; i += 2) {
                    vertices[i] = x;
                    vertices[i + 1] = y;

                    tex_coords[i] = tx + OpenGLUtils.TEXTURE_CENTER.x;
                    tex_coords[i + 1] = ty + OpenGLUtils.TEXTURE_CENTER.y;

                    // The old x is kept because x is overwritten before y's rotation needs it.
                    float tmp = x;
                    x = cos * x - sin * y;
                    y = sin * tmp + cos * y;

                    float t_tmp = tx;
                    tx = cos * tx - sin * ty;
                    ty = sin * t_tmp + cos * ty;
                }

                OpenGLUtils.DrawArraysBundle innerBundle = new OpenGLUtils.DrawArraysBundle(GL11.GL_TRIANGLE_FAN)
                        .setVertexBuffer(vertices).setTexCoordBuffer(tex_coords);

                // outer
                ArrayList<Float> vertexList = new ArrayList<Float>();
                ArrayList<Float> texCoordList = new ArrayList<Float>();

                final float ANGLE_PER_SEG = 4f;

                // The <= bound adds a 91st pair at 360 degrees, so the strip closes onto its first
                // pair.
                for (int i = 0; i <= NUM_SEGMENTS; ++i) {
                    float renderAngle = i * ANGLE_PER_SEG;

                    Vector2f vertex1 = MathUtils.getPointOnCircumference(null, 179.2f, renderAngle);
                    // The band runs from 179.2 to 256, while the texture runs from 0.35 to 0.5.
                    // Both ratios are 0.7, so the texture maps without radial stretch.
                    Vector2f vertex2 = MathUtils.getPointOnCircumference(null, 256f, renderAngle);
                    Vector2f texCoord1 = MathUtils.getPointOnCircumference(OpenGLUtils.TEXTURE_CENTER, 0.35f,
                            renderAngle);
                    Vector2f texCoord2 = MathUtils.getPointOnCircumference(OpenGLUtils.TEXTURE_CENTER, 0.5f,
                            renderAngle);

                    vertexList.add(vertex1.x);
                    vertexList.add(vertex1.y);
                    vertexList.add(vertex2.x);
                    vertexList.add(vertex2.y);
                    texCoordList.add(texCoord1.x);
                    texCoordList.add(texCoord1.y);
                    texCoordList.add(texCoord2.x);
                    texCoordList.add(texCoord2.y);
                }

                // The boxed lists are copied into float arrays because the bundle takes float[]
                // buffers.
                vertices = new float[vertexList.size()];
                for (int i = 0; i < vertices.length; ++i) {
                    vertices[i] = vertexList.get(i);
                }

                tex_coords = new float[texCoordList.size()];
                for (int i = 0; i < tex_coords.length; ++i) {
                    tex_coords[i] = texCoordList.get(i);
                }

                OpenGLUtils.DrawArraysBundle outerBundle = new OpenGLUtils.DrawArraysBundle(GL11.GL_TRIANGLE_STRIP)
                        .setVertexBuffer(vertices).setTexCoordBuffer(tex_coords);

                bundles = new OpenGLUtils.DrawArraysBundle[] { innerBundle, outerBundle };
                Global.getCombatEngine().getCustomData().put("AL_ls_vB", bundles);
            }
            return bundles;
        }
    }
}

/*
 * Hull mod that keeps a per-ship state object driving a "pearl" drawn 79 units behind the ship.
 * Each frame while the ship lives, advanceInCombat fetches the ship's ChaosPearlData and advances
 * it. Every 0.1 seconds, enemy fighters within 300 units take energy damage scaled by closeness,
 * and each frame they are pushed away, or pulled in while the ship system is active. A layered
 * renderer registered by the data's constructor draws the pearl as a textured sphere and tints the
 * ship, its engines and a decorative weapon by the system's effect level. The renderer also stores
 * a falling reverse-time value in the ship's custom data, which a statically registered initiator
 * reads to drive a noise-glow shader. The logic and render passes share colorLevel, renderColor,
 * reverseTime, rotateLevel and angularFacing.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shaders.AL_NoiseGlowShader;
import data.scripts.util.MagicAnim;
import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.DataUtils;
import data.scripts.utils.AL.OwnerUtils;
import data.scripts.utils.AL.string.DescriptionParams;
import data.scripts.utils.AL.visual.OpenGLUtils;
import data.scripts.utils.AL.visual.SpriteUtils;

import java.awt.Color;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.Sphere;
import org.lwjgl.util.vector.Vector2f;

public class AL_ChaosPearl extends AL_BaseHullMod {
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if(!ship.isAlive()) return;
        // CREATOR supplies both the custom-data key and the factory for this ship's state.
        ChaosPearlData data = DataUtils.getData(ChaosPearlData.CREATOR, ship);
        data.advance(amount);
    }

    @Override
    public DescriptionParams createDescriptionsParams(int index, ShipAPI.HullSize hullSize) {
        if(index == 0) return DescriptionParams.build(Constants.sys_i18n.get("cp_info_0"));
        if(index == 1) return DescriptionParams.build(Constants.sys_i18n.get("cp_info_1"));
        // Index 2 is the 300-unit affect range; index 3 is a literal 250 that equals the peak
        // damage per second (25 per tick at ten ticks per second).
        if(index == 2) return DescriptionParams.build(ChaosPearlData.AFFECT_RANGE);
        if(index == 3) return DescriptionParams.build(250f);

        return super.createDescriptionsParams(index, hullSize);
    }

    public static final class ChaosPearlData {
        public static final DataUtils.CustomDataCreator<ChaosPearlData> CREATOR = new DataUtils.CustomDataCreator<ChaosPearlData>() {
            @Override
            public ChaosPearlData create(ShipAPI ship) {
                return new ChaosPearlData(ship);
            }

            @Override
            public String getKey() {
                return "AL_chaospearl_key";
            }
        };

        private static final Color YANG = new Color(175, 125, 0);
        private static final Color YING = new Color(43, 0, 52);
        private static final float AFFECT_RANGE = 300f;
        static {
            AL_NoiseGlowShader.addInitiator(new ChaosPearlNoiseGlowInitiator());
        }


        private ChaosPearlRenderer renderer;
        private ShipAPI ship;
        private WeaponAPI deco;
        private ShipSystemAPI system;
        private float rotateLevel;
        private float angularFacing;

        private Color renderColor = new Color(175, 125, 0);
        /**
         * 1 means fully the YANG look and 0 fully YING; the renderer's advance sets it each frame.
         */
        private float colorLevel = 0f;
        /**
         * Only ever decreases, by frame time times the system effect level, and is published to
         * the ship's custom data for the glow shader.
         */
        private float reverseTime;

        /**
         * A fixed 0.1-second interval gives ten damage ticks per second regardless of frame rate.
         */
        private IntervalUtil damageInterval = new IntervalUtil(0.1f, 0.1f);

        public ChaosPearlData(ShipAPI ship) {
            this.ship = ship;
            // Takes the first decorative weapon with the matching id and starts it on frame 1,
            // fully transparent. If none exists, deco stays null, and the renderer checks for
            // that.
            for (WeaponAPI weapon : ship.getAllWeapons()) {
                if (weapon.isDecorative()) {
                    if (weapon.getId().equalsIgnoreCase("AL_Decorative_hundun")) {
                        deco = weapon;
                        deco.getAnimation().setFrame(1);
                        deco.getAnimation().setAlphaMult(0);
                        break;
                    }
                }
            }
            system = ship.getSystem();
            renderer = new ChaosPearlRenderer();
            // Each data object registers its own renderer, so there is one per ship.
            Global.getCombatEngine().addLayeredRenderingPlugin(renderer);
        }

        private void advance(float amount) {
            // Wraps within [0, 1) at 0.1 per second, giving one full roll of the sphere every 10
            // seconds when rendered as rotateLevel times 360 degrees.
            rotateLevel += amount * 0.1f;
            damageInterval.advance(amount);
            if(rotateLevel > 1) rotateLevel -= 1;

            // Eases toward the ship's facing by 30% of the gap per second. For example, a
            // 90-degree gap at 1/60 s moves about 0.45 degrees, so the pearl's spin lags turns.
            angularFacing += MathUtils.getShortestRotation(angularFacing, ship.getFacing()) * 0.3f * amount;
            if(system.isChargeup()) {
                // Blocking USE_SYSTEM on every chargeup frame stops further system commands until
                // chargeup ends.
                ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
            }

            // Read once per frame so every fighter in range shares the same tick decision.
            boolean shouldDamage = damageInterval.intervalElapsed();
            boolean isYing = system.isActive();

            Vector2f pearlLocation = getPearlLocation(ship);

            List<ShipAPI> ships = Global.getCombatEngine().getShips();
            for (ShipAPI fighter : ships) {
                if(!fighter.isFighter()) continue;
                if(OwnerUtils.isSameOwner(fighter, ship)) continue;
                float distance = MathUtils.getDistance(fighter, pearlLocation);
                if(distance > AFFECT_RANGE) continue;
                // 1 at the pearl, falling to 0 at the edge; a fighter 150 units away gets 0.5.
                float distanceLevel = 1-(distance/AFFECT_RANGE);
                //伤害
                if(shouldDamage) {
                    // At 0.5 closeness this is 12.5 energy per tick, and at the centre up to 25
                    // per tick, or 250 per second.
                    float damage = 25 * distanceLevel;
                    Global.getCombatEngine().applyDamage(
                            fighter, fighter.getLocation(), damage, DamageType.ENERGY, 0, false, false, ship, false
                    );
                }
                //推力
                if(isYing) {
                    // While the system is active the offset points at the pearl (a pull);
                    // otherwise it points away (a push). The strength is 2 times closeness in both
                    // cases.
                    Vector2f direction = Vector2f.sub(pearlLocation, fighter.getLocation(), null);
                    CombatUtils.applyForce(fighter, direction, 2*distanceLevel);
                } else {
                    Vector2f direction = Vector2f.sub(fighter.getLocation(), pearlLocation, null);
                    CombatUtils.applyForce(fighter, direction, 2*distanceLevel);
                }
            }
            // The matching loop is requested every frame, which is what keeps it playing.
            if(isYing) {
                Global.getSoundPlayer().playLoop("AL_hundun_ying_loop", ship, 1, 0.75f, ship.getLocation(), ship.getVelocity(), 1, 0.2f);
            } else {
                Global.getSoundPlayer().playLoop("AL_hundun_yang_loop", ship, 1, 0.3f, ship.getLocation(), ship.getVelocity(), 0.2f, 1);
            }
        }

        /**
         * An inner class so it can read and write the enclosing data's ship, system and colour
         * fields.
         */
        private class ChaosPearlRenderer extends BaseCombatLayeredRenderingPlugin {
            private final Sphere sphere = new Sphere();
            private final SpriteAPI ballGlowUnder = SpriteUtils.getFxSprite("AL_chaospearl_glow");
            private final SpriteAPI ballTexture = SpriteUtils.getFxSprite("AL_chaospearl_yang");

            public ChaosPearlRenderer() {
                sphere.setTextureFlag(true);
                sphere.setDrawStyle(GLU.GLU_FILL);
                sphere.setNormals(GLU.GLU_SMOOTH);
                sphere.setOrientation(GLU.GLU_OUTSIDE);
                layer = CombatEngineLayers.JUST_BELOW_WIDGETS;
            }

            @Override
            public void advance(float amount) {
                // Keeps the plugin's entity, when one is attached, on the ship so the
                // render-radius culling follows it.
                if(entity != null) {
                    entity.getLocation().set(ship.getLocation());
                }
                if(system.isActive()) {
                    // For example, effect level 0.75 gives colorLevel 0.25, a colour a quarter of
                    // the way from YING to YANG, and the decorative weapon at alpha 0.75.
                    colorLevel = 1 - system.getEffectLevel();
                    renderColor = Misc.interpolateColor(YING, YANG, colorLevel);
                    reverseTime -= amount * system.getEffectLevel();
                    ship.setCustomData("AL_chaospearl_reverseTime", reverseTime);
                    if (deco != null) {
                        deco.getSprite().setColor(ChaosPearlData.YING);
                        deco.getAnimation().setAlphaMult(1-colorLevel);
                    }
                } else {
                    // With the system off the look snaps straight back to full YANG.
                    colorLevel = 1;
                    renderColor = YANG;
                }

                // Fades the hull to 80% opacity at full YING and leaves it opaque at full YANG.
                ship.setExtraAlphaMult(1-(1-colorLevel)*0.2f);
                // Engines blend toward YING in step with the system effect level.
                ship.getEngineController().fadeToOtherColor(this, YING, Color.black, 1-colorLevel, 0.8f);
            }

            @Override
            public float getRenderRadius() {
                return ship.getCollisionRadius();
            }

            @Override
            public boolean isExpired() {
                // Returning true once the ship is dead or removed ends this renderer.
                return !ship.isAlive() || ship.isExpired();
            }

            @Override
            public void render(CombatEngineLayers layer, ViewportAPI viewport) {
                // The direction pointing straight behind the ship.
                float angle = ship.getFacing()-180;
                Vector2f shouldRenderPlace = getPearlLocation(ship);

                // The matrix pushed here is popped inside one of the two branches below, not at
                // the end of this block, so both branches must keep exactly one pop each.
                GL11.glPushMatrix();
                GL11.glTranslatef(shouldRenderPlace.x, shouldRenderPlace.y, 0.1f);

                {
                    GL11.glEnable(GL11.GL_BLEND);
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    // A 50-by-50 glow in the current colour sits under the sphere.
                    ballGlowUnder.setSize(50,50);
                    ballGlowUnder.setColor(renderColor);
                    ballGlowUnder.renderAtCenter(0,0);

                    // Face culling keeps only the sphere's outward faces visible.
                    GL11.glEnable(GL11.GL_CULL_FACE);

                    boolean isTotallyYing = colorLevel <= 0;
                    boolean isTotallyYang = colorLevel >= 1;
                    // The sphere was set up to generate texture coordinates, so binding the
                    // sprite's texture id wraps it onto the sphere.
                    GL11.glBindTexture(GL11.GL_TEXTURE_2D, ballTexture.getTextureId());
                    // First turn to the lagging facing plus 90 degrees about z, then roll about x
                    // by the rotation level.
                    GL11.glRotatef(angularFacing + 90, 0, 0, 1);
                    GL11.glRotatef(rotateLevel * 360, 1, 0, 0);
                    // The grey level scales the texture, so the sphere is drawn fully black at
                    // colorLevel 0.
                    GL11.glColor3f(colorLevel, colorLevel, colorLevel);
                    // Radius 20 with 32 slices and 32 stacks.
                    sphere.draw(20, 32, 32);
                    // The shadow pass runs only in the partial state between full YING and full
                    // YANG.
                    if(!isTotallyYing && !isTotallyYang) {
                        boolean isSystemOn = system.isChargeup();
                        // The shadow's centre is offset along the rear direction by 40 units times
                        // the smoothed colour level: outward during chargeup and inward otherwise.
                        // It is in world coordinates.
                        Vector2f renderPosition = MathUtils.getPointOnCircumference(shouldRenderPlace, (isSystemOn ? 1 : -1) * 40 * MagicAnim.smooth(colorLevel), angle);
                        OpenGLUtils.renderMask(new OpenGLUtils.MaskRenderer() {
                            @Override
                            public void renderMask() {
                                sphere.draw(20, 32, 32);
                            }

                            @Override
                            public void renderSprite() {
                                // Returns to world coordinates, because the shadow position is
                                // absolute rather than relative to the pearl.
                                GL11.glPopMatrix();

                                GL11.glPushMatrix();
                                GL11.glTranslatef(renderPosition.x, renderPosition.y, 0.1f);

                                // A same-sized sphere in black at 0.8 alpha with standard alpha
                                // blending forms the shadow.
                                GL11.glColor4f(0, 0, 0, 0.8f);
                                GL11.glEnable(GL11.GL_BLEND);
                                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

                                sphere.draw(20, 32, 32);
                                GL11.glPopMatrix();
                            }
                        }, 0.1f);
                    } else {
                        // The other path must pop the pearl matrix itself.
                        GL11.glPopMatrix();
                    }

                    // Undoes the states enabled at the start of the block.
                    GL11.glDisable(GL11.GL_CULL_FACE);
                    GL11.glDisable(GL11.GL_TEXTURE_2D);
                    GL11.glDisable(GL11.GL_BLEND);
                }
            }
        }

        private static final class ChaosPearlNoiseGlowInitiator implements AL_NoiseGlowShader.INoiseGlowParamsInitiator {

            /**
             * One params object is reused and returned on every call, so each call overwrites what
             * the previous caller received.
             */
            private AL_NoiseGlowShader.NoiseGlowRenderParams params = new AL_NoiseGlowShader.NoiseGlowRenderParams();
            {
                params.size = 400;
                params.m2 = 0.3f;
                params.timeScale = 4;
                params.isAdditive = false;
            }

            @Override
            public AL_NoiseGlowShader.NoiseGlowRenderParams createParams(ViewportAPI viewport, CombatEngineAPI engine, ShipAPI ship) {
                // Applies only to the "AL_hundun" hull with a ship system; the glow sits 78 units
                // behind the ship, beside the 79-unit pearl.
                if (ship.getHullSpec().getHullId().equals("AL_hundun")) {
                    ShipSystemAPI system = ship.getSystem();
                    if (system != null) {
                        Vector2f loc = MathUtils.getPointOnCircumference(ship.getLocation(), 78, ship.getFacing()-180);
                        if (viewport.isNearViewport(loc, params.size)) {
                            float effectLevel = system.getEffectLevel();
                            // Ranges from 0.3 with the system off to 1.8 at full effect, and is
                            // set before checkDrawable is consulted.
                            params.alpha = 0.3f + effectLevel * 1.5f;

                            Float reverseTimeObj = (Float) ship.getCustomData().get("AL_chaospearl_reverseTime");
                            if (reverseTimeObj == null) {
                                // Falls back to 0 until the renderer has stored a reverse time for
                                // this ship.
                                reverseTimeObj = 0.f;
                            }

                            if (AL_NoiseGlowShader.checkDrawable(params)) {
                                params.loc = loc;
                                // Goes from 2 with the system off down to 1.2 at full effect.
                                params.m1 = 2 - 0.8f * effectLevel;
                                Color renderColor = Misc.interpolateColor(Constants.SOLID_GOLDEN_0, Color.black, effectLevel);
                                // Twice the stored reverse time, which is zero or negative.
                                params.timeDelta = reverseTimeObj * 2;
                                params.color = renderColor.getRGBColorComponents(null);
                                return params;
                            }
                        }
                    }
                }
                // Null tells the shader there is nothing to draw for this ship.
                return null;
            }
        }
    }

    @NotNull
    private static Vector2f getPearlLocation(ShipAPI ship) {
        // Shared by the damage logic and the renderer, so the hit area is centred exactly on the
        // drawn pearl.
        return MathUtils.getPointOnCircumference(ship.getLocation(), 79, ship.getFacing()-180);
    }
}

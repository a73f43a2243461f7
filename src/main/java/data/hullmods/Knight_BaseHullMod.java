/*
 * Serves as the base for the Knight hullmods. It gives them a cyan name colour and attaches one
 * static custom panel to every description tooltip. The panel's plugin is bound to the latest
 * tooltip, refreshes the tooltip's bounds each advance, and draws a 64-unit-tall highlight sprite
 * sweeping downward through those bounds under a mask. Because the panel and plugin are static,
 * all Knight tooltips share a single sweep animation.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.utils.AL.Constants;
import data.scripts.utils.AL.MyMath;
import data.scripts.utils.AL.advanced.MyBaseHullMod;
import data.scripts.utils.AL.visual.OpenGLUtils;

import java.awt.Color;
import java.util.List;

import org.lazywizard.lazylib.FastTrig;

public class Knight_BaseHullMod extends MyBaseHullMod {
    protected static final Color HULLMOD_NAME_COLOR = new Color(157, 252, 255);

    protected static Knight_CustomPanelPlugin panelPlugin = new Knight_CustomPanelPlugin();
    protected static CustomPanelAPI panel = Global.getSettings().createCustom(0f, 0f, panelPlugin);

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // The shared panel is removed first so it is not attached twice when the same tooltip is
        // built again; the plugin is then rebound before it is added back.
        tooltip.removeComponent(panel);
        panelPlugin.setTooltip(tooltip);
        tooltip.addComponent(panel);
    }

    @Override
    public Color getNameColor() {
        return HULLMOD_NAME_COLOR;
    }

    public static class Knight_CustomPanelPlugin implements CustomUIPanelPlugin {
        protected PositionAPI pos;
        protected SpriteAPI sprite;
        protected float elapsed = 0f;
        protected float scrollLength = 0f;
        protected TooltipMakerAPI boundTooltip;
        protected PositionAPI boundPos;

        /**
         * Rebinding resets the elapsed time, so the sweep starts from the top for each new
         * tooltip.
         */
        public void setTooltip(TooltipMakerAPI boundTooltip) {
            this.boundTooltip = boundTooltip;
            this.elapsed = 0f;

            sprite = Global.getSettings().getSprite("fx", "Knight_hullmod_highlight");
            sprite.setAdditiveBlend();
            sprite.setColor(Constants.SOLID_CYAN_0);
        }

        /**
         * Called from advance, so the width and scroll length follow the tooltip's current size.
         * The scroll length is the sprite height plus the tooltip height, so the sprite's draw
         * point travels from y + h down to y - 64.
         */
        private void updateSprite() {
            boundPos = boundTooltip.getPosition();
            sprite.setHeight(64f);
            sprite.setWidth(boundPos.getWidth());
            scrollLength = sprite.getHeight() + boundPos.getHeight();
        }

        @Override
        public void positionChanged(PositionAPI pos) {
            this.pos = pos;
        }

        @Override
        public void renderBelow(float alphaMult) {}

        @Override
        public void render(float alphaMult) {
            // boundPos is set only in the first advance, so nothing is drawn before then.
            if (boundPos == null) return;

            if (sprite != null) {
                final float x = boundPos.getX();
                final float y = boundPos.getY();
                final float w = boundPos.getWidth();
                final float h = boundPos.getHeight();

                OpenGLUtils.renderMask(new OpenGLUtils.MaskRenderer() {
                    @Override
                    public void renderMask() {
                        // The white quad covering the tooltip's bounds is the mask shape passed to
                        // renderMask.
                        Misc.renderQuad(x, y, w, h, Color.white, 1f);
                    }

                    @Override
                    public void renderSprite() {
                        // The sweep moves 60 units per second and wraps around. With a tooltip 136
                        // units tall, scrollLength is 200 and the sweep repeats every 3.33 s.
                        float curScrolled = elapsed * 60f % scrollLength;

                        // sin(π·√t) is 0 at both ends of the sweep and peaks at t = 0.25, so the
                        // highlight fades in quickly and fades out slowly; the peak alpha is 0.4.
                        float alphaMult = (float) FastTrig.sin(Math.PI * MyMath.pow(curScrolled / scrollLength, 0.5));
                        sprite.setAlphaMult(0.4f * alphaMult);

                        sprite.render(x, y + h - curScrolled);
                    }
                }, 0f);
            }
        }

        @Override
        public void processInput(List<InputEventAPI> events) {}

        @Override
        public void advance(float amount) {
            elapsed += amount;
            
            updateSprite();
        }
    }
}

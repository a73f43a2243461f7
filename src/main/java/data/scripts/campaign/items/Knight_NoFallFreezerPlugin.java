/*
 * Drives a cargo item that holds one officer record, looked up per stack through
 * Knight_NoFallKnightManager. Right-clicking toggles that record between frozen and unfreezing or
 * active, and creates a record on first use. The tooltip, icon and display name all read the same
 * record's shown state, durability and expiry. Right-click is offered only while the stack is in
 * the player's cargo and its record is absent or not expired, and the item is never consumed by
 * it, so the tooltip's last block explains which of those cases applies.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CargoTransferHandlerAPI;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.impl.items.BaseSpecialItemPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.everyframe.Knight_NoFallKnightManager;
import data.scripts.campaign.everyframe.Knight_NoFallKnightManager.KnightData;
import data.scripts.utils.AL.ALMisc;
import data.scripts.utils.AL.string.HighlightedTextParser;
import data.scripts.utils.ALP_Constants;

import java.awt.Color;

import static data.scripts.campaign.everyframe.Knight_NoFallKnightManager.getBoundedKnightData;

public class Knight_NoFallFreezerPlugin extends BaseSpecialItemPlugin {

    @Override
    public void init(CargoStackAPI stack) {
        super.init(stack);
    }

    @Override
    public void performRightClickAction() {

        //确保有数据
        KnightData linkedData = getBoundedKnightData(stack);
        // A stack with no record gets one on its first right-click, so the toggle below always has
        // data to act on.
        if (linkedData == null) {
            linkedData = Knight_NoFallKnightManager.addNewKnight(stack);
        }

        //切换状态
        switch (linkedData.getShownState()) {
            // FROZEN starts unfreezing; UNFREEZING or ACTIVE go back to FROZEN; any other shown
            // state, such as EMPTY, is left unchanged.
            case FROZEN:
                linkedData.switchToState(KnightData.StoreState.UNFREEZING);
                break;
            case UNFREEZING:
            case ACTIVE:
                linkedData.switchToState(KnightData.StoreState.FROZEN);
                break;
        }

    }

    @Override
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, CargoTransferHandlerAPI transferHandler, Object stackSource) {
        super.createTooltip(tooltip, expanded, transferHandler, stackSource);

        //说明文本
        HighlightedTextParser tip = new HighlightedTextParser(
                ALP_Constants.hullmod_i18n.get("nfk_officer_bonus_tip"),
                new String[]{"1", "3",}
        );

        //颜色
        Color gray = Misc.getGrayColor();
        Color bad = Misc.getNegativeHighlightColor();
        Color neutral = Misc.getHighlightColor();
        Color good = Misc.getPositiveHighlightColor();

        //说明文本
        tip.addPara(tooltip, 10f, gray, Misc.getHighlightColor());


        //长官买过则补充说明
        KnightData linkedData = getBoundedKnightData(stack);
        // Durability, unfreeze time and the officer panel appear only for a bound record that has
        // not expired.
        if (linkedData != null && !linkedData.isExpired()) {

            //耐久值
            tooltip.setBulletedListMode(" - ");
            // The text colour is blended from the negative highlight toward the positive one by
            // durability level, and the value is truncated to an int, so 87.9 shows as 87.
            tooltip.addPara(ALP_Constants.hullmod_i18n.get("nfk_durability"),
                    10f,
                    ALMisc.colorBlend(
                            bad, good, linkedData.getDurabilityLevel()
                    ),
                    new String[]{
                            ((int) linkedData.getDurability()) + "",
                    }
            );

            //激活时长
            if (linkedData.getShownState() == KnightData.StoreState.UNFREEZING) {
                // The remaining unfreeze duration only applies while unfreezing, so it is shown in
                // that state alone.
                tooltip.addPara(ALP_Constants.hullmod_i18n.get("nfk_unfreeze_duration"),
                        0f,
                        Color.cyan,
                        new String[]{
                                ((int) linkedData.getUnfreezeDuration()) + "",
                        }
                );
            }

            // Bullet mode is cleared before the heading so the heading and later lines are not
            // bulleted.
            tooltip.setBulletedListMode(null);

            tooltip.addSectionHeading(ALP_Constants.hullmod_i18n.get("nfk_bounded_officer_title"), Alignment.MID, 10);



            //插图
            PersonAPI knight = linkedData.getKnight();
            // beginImageWithText returns a nested panel for the text beside the 64-pixel portrait;
            // nothing is placed until addImageWithText is called below.
            TooltipMakerAPI pic = tooltip.beginImageWithText(knight.getPortraitSprite(),64);
            //名字
            pic.addPara(knight.getNameString(),
                    neutral,
                    0f
            );

            tooltip.addImageWithText(10f);

            //技能
            tooltip.addSkillPanel(knight,10f);
        }


        //标记价格
        addCostLabel(tooltip, 10f, transferHandler, stackSource);




        //右键功能
        if (!hasRightClickAction()) {
            // hasRightClickAction is false only outside player cargo or for an expired record, so
            // an expired record gets the empty message and every other case here is a stack
            // outside player cargo.
            if (linkedData != null && linkedData.isExpired()) {
                //空，不能创建长官
                tooltip.addPara(ALP_Constants.hullmod_i18n.get("nfk_rc_empty"),
                        bad,
                        10f
                );
            } else {
                //非玩家库存的，不能操作
                tooltip.addPara(ALP_Constants.hullmod_i18n.get("nfk_rc_notInPlayerCargo"),
                        bad,
                        10f
                );

                tooltip.addPara(ALP_Constants.hullmod_i18n.get("nfk_rc_notInPlayerCargoTip"),
                        gray,
                        0f
                );
            }
        } else {

            // A missing record gets the same unfreeze hint as a frozen one.
            if (linkedData == null || linkedData.getShownState() == KnightData.StoreState.FROZEN) {
                //实在没有就说你能干点啥
                HighlightedTextParser  str = HighlightedTextParser.parse(
                        ALP_Constants.hullmod_i18n.get("nfk_rc_unfreeze"),
                        new String[]{}
                );

                //原始文本
                str.addPara(tooltip, 10f, good, neutral
                );
            } else {
                if (linkedData.isExpired()) {
                    //空，不能创建长官
                    tooltip.addPara(ALP_Constants.hullmod_i18n.get("nfk_rc_empty"),
                            bad,
                            10f
                    );
                } else {
                    //否则就是能干什么
                    HighlightedTextParser str = HighlightedTextParser.parse(
                            ALP_Constants.hullmod_i18n.get("nfk_rc_freeze"),
                            new String[]{}
                    );

                    //原始文本
                    str.addPara(tooltip, 10f, good, neutral
                    );
                }


            }


        }
    }

    /**
     * Allowed only in player cargo and only when the stack has no record yet or its record has not
     * expired; performRightClickAction does not check expiry itself and depends on this gate.
     */
    @Override
    public boolean hasRightClickAction() {

        //不在玩家库存，不能执行右键操作
        if (!stack.isInPlayerCargo()) return false;

        KnightData linkedData = Knight_NoFallKnightManager.getBoundedKnightData(stack);

        //返回所有非empty状态且在玩家库存的
        return linkedData==null || !linkedData.isExpired();
    }

    /**
     * Returning false keeps the item in cargo after a right-click, so the same stack can be
     * toggled again.
     */
    @Override
    public boolean shouldRemoveOnRightClickAction() {
        return false;
    }

    @Override
    public void render(float x, float y, float w, float h, float alphaMult, float glowMult, SpecialItemPlugin.SpecialItemRendererAPI renderer) {
        SpriteAPI sprite;

        KnightData linkedData = getBoundedKnightData(stack);

        // Active and expired records show the active sprite; no record, frozen or unfreezing show
        // the frozen sprite.
        if (linkedData != null && (linkedData.getShownState() == KnightData.StoreState.ACTIVE || linkedData.isExpired())) {
            sprite = Global.getSettings().getSprite("cargo", "Knight_nofallfreezer_active");
        } else {
            sprite = Global.getSettings().getSprite("cargo", "Knight_nofallfreezer_frozen");
        }

        // Moves to the cell centre and shrinks the sprite to 80 percent; a 64 by 64 cell draws a
        // 51.2 by 51.2 sprite centred in it.
        x += w / 2;
        y += h / 2;
        w = (float) (w * 0.8);
        h = (float) (h * 0.8);

        sprite.setSize(w, h);
        sprite.setAlphaMult(alphaMult);
        sprite.renderAtCenter(x, y);

        // Second pass draws additively at half the glow strength, on top of the normal pass. The
        // shared sprite goes back to normal blending for the next draw.
        sprite.setAlphaMult(glowMult * 0.5f);
        sprite.setAdditiveBlend();
        sprite.renderAtCenter(x, y);
        sprite.setNormalBlend();
    }

    @Override
    public String getName() {
        KnightData linkedData = Knight_NoFallKnightManager.getBoundedKnightData(stack);

        // With a record, the state label is appended after " - " to the base name; without one,
        // the base name is returned unchanged.
        if(linkedData!=null) {
            String str = " - ";

            switch (linkedData.getShownState()) {
                case ACTIVE:
                    str += ALP_Constants.hullmod_i18n.get("nfk_item_active");
                    break;
                case EMPTY:
                    str += ALP_Constants.hullmod_i18n.get("nfk_item_empty");
                    break;
                case FROZEN:
                    str += ALP_Constants.hullmod_i18n.get("nfk_item_frozen");
                    break;
                case UNFREEZING:
                    str += ALP_Constants.hullmod_i18n.get("nfk_item_unfreezing");
                    break;
            }

            return super.getName() + str;
        }


        return super.getName();
    }
}

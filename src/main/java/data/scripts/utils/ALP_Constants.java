/*
 * Holds shared constants: two localization sections, one for hullmod text and one for weapon text,
 * and an item identifier string.
 */
package data.scripts.utils;

import data.scripts.utils.AL.string.I18nUtils;

public class ALP_Constants {
    public static final I18nUtils.I18nSection hullmod_i18n = new I18nUtils.I18nSection("ALP_hullmod", "", false);
    public static final I18nUtils.I18nSection weapon_i18n = new I18nUtils.I18nSection("ALP_weapon", "", false);

    // Items
    public static final String ITEM_KNIGHT_NO_FALL_FREEZER = "Knight_nofallfreezer";
}

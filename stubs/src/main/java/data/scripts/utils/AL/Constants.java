/* Stand-in for the parent mod's constants: its named solid colours and its strings section. */
package data.scripts.utils.AL;

import data.scripts.utils.AL.string.I18nUtils;

import java.awt.Color;

public class Constants {
    /** The parent mod's own strings: category "AL_sys" of data/strings/strings.json. */
    public static final I18nUtils.I18nSection sys_i18n = new I18nUtils.I18nSection("AL_sys", "", false);

    public static final Color SOLID_RED_0 = new Color(255, 40, 40);
    public static final Color SOLID_ORANGE_0 = new Color(255, 140, 20);
    public static final Color SOLID_GOLDEN_0 = new Color(255, 200, 60);
    public static final Color SOLID_PURPLE_0 = new Color(150, 40, 220);
    public static final Color SOLID_PURPLE_1 = new Color(185, 60, 255);
    public static final Color SOLID_PURPLE_2 = new Color(110, 20, 170);
    public static final Color SOLID_BRIGHT_LILAC = new Color(220, 160, 255);
    public static final Color SOLID_DARK_PINK_0 = new Color(200, 40, 120);
    public static final Color SOLID_LIGHT_BLUE_0 = new Color(120, 200, 255);
    public static final Color SOLID_LIGHT_BLUE_1 = new Color(170, 225, 255);
    public static final Color SOLID_SLATE_BLUE_0 = new Color(106, 90, 205);
    public static final Color SOLID_BLUE_0 = new Color(40, 80, 255);
    public static final Color SOLID_CYAN_0 = new Color(60, 240, 255);
}

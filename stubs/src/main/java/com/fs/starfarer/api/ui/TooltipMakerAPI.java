/* Stand-in for the host game's API: a tooltip built from paragraphs, headings, images and components. */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.characters.PersonAPI;

import java.awt.Color;

/**
 * The game's tooltip interface declares many more methods; only the ones listed here exist in this
 * stub.
 */
public interface TooltipMakerAPI extends UIComponentAPI {
    LabelAPI addPara(String text, float pad);
    LabelAPI addPara(String text, Color color, float pad);
    LabelAPI addPara(String format, float pad, Color highlight, String... highlights);
    LabelAPI addPara(String format, float pad, Color color, Color highlight, String... highlights);
    LabelAPI addSectionHeading(String text, Alignment align, float pad);
    TooltipMakerAPI beginImageWithText(String spriteName, float imageHeight);
    void addImageWithText(float pad);
    void addSpacer(float height);
    void setBulletedListMode(String prefix);
    void setParaFontDefault();
    void setParaFontVictor14();
    void addSkillPanel(PersonAPI person, float pad);
    void addComponent(UIComponentAPI component);
    void removeComponent(UIComponentAPI component);
    boolean isExpanded();
}

/* Stand-in for the host game's API: a short message for the campaign message log. */
package com.fs.starfarer.api.impl.campaign.intel;

import java.awt.Color;

public class MessageIntel {
    private final String text;

    public MessageIntel(String text, Color color, String[] highlights, Color[] highlightColors) {
        this.text = text;
    }

    public void setIcon(String icon) {}
    public String getText() { return text; }

    public String toString() {
        return text;
    }
}

/* Stand-in for the host game's API: a short message for the campaign message log. */
package com.fs.starfarer.api.impl.campaign.intel;

import java.awt.Color;

public class MessageIntel {
    private final String text;
    private final Color color;
    private final String[] highlights;

    public MessageIntel(String text, Color color, String[] highlights, Color[] highlightColors) {
        this.text = text;
        this.color = color;
        this.highlights = highlights;
    }

    public void setIcon(String icon) {}
    public String getText() { return text; }
    public Color getColor() { return color; }
    public String[] getHighlights() { return highlights; }

    public String toString() {
        return text;
    }
}

/* Stand-in for the host game's API: one text label (a tooltip paragraph or heading). */
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface LabelAPI extends UIComponentAPI {
    String getText();
    void setHighlight(String... highlights);
    void setHighlightColors(Color... colors);
    void setAlignment(Alignment alignment);
    void italicize();
}

/* Stand-in for the host game's API: one text label (a tooltip paragraph or heading). */
package com.fs.starfarer.api.ui;

public interface LabelAPI extends UIComponentAPI {
    void setAlignment(Alignment alignment);
    void italicize();
}

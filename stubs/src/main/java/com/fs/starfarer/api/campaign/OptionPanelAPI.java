/* Stand-in for the host game's API: a dialog's options. */
package com.fs.starfarer.api.campaign;

public interface OptionPanelAPI {
    void setEnabled(Object data, boolean enabled);
}

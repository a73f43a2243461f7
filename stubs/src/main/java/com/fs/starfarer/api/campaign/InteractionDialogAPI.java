/* Stand-in for the host game's API: an interaction dialog. */
package com.fs.starfarer.api.campaign;

public interface InteractionDialogAPI {
    OptionPanelAPI getOptionPanel();
}

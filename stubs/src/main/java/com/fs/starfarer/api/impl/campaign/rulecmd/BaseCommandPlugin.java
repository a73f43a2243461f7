/* Stand-in for the host game's API: a rule command named in a rules.csv script line. */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

public abstract class BaseCommandPlugin {
    public abstract boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params,
                                    Map<String, MemoryAPI> memoryMap);
}

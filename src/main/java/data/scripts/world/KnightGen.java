/*
 * Sets the knight faction's starting standings during sector generation. It is made inhospitable
 * toward every faction that is neither the player's nor neutral, and then hostile toward the
 * player faction, which the loop skips.
 */
package data.scripts.world;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;

public class KnightGen implements SectorGeneratorPlugin {
    @Override
    public void generate(SectorAPI sector) {
        FactionAPI knight = sector.getFaction("knight");
        for(FactionAPI faction:sector.getAllFactions()){
            if(!faction.isPlayerFaction()&&!faction.isNeutralFaction())knight.setRelationship(faction.getId(),RepLevel.INHOSPITABLE);
        }
        knight.setRelationship(sector.getPlayerFaction().getId(),RepLevel.HOSTILE);
    }

}

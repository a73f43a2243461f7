/* Stand-in for the host game's API: something that adds content to a new sector. */
package com.fs.starfarer.api.campaign;

public interface SectorGeneratorPlugin {
    void generate(SectorAPI sector);
}

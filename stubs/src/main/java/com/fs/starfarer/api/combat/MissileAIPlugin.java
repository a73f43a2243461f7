/* Stand-in for the host game's API: a missile's AI. */
package com.fs.starfarer.api.combat;

public interface MissileAIPlugin {
}

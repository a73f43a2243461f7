/* Stand-in for the host game's API: the data of a missile. */
package com.fs.starfarer.api.loading;

import org.json.JSONObject;

public interface MissileSpecAPI {
    JSONObject getBehaviorJSON();
}

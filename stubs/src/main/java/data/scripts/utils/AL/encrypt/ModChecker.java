/* Stand-in for the parent mod's mod checker: every dependency in mod_info.json must be enabled. */
package data.scripts.utils.AL.encrypt;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModManagerAPI;

import data.scripts.utils.AL.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ModChecker {
    /** Reads mod_info.json in the working directory; throws when a dependency is not enabled. */
    public static void runCheckProcess() {
        JSONObject info;
        try {
            info = new JSONObject(Files.readString(Path.of("mod_info.json")));
        } catch (IOException e) {
            throw new RuntimeException("Cannot read mod_info.json", e);
        }
        JSONArray dependencies = info.optJSONArray("dependencies");
        if (dependencies == null) return;
        ModManagerAPI mods = Global.getSettings().getModManager();
        for (int i = 0; i < dependencies.length(); i++) {
            String id = dependencies.getJSONObject(i).getString("id");
            if (!mods.isModEnabled(id)) throw new RuntimeException(Constants.sys_i18n.format("mod_missing", id));
        }
    }
}

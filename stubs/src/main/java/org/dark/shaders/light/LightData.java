/* Stand-in for the shared shader library's light data: reads the named CSV and keeps its rows. */
package org.dark.shaders.light;

import org.dark.shaders.util.ShaderLib;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LightData {
    private static final Map<String, List<Map<String, String>>> LOADED = new LinkedHashMap<>();

    /** Throws when the file is missing. */
    public static void readLightDataCSV(String path) {
        LOADED.put(path, ShaderLib.readCsv(path));
    }

    /** Host side: the rows of each file read, by path. */
    public static Map<String, List<Map<String, String>>> getLoaded() {
        return LOADED;
    }
}

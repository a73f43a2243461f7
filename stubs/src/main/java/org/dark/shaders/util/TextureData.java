/* Stand-in for the shared shader library's texture data: reads the named CSV and keeps its rows. */
package org.dark.shaders.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextureData {
    private static final Map<String, List<Map<String, String>>> LOADED = new LinkedHashMap<>();

    /** Throws when the file is missing. */
    public static void readTextureDataCSV(String path) {
        LOADED.put(path, ShaderLib.readCsv(path));
    }

    /** Host side: the rows of each file read, by path. */
    public static Map<String, List<Map<String, String>>> getLoaded() {
        return LOADED;
    }
}

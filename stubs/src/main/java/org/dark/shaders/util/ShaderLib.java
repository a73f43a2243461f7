/* Stand-in for the shared shader library's entry point: nothing is drawn, init only marks it ready. */
package org.dark.shaders.util;

import host.HostSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class ShaderLib {
    private static boolean ready;

    public static void init() {
        ready = true;
    }

    /** Host side: whether init ran. */
    public static boolean isReady() {
        return ready;
    }

    /** Host side, for the CSV readers: the rows of a CSV under the mod's folder (the working directory) by header. */
    public static List<Map<String, String>> readCsv(String path) {
        try {
            return HostSettings.parseCsvRows(Files.readString(Path.of(path)));
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path, e);
        }
    }
}

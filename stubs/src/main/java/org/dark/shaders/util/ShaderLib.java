/* Stand-in for the shared shader library's entry point: nothing is drawn, init only marks it ready. */
package org.dark.shaders.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
        List<String> lines;
        try {
            lines = Files.readAllLines(Path.of(path));
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path, e);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = lines.isEmpty() ? new String[0] : lines.get(0).split(",", -1);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.isBlank()) continue;
            String[] cells = line.split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            rows.add(row);
        }
        return rows;
    }
}

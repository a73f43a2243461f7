/* Stand-in for the parent mod's i18n helper: a section of strings.json read through the host's settings. */
package data.scripts.utils.AL.string;

import com.fs.starfarer.api.Global;

import java.util.HashMap;
import java.util.Map;

public class I18nUtils {
    public static class I18nSection {
        private final String category;
        private final String prefix;
        private final Map<String, String> cache;

        /** Keys are read from category, as prefix + key; with cache set, each is read once. */
        public I18nSection(String category, String prefix, boolean cache) {
            this.category = category;
            this.prefix = prefix;
            this.cache = cache ? new HashMap<>() : null;
        }

        public String get(String key) {
            if (cache == null) return Global.getSettings().getString(category, prefix + key);
            return cache.computeIfAbsent(key, k -> Global.getSettings().getString(category, prefix + k));
        }

        /** The string's String.format placeholders (%s, %d, %.1f...) filled with args. */
        public String format(String key, Object... args) {
            return String.format(get(key), args);
        }
    }
}

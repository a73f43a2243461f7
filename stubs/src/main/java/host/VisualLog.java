/*
 * Stand-in for the host game's renderer and sound: nothing is drawn or played. Every visual or
 * sound request (particles, explosions, arcs, floating text, distortions, flares, sounds, status
 * lines...) is recorded here as one plain entry that a run or a test can read or print.
 */
package host;

import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;

public class VisualLog {
    public static class Entry {
        public final String kind;
        public final Vector2f loc;
        public final String detail;

        Entry(String kind, Vector2f loc, String detail) {
            this.kind = kind;
            this.loc = loc == null ? null : new Vector2f(loc);
            this.detail = detail;
        }

        public String toString() {
            return kind + (loc == null ? "" : " @(" + Math.round(loc.x) + "," + Math.round(loc.y) + ")")
                    + (detail == null || detail.isEmpty() ? "" : " " + detail);
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();

    /** Records one request; details are joined with spaces. */
    public static void record(String kind, Vector2f loc, Object... details) {
        StringBuilder sb = new StringBuilder();
        for (Object d : details) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(d);
        }
        ENTRIES.add(new Entry(kind, loc, sb.toString()));
    }

    public static List<Entry> entries() {
        return ENTRIES;
    }

    public static int count(String kind) {
        int n = 0;
        for (Entry e : ENTRIES) if (e.kind.equals(kind)) n++;
        return n;
    }

    public static void clear() {
        ENTRIES.clear();
    }
}

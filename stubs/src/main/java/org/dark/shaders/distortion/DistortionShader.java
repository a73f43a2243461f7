/* Stand-in for the shared shader library's distortion shader: keeps the active list, records in host.VisualLog. */
package org.dark.shaders.distortion;

import host.VisualLog;

import java.util.ArrayList;
import java.util.List;

public class DistortionShader {
    private static final List<BaseDistortion> ACTIVE = new ArrayList<>();

    public static void addDistortion(BaseDistortion distortion) {
        ACTIVE.add(distortion);
        VisualLog.record("distortion", distortion.getLocation(), distortion);
    }

    public static void removeDistortion(BaseDistortion distortion) {
        ACTIVE.remove(distortion);
        VisualLog.record("distortionRemoved", distortion.getLocation(), distortion);
    }

    /** Host side: the distortions added and not removed. */
    public static List<BaseDistortion> getActive() {
        return ACTIVE;
    }
}

/* Stand-in for the host game's API: a timer whose each interval is picked in [min, max]. */
package com.fs.starfarer.api.util;

import java.util.Random;

public class IntervalUtil {
    private static final Random RANDOM = new Random();
    private final float min;
    private final float max;
    private float interval;
    private float elapsed;
    private boolean elapsedThisFrame;

    public IntervalUtil(float min, float max) {
        this.min = min;
        this.max = max;
        interval = pickInterval();
    }

    private float pickInterval() {
        return min + (max - min) * RANDOM.nextFloat();
    }

    public void advance(float amount) {
        elapsed += amount;
        elapsedThisFrame = elapsed >= interval;
        if (elapsedThisFrame) {
            elapsed -= interval;
            interval = pickInterval();
        }
    }

    /** True when the last advance finished an interval. */
    public boolean intervalElapsed() {
        return elapsedThisFrame;
    }

    /** The next advance finishes the current interval. */
    public void forceIntervalElapsed() {
        elapsed = interval;
    }
}

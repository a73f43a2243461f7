/* Stand-in for the host game's API: picks one item at random by weight. */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeightedRandomPicker<T> {
    private final List<T> items = new ArrayList<>();
    private final List<Float> weights = new ArrayList<>();
    private final Random random = new Random();
    private float total;

    public void add(T item) {
        add(item, 1f);
    }

    public void add(T item, float weight) {
        items.add(item);
        weights.add(weight);
        total += weight;
    }

    /** A weighted pick; null when nothing was added. */
    public T pick() {
        if (items.isEmpty()) return null;
        float roll = random.nextFloat() * total;
        for (int i = 0; i < items.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) return items.get(i);
        }
        return items.get(items.size() - 1);
    }
}

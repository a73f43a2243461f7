/* Stand-in for the parent mod's description parameter: a value shown in a hull mod description. */
package data.scripts.utils.AL.string;

import com.fs.starfarer.api.combat.ShipAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

public class DescriptionParams {
    private final Object value; // Float, Integer, String or Map<HullSize, Number>
    private boolean percentage;

    private DescriptionParams(Object value) {
        this.value = value;
    }

    public static DescriptionParams build(float value) {
        return new DescriptionParams(value);
    }

    public static DescriptionParams build(int value) {
        return new DescriptionParams(value);
    }

    public static DescriptionParams build(String value) {
        return new DescriptionParams(value);
    }

    public static DescriptionParams build(Map<ShipAPI.HullSize, ? extends Number> valueBySize) {
        return new DescriptionParams(new LinkedHashMap<>(valueBySize));
    }

    /** Shows the value with a "%" after it (33 shows as "33%"). */
    public DescriptionParams setPercentage() {
        percentage = true;
        return this;
    }

    /** A copy with every number times factor (strings stay as they are). */
    public DescriptionParams multiply(float factor) {
        Object result = value;
        if (value instanceof Number) result = ((Number) value).floatValue() * factor;
        if (value instanceof Map) {
            Map<ShipAPI.HullSize, Float> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put((ShipAPI.HullSize) k, ((Number) v).floatValue() * factor));
            result = map;
        }
        DescriptionParams copy = new DescriptionParams(result);
        copy.percentage = percentage;
        return copy;
    }

    @Override
    public String toString() {
        if (!(value instanceof Map)) return show(value);
        StringBuilder sb = new StringBuilder();
        for (Object v : ((Map<?, ?>) value).values()) {
            if (sb.length() > 0) sb.append('/');
            sb.append(show(v));
        }
        return sb.toString();
    }

    /** Numbers show with at most two decimals and no trailing zeros. */
    private String show(Object v) {
        String text = v instanceof Float || v instanceof Double
                ? new BigDecimal(((Number) v).floatValue()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                : String.valueOf(v);
        return percentage ? text + "%" : text;
    }
}

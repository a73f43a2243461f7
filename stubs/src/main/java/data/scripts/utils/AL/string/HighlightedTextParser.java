/*
 * Stand-in for the parent mod's highlighted text parser.
 * Mark syntax: "{text}" marks a highlighted piece (the braces are not shown); each "%s" is filled,
 * in order, by the next highlight string given (highlighted as well); "%%" or a lone "%" shows "%".
 * Example: "Range {+%s} for {ballistic} weapons" with "20%" shows "Range +20% for ballistic weapons"
 * with "+20%" and "ballistic" highlighted.
 */
package data.scripts.utils.AL.string;

import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class HighlightedTextParser {
    /** The text with one "%s" per highlight and "%%" per shown "%", as the tooltip's addPara takes it. */
    private final String format;
    private final List<String> highlights = new ArrayList<>();

    public HighlightedTextParser(String text, String... values) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        StringBuilder mark = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char after = i + 1 < text.length() ? text.charAt(i + 1) : 0;
            if (c == '{' && mark == null) {
                mark = new StringBuilder();
            } else if (c == '}' && mark != null) {
                highlights.add(mark.toString());
                sb.append("%s");
                mark = null;
            } else if (c == '%' && after == 's') {
                String value = next < values.length ? values[next++] : "";
                if (mark != null) mark.append(value);
                else {
                    highlights.add(value);
                    sb.append("%s");
                }
                i++;
            } else if (c == '%') {
                if (after == '%') i++;
                if (mark != null) mark.append('%');
                else sb.append("%%");
            } else if (mark != null) {
                mark.append(c);
            } else {
                sb.append(c);
            }
        }
        if (mark != null) sb.append('{').append(mark.toString().replace("%", "%%"));
        format = sb.toString();
    }

    public static HighlightedTextParser parse(String text, String... values) {
        return new HighlightedTextParser(text, values);
    }

    /** Adds the text as one paragraph in the default text and highlight colours. */
    public LabelAPI addPara(TooltipMakerAPI tooltip, float pad) {
        return addPara(tooltip, pad, Misc.getTextColor(), Misc.getHighlightColor());
    }

    public LabelAPI addPara(TooltipMakerAPI tooltip, float pad, Color textColor, Color highlightColor) {
        // Without highlights the text is not a format: it goes with plain "%".
        String text = highlights.isEmpty() ? format.replace("%%", "%") : format;
        return tooltip.addPara(text, pad, textColor, highlightColor, highlights.toArray(new String[0]));
    }

    public static LabelAPI addPara(TooltipMakerAPI tooltip, float pad, String text, String... values) {
        return parse(text, values).addPara(tooltip, pad);
    }
}

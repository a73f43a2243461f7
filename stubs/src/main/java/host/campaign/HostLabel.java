/* The plain working host: a recorded label (paragraph or heading). */
package host.campaign;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.PositionAPI;

import java.awt.Color;

public class HostLabel implements LabelAPI {
    private final HostPosition position;
    private final String text;
    private Color color;
    private String[] highlights = {};
    private boolean italic;

    public HostLabel(String text, Color color, float width) {
        this.text = text;
        this.color = color;
        position = new HostPosition(width, 20f);
    }

    public PositionAPI getPosition() { return position; }
    public String getText() { return text; }
    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color; }
    public String[] getHighlights() { return highlights; }
    public void setHighlight(String... highlights) { this.highlights = highlights; }
    public void setHighlightColors(Color... colors) {}
    public void setAlignment(Alignment alignment) {}
    public boolean isItalic() { return italic; }
    public void italicize() { italic = true; }
}

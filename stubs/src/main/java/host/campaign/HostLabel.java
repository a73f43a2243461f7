/* The plain working host: a recorded label (paragraph or heading). */
package host.campaign;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.PositionAPI;

public class HostLabel implements LabelAPI {
    private final HostPosition position;
    private final String text;
    private String[] highlights = {};
    private boolean italic;

    public HostLabel(String text, float width) {
        this.text = text;
        position = new HostPosition(width, 20f);
    }

    public PositionAPI getPosition() { return position; }
    public String getText() { return text; }
    public String[] getHighlights() { return highlights; }
    public void setHighlight(String... highlights) { this.highlights = highlights; }
    /**
     * Dropped here; the game's label lays its text out by the alignment.
     */
    public void setAlignment(Alignment alignment) {}
    public boolean isItalic() { return italic; }
    public void italicize() { italic = true; }
}

/* The plain working host: a tooltip that records paragraphs (highlights filled in), headings, images and components as text. */
package host.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class HostTooltip implements TooltipMakerAPI {
    /**
     * Every paragraph, heading and skill panel adds this fixed height plus its pad, whatever the
     * text's length; the game measures the wrapped text.
     */
    private static final float LINE = 20f;
    private final HostPosition position;
    /** In order: HostLabel (paragraph), Heading, Image, UIComponentAPI, or a String (skill panel). */
    private final List<Object> items = new ArrayList<>();
    private String bullet;
    private Image pendingImage;
    private boolean expanded;

    private record Heading(HostLabel label) {}
    private record Image(String sprite, float size, HostTooltip text) {}

    public HostTooltip(float width) {
        position = new HostPosition(width, 0f);
    }

    public PositionAPI getPosition() { return position; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }

    private LabelAPI para(String text, float pad, String... highlights) {
        String filled = highlights.length == 0 ? text : String.format(text, (Object[]) highlights);
        HostLabel label = new HostLabel(bullet == null ? filled : bullet + filled, position.width);
        label.setHighlight(highlights);
        items.add(label);
        position.height += pad + LINE;
        return label;
    }

    public LabelAPI addPara(String text, float pad) {
        return para(text, pad);
    }

    /**
     * The text color is ignored here, and the highlight colors in the two overloads below are too;
     * the game draws the paragraph in these colors.
     */
    public LabelAPI addPara(String text, Color color, float pad) {
        return para(text, pad);
    }

    public LabelAPI addPara(String format, float pad, Color highlight, String... highlights) {
        return para(format, pad, highlights);
    }

    public LabelAPI addPara(String format, float pad, Color color, Color highlight, String... highlights) {
        return para(format, pad, highlights);
    }

    /**
     * The alignment is ignored; the game places the heading text by it.
     */
    public LabelAPI addSectionHeading(String text, Alignment align, float pad) {
        HostLabel label = new HostLabel(text, position.width);
        items.add(new Heading(label));
        position.height += pad + LINE;
        return label;
    }

    public TooltipMakerAPI beginImageWithText(String spriteName, float imageHeight) {
        pendingImage = new Image(spriteName, imageHeight, new HostTooltip(position.width - imageHeight));
        return pendingImage.text;
    }

    public void addImageWithText(float pad) {
        items.add(pendingImage);
        position.height += pad + Math.max(pendingImage.size, pendingImage.text.position.height);
        pendingImage = null;
    }

    public void addSpacer(float height) {
        position.height += height;
    }

    public void setBulletedListMode(String prefix) { bullet = prefix; }
    /**
     * Both font setters do nothing here; in the game they switch the font of the paragraphs added
     * after them.
     */
    public void setParaFontDefault() {}
    public void setParaFontVictor14() {}

    public void addSkillPanel(PersonAPI person, float pad) {
        items.add("[skills: " + person.getNameString() + ", level " + person.getStats().getLevel() + "]");
        position.height += pad + LINE;
    }

    /** A custom panel is placed at once: its plugin is told its position. */
    public void addComponent(UIComponentAPI component) {
        items.add(component);
        if (component instanceof CustomPanelAPI) ((CustomPanelAPI) component).getPlugin().positionChanged(component.getPosition());
    }

    public void removeComponent(UIComponentAPI component) {
        items.remove(component);
    }

    public List<UIComponentAPI> getComponents() {
        List<UIComponentAPI> list = new ArrayList<>();
        for (Object o : items) if (o instanceof UIComponentAPI && !(o instanceof LabelAPI)) list.add((UIComponentAPI) o);
        return list;
    }

    /** The recorded paragraphs (also those beside images), in order. */
    public List<HostLabel> getParagraphs() {
        List<HostLabel> list = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof HostLabel) list.add((HostLabel) o);
            if (o instanceof Image) list.addAll(((Image) o).text.getParagraphs());
        }
        return list;
    }

    /** One frame of the tooltip's custom panels. */
    public void advance(float amount) {
        for (UIComponentAPI c : getComponents()) if (c instanceof CustomPanelAPI) ((CustomPanelAPI) c).getPlugin().advance(amount);
    }

    /** Everything recorded, one line per item. */
    public List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof HostLabel) lines.add(((HostLabel) o).getText());
            else if (o instanceof Heading) lines.add("== " + ((Heading) o).label.getText() + " ==");
            else if (o instanceof Image) {
                lines.add("[image " + ((Image) o).sprite + "]");
                for (String l : ((Image) o).text.getLines()) lines.add("  " + l);
            } else if (o instanceof UIComponentAPI) lines.add("[component " + o.getClass().getSimpleName() + "]");
            else lines.add(o.toString());
        }
        return lines;
    }

    public String getText() {
        return String.join("\n", getLines());
    }
}

package app.model;

import java.util.List;

/**
 * Mutable holder pairing a TextValue label with a list of sites; both start as null.
 */
public class LabeledItems {
    private TextValue label;
    private List<NewsSite> items;

    public TextValue getLabel() {
        return label;
    }

    public List<NewsSite> getItems() {
        return items;
    }

    public void setLabel(TextValue label) {
        this.label = label;
    }

    public void setItems(List<NewsSite> items) {
        this.items = items;
    }
}

package app.model;

import java.util.List;

/**
 * Mutable holder pairing a TextValue label with a raw list; both start as null.
 */
public class LabeledItems {
    private TextValue label;
    private List items;

    public TextValue getLabel() {
        return label;
    }

    public List getItems() {
        return items;
    }

    public void setLabel(TextValue label) {
        this.label = label;
    }

    public void setItems(List items) {
        this.items = items;
    }
}

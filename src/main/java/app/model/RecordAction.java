/*
 * Row states written to RECORD_ACTION as lowercase labels, which toString returns.
 */
package app.model;

public enum RecordAction {

    INSERTED("inserted"), DELETED("deleted"), UPDATED("updated");

    private final String label;

    RecordAction(String label) {
        this.label = label;
    }

    /**
     * Matches ignoring case, so "Deleted" gives DELETED; null or unknown text gives INSERTED.
     */
    public static RecordAction fromLabel(String text) {
        for (RecordAction action : RecordAction.values()) {
            if (action.getLabel().equalsIgnoreCase(text)) {
                return action;
            }
        }
        return INSERTED;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}

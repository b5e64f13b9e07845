package app.resource;

import newspapers.reader.core.main.R;

// Generated resource ids
public abstract class ItemIds {
    /**
     * Assigned once in the static block and fixed afterwards.
     */
    public static final int listItemLayout;
    public static final int spinnerLayout;
    public static final int drawerLayout;
    public static final int linkOptions;

    static {
        listItemLayout = 2130903042;
        spinnerLayout = 2130903043;
        drawerLayout = 2130903045;
        linkOptions = R.array.linkOptions;
    }
}

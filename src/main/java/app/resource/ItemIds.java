package app.resource;

// Generated resource ids
public abstract class ItemIds {
    /**
     * Assigned once in the static block and fixed afterwards.
     */
    public static final int listItemLayout;
    public static final int spinnerLayout;
    public static final int drawerLayout;

    static {
        listItemLayout = 2130903042;
        spinnerLayout = 2130903043;
        drawerLayout = 2130903045;
    }
}

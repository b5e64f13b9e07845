/*
 * Holds four resource ids as static constants: three are fixed integers, and linkOptions is read
 * from the R class when the class initialises.
 */
package app.resource;

import newspapers.reader.core.main.R;

// Generated resource ids
public abstract class ItemIds {
    public static final int themeLabels;
    public static final int themeValues;
    public static final int drawerLayout;
    public static final int linkOptions;

    static {
        themeLabels = 2130903042;
        themeValues = 2130903043;
        drawerLayout = 2130903045;
        linkOptions = R.array.linkOptions;
    }
}

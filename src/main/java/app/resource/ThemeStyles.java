/*
 * Holds style resource ids for the app's themes, each copied from the R.style entry of the same
 * name when the class is first used. Apart from defaultTheme, every colour appears twice, as a
 * plain theme and a Dark variant. Because the values are set in the static block, they are not
 * compile-time constants.
 */
package app.resource;

import newspapers.reader.core.main.R;

// Theme style ids
public abstract class ThemeStyles {

    /**
     * Assigned once in the static block and fixed afterwards.
     */
    public static final int defaultTheme;
    /**
     * Pairs are declared plain first, then Dark, for orange, red, blue, violet, grey, black,
     * green, brown and pink.
     */
    public static final int orangeTheme;
    public static final int orangeThemeDark;
    public static final int redTheme;
    public static final int redThemeDark;
    public static final int blueTheme;
    public static final int blueThemeDark;
    public static final int violetTheme;
    public static final int violetThemeDark;
    public static final int greyTheme;
    public static final int greyThemeDark;
    public static final int blackTheme;
    public static final int blackThemeDark;
    public static final int greenTheme;
    public static final int greenThemeDark;
    public static final int brownTheme;
    public static final int brownThemeDark;
    public static final int pinkTheme;
    public static final int pinkThemeDark;

    static {
        // defaultTheme has no Dark partner in this class.
        defaultTheme = R.style.defaultTheme;
        orangeTheme = R.style.orangeTheme;
        orangeThemeDark = R.style.orangeThemeDark;
        redTheme = R.style.redTheme;
        redThemeDark = R.style.redThemeDark;
        blueTheme = R.style.blueTheme;
        blueThemeDark = R.style.blueThemeDark;
        violetTheme = R.style.violetTheme;
        violetThemeDark = R.style.violetThemeDark;
        greyTheme = R.style.greyTheme;
        greyThemeDark = R.style.greyThemeDark;
        blackTheme = R.style.blackTheme;
        blackThemeDark = R.style.blackThemeDark;
        greenTheme = R.style.greenTheme;
        greenThemeDark = R.style.greenThemeDark;
        brownTheme = R.style.brownTheme;
        brownThemeDark = R.style.brownThemeDark;
        pinkTheme = R.style.pinkTheme;
        pinkThemeDark = R.style.pinkThemeDark;
    }
}

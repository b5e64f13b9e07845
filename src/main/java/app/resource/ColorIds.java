/*
 * Holds two color resource ids as fixed integer constants set in a static block.
 */
package app.resource;

public abstract class ColorIds {
    public static final int primaryColor;
    public static final int accentColor;

    static {
        primaryColor = 2131099681;
        accentColor = 2131100436;
    }
}

/*
 * Holds the preferences text resource id as a fixed integer constant.
 */
package app.resource;

public abstract class TextIds {

    public static final int preferences;

    static {
        preferences = 2132017156;
    }
}

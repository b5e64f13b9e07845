/*
 * Holds the browser menu icon resource id as a fixed integer constant.
 */
package app.resource;

public abstract class IconIds {

    public static final int browserMenu;

    static {
        browserMenu = 2131623936;
    }
}

/*
 * Holds layout resource ids copied from R.layout at class initialisation; set in the static block,
 * they are not compile-time constants.
 */
package app.resource;

import newspapers.reader.core.main.R;

// Layout resource ids
public abstract class LayoutIds {

    /**
     * Assigned once in the static block and fixed afterwards.
     */
    public static final int browserActivity;
    public static final int childItemLayout;
    public static final int findDialog;
    public static final int groupItemLayout;
    public static final int siteDialog;
    public static final int siteItemLayout;
    public static final int urlBar;

    static {
        browserActivity = R.layout.browser_activity;
        // Names differ here: childItemLayout reads child_item, and groupItemLayout and
        // siteItemLayout likewise drop the Layout suffix.
        childItemLayout = R.layout.child_item;
        findDialog = R.layout.find_dialog;
        groupItemLayout = R.layout.group_item;
        siteDialog = R.layout.site_dialog;
        siteItemLayout = R.layout.site_item;
        urlBar = R.layout.url_bar;
    }
}

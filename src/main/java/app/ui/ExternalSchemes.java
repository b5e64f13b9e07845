package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Url schemes that should be opened with an external app
 * rather than loaded inside our webview.
 */
public abstract class ExternalSchemes {

    /** Url prefixes that must be routed to an external app. */
    public static final List<String> schemePrefixes = Arrays.asList(new String[]{"geo:0,0?q=", "tel:", "mailto:", "market:", "whatsapp:", "fb:", "twitter:", "intent://"});

}

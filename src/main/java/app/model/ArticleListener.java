package app.model;

import de.jetwick.snacktory.JResult;

/**
 * Callback interface implemented by activities.
 */
public interface ArticleListener {
    /**
     * Receives a URL picked by the user, as from the link dialog's fourth option.
     */
    void onUrlSelected(String url);
    void onResultLoaded(JResult result);
}

package app.model;

/**
 * Told when a newspaper list sync has been applied: a later update, or the one at the first start.
 */
public interface LoadCallback {
    void onNewspapersUpdated();
    void onAppStartSynced();
}

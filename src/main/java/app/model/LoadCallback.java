package app.model;

/**
 * Reports the outcome of a load as success or failure, with no further details.
 */
public interface LoadCallback {
    void onSuccess();
    void onFailure();
}

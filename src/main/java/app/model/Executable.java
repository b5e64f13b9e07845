/*
 * Single-method callback that runs an action when invoked.
 */
package app.model;

public interface Executable {
    void execute();
}

package api;

/**
 * Implemented by the delegates that DelegateBase and its subclasses create.
 */
public interface PlatformDelegateApi {}

package base;

import api.PlatformDelegateApi;

public abstract class DelegateBase {

    /**
     * Gives the delegate for older SDK levels. Subclasses pick a newer one where it applies.
     */
    public PlatformDelegateApi createDelegate() {
        return new LegacyDelegate();
    }

    private static final class LegacyDelegate implements PlatformDelegateApi {}
}

package compat;

import android.os.Build;

import api.PlatformDelegateApi;

import base.DelegateBase;

import impl.PlatformDelegate;

/**
 * Uses {@link PlatformDelegate} on SDK level 34 and newer, or when the
 * SDK level cannot be read.
 */
public class SdkGatedBase extends DelegateBase {

    /**
     * Levels at or above sdkInt pass; a null level also passes.
     */
    private final boolean isSdkAtLeast(int sdkInt) {
        Integer current = SdkIntHolder.sdkInt;
        // An unknown SDK level counts as new enough.
        return current == null || current >= sdkInt;
    }

    @Override
    public PlatformDelegateApi createDelegate() {
        // Below level 34 the base class delegate is used.
        return isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ? new PlatformDelegate() : super.createDelegate();
    }

    /**
     * Reads {@code Build.VERSION.SDK_INT} via reflection; a missing or
     * non-positive value is kept as null.
     */
    private static final class SdkIntHolder {
        public static final SdkIntHolder INSTANCE = new SdkIntHolder();
        /**
         * Read once when this holder class is first loaded, so the value is fixed for the process.
         */
        public static final Integer sdkInt = readSdkInt();

        private static Integer readSdkInt() {
            try {
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Object value = versionClass.getField("SDK_INT").get(null);
                return value instanceof Integer && (Integer) value > 0 ? (Integer) value : null;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }
}

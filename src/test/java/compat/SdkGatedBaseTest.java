package compat;

import static org.junit.Assert.*;

import impl.PlatformDelegate;

import org.junit.Test;

public class SdkGatedBaseTest {

    @Test
    public void unknownSdkLevelGivesPlatformDelegate() {
        // No android.os.Build$VERSION on a plain JVM, so the level is unknown and counts as new.
        assertTrue(new SdkGatedBase().createDelegate() instanceof PlatformDelegate);
    }
}

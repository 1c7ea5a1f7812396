package com.ralrotro;

import com.ralrotro.util.zd;

import java.lang.reflect.Field;

/**
 * Test helper: licenses every feature of the licence check by reflection on
 * its private field, so that tests can run behind it. Only tests call it.
 */
public final class TestLicense {

    private TestLicense() {
    }

    /**
     * Licenses every feature.
     */
    public static void grantAll() {
        try {
            // The field is private and has no setter. If it is renamed, the lookup fails and ends
            // in IllegalStateException.
            Field licensed = zd.class.getDeclaredField("licensed");
            licensed.setAccessible(true);
            // Passes null as the target because the field is static. The mask holds every feature
            // bit that zd declares.
            licensed.setInt(null, zd.uq | zd.mo | zd.xo | zd.yo | zd.zo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

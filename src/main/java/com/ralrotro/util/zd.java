package com.ralrotro.util;

/**
 * The library's licence check. Each feature is a bit; a feature may be used
 * only when its bit is set in the licensed features, which start empty.
 */
public class zd {

    // The features: creating graphs, child graphs, expanding and collapsing,
    // hiding, folding.
    public static final int uq = 0x01;
    public static final int mo = 0x02;
    public static final int xo = 0x04;
    public static final int yo = 0x08;
    public static final int zo = 0x10;

    /**
     * The licensed features.
     */
    private static int licensed;

    private zd() {
    }

    /**
     * Checks that the given feature is licensed.
     *
     * @param feature the feature bit.
     * @exception TSLicenseRuntimeException if it is not.
     */
    public static void bm(int feature) {
        // Compares against the whole mask, so a combined mask passes only when all of its bits are
        // licensed. Example: with 0x01 licensed, bm(0x01 | 0x04) throws. A zero feature always
        // passes.
        if ((licensed & feature) != feature) {
            throw new TSLicenseRuntimeException("Feature not licensed: " + feature);
        }
    }

    /**
     * Checks that the given feature is licensed.
     *
     * @param feature the feature bit.
     * @exception TSLicenseRuntimeException if it is not.
     */
    public static void xl(int feature) {
        // Performs the same check as bm.
        bm(feature);
    }
}

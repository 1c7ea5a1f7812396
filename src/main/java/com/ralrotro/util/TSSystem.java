package com.ralrotro.util;

/**
 * System-wide helpers: the line separator, assertions and string
 * replacement.
 */
public final class TSSystem {

    /**
     * The line separator of this platform.
     */
    public static final String eol = System.getProperty("line.separator");

    /**
     * There are no instances, because every member is static.
     */
    private TSSystem() {
    }

    /**
     * Checks a condition that must hold.
     *
     * @param condition the condition.
     * @exception AssertionError if the condition is false.
     */
    public static void tsAssert(boolean condition) {
        // Unlike the assert statement, this check runs whether or not the JVM enables assertions.
        if (!condition) {
            throw new AssertionError("Assertion failed");
        }
    }

    /**
     * Checks a condition that must hold.
     *
     * @param condition the condition.
     * @param message the message of the error when it does not hold.
     * @exception AssertionError if the condition is false.
     */
    public static void tsAssert(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    /**
     * Returns the given string with every occurrence of <code>from</code>
     * replaced by <code>to</code>.
     *
     * @param string the string to change.
     * @param from the substring to replace.
     * @param to its replacement.
     * @return the changed string.
     */
    public static String replace(String string, String from, String to) {
        // String.replace matches literal text, not a regular expression. It works left to right
        // without rescanning, so replace("aaa", "aa", "b") gives "ba". A null argument throws
        // NullPointerException.
        return string.replace(from, to);
    }
}

package com.ralrotro.util;

/**
 * Thrown when a feature of the library is used that is not licensed.
 */
public class TSLicenseRuntimeException extends RuntimeException {

    /**
     * Creates the exception with the given message.
     *
     * @param message the message.
     */
    public TSLicenseRuntimeException(String message) {
        // The message becomes the detail message returned by getMessage; no cause is set.
        super(message);
    }
}

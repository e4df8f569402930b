/*
 * Unchecked exception, extending UnsupportedOperationException, for unsupported features; the
 * no-argument constructor leaves the message null, and loading the class registers its tag at warn
 * level.
 */
package com.garlero.utils.exceptions;

import com.garlero.utils.logging.Logger;

/**
 * Thrown when a feature is not supported.
 */
public class UnsupportedFeatureException extends UnsupportedOperationException {

    public static final String tag = UnsupportedFeatureException.class.getSimpleName();

    static {
        Logger.tagLevels.put(tag, Logger.warnLevel);
    }

    public UnsupportedFeatureException() {
    }

    public UnsupportedFeatureException(String message) {
        super(message);
    }
}

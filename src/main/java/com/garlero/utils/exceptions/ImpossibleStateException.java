/*
 * Unchecked exception for states the code treats as unreachable; the no-argument and cause-taking
 * constructors supply a fixed message, while the String constructor uses the caller's text.
 */
package com.garlero.utils.exceptions;

/**
 * Exception thrown when something not supposed to happen occurs
 */
@SuppressWarnings("WeakerAccess")
public class ImpossibleStateException extends RuntimeException {

    public ImpossibleStateException() {
        super("This should never happen.");
    }

    public ImpossibleStateException(String message) {
        super(message);
    }

    public ImpossibleStateException(Throwable cause) {
        super("This should never happen.", cause);
    }
}

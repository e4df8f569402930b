package com.garlero.permissions;

/**
 * This exception is thrown when some kind of error occurs.
 */
public class PermissionException extends RuntimeException {

    /**
     * Package-private, so only this package can throw it. It is unchecked.
     */
    PermissionException(String message) {
        super(message);
    }
}

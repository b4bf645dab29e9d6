/*
 * Checked exception carrying the localized reason for any failed step of a user-zone write;
 * UserZoneFileGuard.write catches it and degrades.
 */
package com.cyralix.venustool.code;

/** Thrown when modifying an anchored file fails; the caller degrades to the pending hand-off. */
public class UserZoneWriteRejectedException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserZoneWriteRejectedException(String message) {
        super(message);
    }

    public UserZoneWriteRejectedException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception thrown when a login attempt is rejected or cannot be checked.
 */
package com.misara.io.login.authenticators;

public class AuthenticationError extends Exception {

    public AuthenticationError() {
        super();
    }

    public AuthenticationError(String msg) {
        super(msg);
    }
}

/*
 * Contract for checking a username and password and exposing the accepted credentials.
 */
package com.misara.io.login.authenticators;

public interface Authenticator {

    public Authenticator authenticate(String username, String password) throws AuthenticationError;

    public String getUsername();

    public String getPassword();
}

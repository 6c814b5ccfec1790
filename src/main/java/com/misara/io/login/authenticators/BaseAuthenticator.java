/*
 * Authenticator that gets its username and password from a held Credentials object, which must be
 * set through setCredentials before either getter is called.
 */
package com.misara.io.login.authenticators;

import com.misara.oauth.Credentials;

public class BaseAuthenticator implements Authenticator {

    /**
     * Left null until setCredentials is called, so getUsername and getPassword would fail on a
     * null reference before then.
     */
    Credentials creds;

    @Override
    public Authenticator authenticate(String username, String password) throws AuthenticationError {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Credentials getCredentials() {
        return this.creds;
    }
    
    public void setCredentials(Credentials creds) {
        this.creds = creds;
    }

    @Override
    public String getUsername() {
        return this.creds.getUsername();
    }

    @Override
    public String getPassword() {
        return this.creds.getPassword();
    }
}

/*
 * Holds a user name and password as given, unchanged after construction; the constructor checks
 * neither, so either may be null or empty.
 */
package com.misara.oauth;

/** A user name and password as typed into a login window. */
public class Credentials
{
    private final String username;
    private final String password;

    public Credentials(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}

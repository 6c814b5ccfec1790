/*
 * STAND-IN for the sign-in service, which can't be had here. It accepts the users listed in
 * stubs/oauth/users.txt, one "username|SHA-256 hex of the password" per line, and refuses
 * anything else with a message.
 */
package com.misara.oauth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.codec.digest.DigestUtils;

public class AuthenticationGateway
{
    public static void authenticateAsCurrent(Credentials credentials) throws IOException
    {
        String hash = DigestUtils.sha256Hex(String.valueOf(credentials.getPassword()));
        for (String line : Files.readAllLines(Paths.get("stubs/oauth/users.txt"), StandardCharsets.UTF_8))
        {
            String[] user = line.trim().split("\\|");
            if (user.length == 2 && user[0].equals(credentials.getUsername()))
            {
                if (user[1].equalsIgnoreCase(hash))
                {
                    return;
                }
                throw new SecurityException("Sign-in refused: wrong password for " + credentials.getUsername());
            }
        }
        throw new SecurityException("Sign-in refused: unknown user " + credentials.getUsername());
    }
}

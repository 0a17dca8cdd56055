package com.ralrorel.mobile.account;

import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.destinations.Destination;

/**
 * Resolves a service URL and login name for a given login.
 * Selects the authorization to use for a destination.
 */
public interface AuthResolver {
    /**
     * Resolves server URL and login from the given login.
     * @throws com.ralrorel.mobile.exception.AuthorizeException if login data does not match server record
     * or no server URL is known
     */
    kotlin.Pair<String, String> resolveServerUrl(String argument);

    /**
     * Trades an identity-provider token for a JWT from the server at serverUrl. Callers store the
     * result as the session token in place of the identity-provider token.
     */
    String exchangeForJwt(String serverUrl, String idpToken);

    /**
     * Depending on the server version selects the destination's authorization.
     */
    Authorization selectDestination(Destination destination, String login);
}

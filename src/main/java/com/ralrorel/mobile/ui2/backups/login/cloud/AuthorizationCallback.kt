/*
 * Bridges AppAuth's asynchronous token-request callback to a blocking handoff: the outcome is
 * wrapped in a Result and passed through the shared queue to whichever thread waits on it.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse
import java.util.concurrent.SynchronousQueue

internal class AuthorizationCallback(private val queue: SynchronousQueue<Result<TokenResponse>>) : AuthorizationService.TokenResponseCallback {
    override fun onTokenRequestCompleted(resp: TokenResponse?, ex: AuthorizationException?) {
        val result = when {
            resp != null -> Result.success(resp)
            ex != null -> Result.failure(ex)
            else -> throw AssertionError("Response and exception returned from the auth service are both null")
        }

        // SynchronousQueue.put blocks this callback thread until a consumer takes the result,
        // since the queue holds nothing.
        queue.put(result)
    }
}

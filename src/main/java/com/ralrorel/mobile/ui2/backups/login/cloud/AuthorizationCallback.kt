package com.ralrorel.mobile.ui2.backups.login.cloud

import net.openid.appauth.AuthorizationException
import net.openid.appauth.f_2
import net.openid.appauth.o
import java.util.concurrent.SynchronousQueue

internal class AuthorizationCallback(private val queue: SynchronousQueue<Result<o>>) : f_2.b_2 {
    override fun a(resp: o?, ex: AuthorizationException?) {
        val result = when {
            resp != null -> Result.success(resp)
            ex != null -> Result.failure(ex)
            else -> throw AssertionError("Response and exception returned from the auth service are both null")
        }

        queue.put(result)
    }
}

/*
 * A coroutine context element, registered under whatever key the caller passes, that acts as the
 * exception handler; exceptions routed to it are neither logged nor rethrown.
 */
package com.ralrorel.mobile.ui2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // TIP: перехватчик исключений ничего не делает
    }
}

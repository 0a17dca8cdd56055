/*
 * Adds tag-keyed coroutine tasks to the presenter base, each running in its own scope stored in a
 * concurrent map. startTask creates and registers the scope, launches the block, and removes and
 * cancels the scope when the block ends. clearTask cancels a running task early, while findTask
 * and hasTask only query the map. addTask refuses a tag that is already present.
 */
package com.ralrorel.mobile.ui2

import com.ralrorel.mobile.navigation.ScenarioBase
import com.ralrorel.mobile.util.ObjectHashUtil
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class TaggedCoroutinePresenter<V : MvpView, S : ScenarioBase> : ViewStatePresenter<V, S>() {
    private val taskScopes = ConcurrentHashMap<String, CoroutineScope>()

    protected fun addTask(tag: String, coroutineScope: CoroutineScope): Boolean {
        (javaClass.simpleName.takeIf { it.isNotEmpty() } ?: javaClass.name).let {
            timber.log.Timber.tag("$it [${ObjectHashUtil.hexHashCode(this)}] ").v("[addTask]('$tag', $coroutineScope)")
        }

        // A duplicate tag is logged as an error and refused, leaving the existing scope registered
        // and uncancelled.
        if (taskScopes[tag] != null) {
            (javaClass.simpleName.takeIf { it.isNotEmpty() } ?: javaClass.name).let {
                timber.log.Timber.tag("$it [${ObjectHashUtil.hexHashCode(this)}] ").e("The CoroutineScope with tag:'$tag' is already added. It seems as a bug.")
            }

            return false
        }

        taskScopes[tag] = coroutineScope

        return true
    }

    protected fun clearTask(tag: String) {
        (javaClass.simpleName.takeIf { it.isNotEmpty() } ?: javaClass.name).let { timber.log.Timber.tag("$it [${ObjectHashUtil.hexHashCode(this)}] ").v("[clearTask] '$tag'") }

        // Removing before cancelling means the finishing coroutine's remove(tag, cs) finds
        // nothing; cancelling the scope's Job cancels the running block.
        taskScopes.remove(tag)?.let {
            it.coroutineContext.cancel()
        }
    }

    protected fun findTask(tag: String): CoroutineScope? {
        return taskScopes[tag]
    }

    protected fun hasTask(tag: String): Boolean {
        return findTask(tag) != null
    }

    protected fun startTask(
            tag: String,
            coroutineDispatcher: CoroutineDispatcher,
            onCompletion: ((Throwable?) -> Unit)? = null,
            exceptionHandler: CoroutineExceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler.Key),
            block: suspend CoroutineScope.() -> Unit,
    ): Job? {
        // A tag already in use returns null and the block is not run.
        return if (hasTask(tag)) {
            null
        } else {
            // A fresh Job gives each task its own scope, so cancelling one tag leaves other tasks
            // untouched.
            val cs = CoroutineScope(Job() + coroutineDispatcher)
            addTask(tag, cs)
            cs.launch(exceptionHandler) {
                var exError: Throwable? = null
                // Throwables from block itself, including the CancellationException raised after
                // clearTask, are caught here and handed to onCompletion rather than to
                // exceptionHandler.
                try {
                    block.invoke(this)
                } catch (t: Throwable) {
                    exError = t
                }

                // The two-argument remove drops the entry only if it still maps to this scope, so
                // a newer task registered under the same tag after clearTask stays; onCompletion
                // still runs after the cancel because it does not suspend.
                if (taskScopes.remove(tag, cs)) {
                    cs.coroutineContext.cancel()
                }

                onCompletion?.invoke(exError)
            }
        }
    }
}

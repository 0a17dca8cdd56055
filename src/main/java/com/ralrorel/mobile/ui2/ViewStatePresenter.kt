/*
 * Base presenter, hosted as a scenario fragment, that holds the attached view and groups RxJava
 * disposables by string tag. Every read or change of the tag map runs under one fair lock, so
 * tasks can be added, counted and cleared from different threads. Each tag owns one
 * CompositeDisposable, created on first add. Clearing a tag disposes and removes its composite,
 * while disposeAll, run on destroy, only empties the composites and keeps them. Position and count
 * are plain stored values for PositionTracker.
 */
package com.ralrorel.mobile.ui2

import com.ralrorel.mobile.navigation.ScenarioBase
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock

abstract class ViewStatePresenter<V : MvpView, S : ScenarioBase> : ScenarioFragment<S>(), Presenter<V>, PositionTracker {
    /**
     * Set at construction to the wall-clock time in milliseconds.
     */
    protected val createdAt = AtomicLong(System.currentTimeMillis())

    /**
     * Reading this, or mvpView, before attachView throws UninitializedPropertyAccessException.
     */
    lateinit var viewState: V

    private var positionValue: Int = 0

    override fun getPosition(): Int = positionValue

    override fun setPosition(position: Int) {
        positionValue = position
    }

    /**
     * Stays -1 until setCount is called.
     */
    private var countValue: Int = -1

    override fun getCount(): Int = countValue

    override fun setCount(count: Int) {
        countValue = count
    }

    /**
     * Defaults to the fully qualified class name, so two instances of one class share a tag unless
     * setTag is called.
     */
    private var presenterTag = "${this::class.java.name}"

    /** The tag that the presenter is kept under in the activity's [PresentersHolder]. */
    fun setTag(tag: String) {
        presenterTag = tag
    }

    fun getPresenterTag(): String = presenterTag

    /** The attached view, under the name the login presenters use. */
    val mvpView: V
        get() = viewState

    /**
     * Fair lock, so waiting threads acquire it in arrival order; it guards every access to
     * disposables, a plain map with no thread safety of its own.
     */
    private val lock = ReentrantLock(true)

    private val disposables = mutableMapOf<String, CompositeDisposable>()

    /**
     * подсчитываем кол-во активных задач
     * @return кол-во активных задач
     */
    private fun countActiveTasks(): Int {
        with(lock) {
            lock()
            try {
                var cnt = 0
                with (disposables.iterator()) {
                    // A tag counts once when its composite is not disposed and still holds at
                    // least one disposable; composites emptied by disposeAll count as zero.
                    forEach { cnt += (if (!it.value.isDisposed && it.value.size() != 0) 1 else 0) }
                }
                timber.log.Timber.tag("${this@ViewStatePresenter::class.java.simpleName}").v("? CNT()=$cnt")
                return cnt
            } finally {
                unlock()
            }
        }
    }

    /**
     * подсчитываем кол-во активных задач для указанного тэга
     * @param   searchingTag
     */
    private fun countActiveTasksForTag(searchingTag: String): Int {
        with(lock) {
            lock()

            try {
                // Map keys are unique, so this count is always 0 or 1.
                var cnt = 0

                with (disposables.iterator()) {
                    forEach {
                        if (it.key == searchingTag) {
                            cnt += (if (!it.value.isDisposed && it.value.size() != 0) 1 else 0)
                        }
                    }
                }

                timber.log.Timber.tag("${this@ViewStatePresenter::class.java.simpleName}").v("? CNT($searchingTag)=$cnt")

                return cnt
            } finally {
                unlock()
            }
        }
    }

    /**
     * Очистить задачи с тегом с префиксом
     */
    fun clearTasksWithPrefix(tagPrefix: String) {
        with (lock) {
            lock()

            try {
                // Matches are gathered first so the map is not changed while it is being iterated,
                // e.g. prefix "load_" takes "load_1" and "load_2" but not "NO_NAMED".
                val toRemove = mutableMapOf<String, CompositeDisposable>()

                with (disposables.iterator()) {
                    forEach {
                        if (it.key.startsWith(tagPrefix)) {
                            toRemove[it.key] = it.value
                        }
                    }
                }

                with (toRemove.iterator()) {
                    forEach { ce ->
                        timber.log.Timber.tag("${this@ViewStatePresenter::class.java.simpleName}").v("- CLR(${ce.key})")
                        // clear disposes each held disposable; dispose then makes the composite
                        // dispose anything added later, which is why the entry is also removed.
                        ce.value.clear()
                        ce.value.dispose()
                        disposables.remove(ce.key)
                    }
                }
            } finally {
                unlock()
            }
        }
    }

    /**
     * Логируем уничтожение и очищаем все задачи
     */
    open fun destroy() {
        timber.log.Timber.tag("${this::class.java.simpleName}").i("* destroy:0x${this::class.java.hashCode().toString(16)}")
        // Only empties the composites, so their tags stay in the map and later addTaggedDisposable
        // calls reuse them.
        disposeAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, so tagged disposables are cleared once the host
        // reports destruction.
        destroy()
    }

    /**
     * Поиск суфиксов от найденных тэгов.
     * @param  tagPrefix   префикс тэга
     */
    protected fun getTagSuffixes(tagPrefix: String): List<String> {
        with(lock) {
            lock()
            val result = mutableListOf<String>()
            try {
                disposables.keys.filter { it.startsWith(tagPrefix) }.forEach {
                    // Strips the prefix from each match, e.g. keys "load_1" and "load_2" with
                    // prefix "load_" give ["1", "2"] in the map's insertion order.
                    result += it.substring(tagPrefix.length)
                }
                return result
            } finally {
                unlock()
            }
        }
    }

    /**
     * Проверяем есть ли активные задачи
     */
    protected fun hasActiveTasks(): Boolean {
        return countActiveTasks() > 0
    }

    /**
     * Есть ли активные задачи по указанному тэгу
     * @param   tag
     */
    protected fun hasActiveTask(tag: String): Boolean {
        return countActiveTasksForTag(tag) > 0
    }

    /**
     * Проверяем есть ли задачи, тег которых начинается с префикса
     */
    protected fun hasTasksWithPrefix(tagPrefix: String): Boolean {
        with(lock) {
            lock()

            try {
                // Unlike hasActiveTask, any matching key counts, even one whose composite is
                // empty.
                return disposables.keys.any { it.startsWith(tagPrefix) }
            } finally {
                unlock()
            }
        }
    }

    override fun onViewReady() {
        timber.log.Timber.tag("${this::class.java.simpleName}").i("* createView:0x${this::class.java.hashCode().toString(16)}")
    }

    override fun onRefreshRequested(isHostPrepareToRecreating: Boolean) {
        timber.log.Timber.tag("${this::class.java.simpleName}").i("* destroyView:0x${this::class.java.hashCode().toString(16)}, isHostPrepareToRecreating=${isHostPrepareToRecreating}")
    }

    override fun onViewStopped() {

    }

    override fun onViewPaused() {

    }

    override fun attachView(viewState: V) {
        this.viewState = viewState
    }

    protected fun addDisposable(d: Disposable) {
        // All untagged disposables share the "NO_NAMED" tag, so removeAndDisposeTask("NO_NAMED")
        // disposes every one of them.
        addTaggedDisposable("NO_NAMED", d)
    }

    /**
     * Добавить Disposable в CompositeDisposable задачи с указанным тегом
     * @param   tag   тег задачи
     * @param   d     добавляемый Disposable
     */
    protected fun addTaggedDisposable(tag: String, d: Disposable) {
        with(lock) {
            lock()
            try {
                timber.log.Timber.tag("${this@ViewStatePresenter::class.java.simpleName}").v("+ ADD($tag)")

                // The composite is created on first use of a tag; writing it back when it already
                // existed leaves the map unchanged.
                var cE = disposables[tag]

                if (cE == null) {
                    cE = CompositeDisposable()
                }

                cE.add(d)

                disposables[tag] = cE
            } finally {
                unlock()
            }
        }
    }

    /**
     * Очищаем все задачи которые выполняются
     */
    protected fun disposeAll() {
        with(lock) {
            lock()
            try {
                with(disposables.iterator()) {
                    forEach {
                        // Disposed composites are skipped; the rest are emptied but not disposed,
                        // so their entries stay usable.
                        if (!it.value.isDisposed) {
                            it.value.clear()
                        }
                    }
                }
            } finally {
                unlock()
            }
        }
    }

    /**
     * Очистить все задачи
     */
    fun clearAllTasks() {
        with(lock) {
            lock()

            try {
                with (disposables.iterator()) {
                    forEach {
                        timber.log.Timber.tag("${this@ViewStatePresenter::class.java.simpleName}").v("- CLR(${it.key})")

                        it.value.clear()
                        it.value.dispose()
                        // Removal goes through the iterator, which keeps the iteration valid while
                        // the map shrinks.
                        remove()
                    }
                }
            } finally {
                unlock()
            }
        }
    }

    /**
     * Очистить задачу
     */
    /** [removeAndDisposeTask] under the name some presenters call it by. */
    fun cancelTask(tag: String) = removeAndDisposeTask(tag)

    /**
     * Clears and disposes the tag's composite, then drops the entry; an unknown tag leaves the map
     * as it was.
     */
    fun removeAndDisposeTask(tag: String) {
        with(lock) {
            lock()

            try {
                disposables[tag]?.let {
                    timber.log.Timber.tag("${this@ViewStatePresenter::class.java.simpleName}").v("- CLR($tag)")

                    it.clear()
                    it.dispose()
                }

                disposables.remove(tag)
            } finally {
                unlock()
            }
        }
    }

    init {
        // retainInstance is the Fragment flag that keeps this instance across activity recreation,
        // so the tag map and attached state outlive a configuration change.
        retainInstance = true
    }
}

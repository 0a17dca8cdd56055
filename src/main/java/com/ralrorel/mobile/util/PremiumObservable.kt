package com.ralrorel.mobile.util

import com.ralrorel.mobile.util.Observer as PremiumObserver

/**
 * One observer per tag, kept in insertion order and notified in reverse.
 */
open class PremiumObservable {
    private val observers = LinkedHashMap<String, PremiumObserver>()

    // Used to maintain the observable state of the collection.
    @get:Synchronized
            var isChanged = false
            private set

    // Mark the collection as having been changed and notify those objects observing the collection.
    fun markChangedAndNotify() {
        markChanged()
        notifyObservers(null)
    }

    // Notify all observers if the collection has changed, and clear the changed flag.
    fun notifyObservers(arg: Any?) {
        // Latch on the observed object, check and clear the changed flag and copy the observers.
        val os: Array<PremiumObserver>
        // Snapshot and flag clearing happen under the lock, but update runs outside it, so
        // observers may add or remove observers during notification.
        synchronized(this) {
            if (!isChanged) {
                return
            }

            os = observers.values.toTypedArray()
            clearChanged()
        }

        // Process the observers in reverse order.
        var i = os.size
        while (--i >= 0) {
            os[i].update(this, arg)
        }
    }

    // Mark the collection as changed.
    @Synchronized
    protected fun markChanged() {
        isChanged = true
    }

    // Add the observer under its tag; a different observer already registered under that tag is
    // told it was removed.
    @Synchronized
    fun replaceObserver(o: PremiumObserver) {
        // Re-adding the same observer skips onRemoved; an existing tag keeps its original position
        // in the map.
        if (observers[o.observerTag] != o) {
            observers[o.observerTag]?.onRemoved()
        }
        observers[o.observerTag] = o
    }

    @Synchronized
    fun addObserverIfAbsent(o: PremiumObserver): Boolean {
        // Returns false and keeps the existing observer when the tag is taken; neither is told.
        if (!observers.containsKey(o.observerTag)) {
            observers[o.observerTag] = o
            return true
        }
        return false
    }

    @Synchronized
    fun addObserverWithTag(tag: String, observer: PremiumObserver): Boolean {
        if (!observers.containsKey(tag)) {
            observers[tag] = observer
            return true
        }
        return false
    }

    // Clear the collection changed flag.
    @Synchronized
    protected fun clearChanged() {
        isChanged = false
    }

    // Return the number of observers to the collection.
    @Synchronized
    fun observerCount(): Int {
        return observers.size
    }

    // Remove the specified observer from the collection.
    @Synchronized
    fun removeObserver(o: PremiumObserver) {
        // Removes by tag, so whichever observer holds o's tag is removed, even a different
        // instance.
        observers.remove(o.observerTag)?.onRemoved()
    }

    @Synchronized
    fun removeObserverByTag(tag: String) {
        observers.remove(tag)?.onRemoved()
    }
}

/*
 * Base ResourceCursor over an EntityIterator with one item of lookahead. peek fetches the first
 * mapped item on first use, and next returns the held item and fetches the one after it.
 * Subclasses map each Entity in mapEntity and return null to skip it. Because a null lookahead
 * means the end, items themselves cannot be null. A CursorIndexOutOfBoundsException from the
 * iterator is logged and treated as the end.
 */
package com.ralrorel.mobile.provider;

import android.content.Entity;
import android.content.EntityIterator;
import android.database.CursorIndexOutOfBoundsException;

import java.util.NoSuchElementException;

public abstract class EntityResultIterator<T> implements ResourceCursor<T> {
    private final EntityIterator entityIterator;
    private T nextItem;
    /**
     * Becomes true once the first lookahead has run. From then on nextItem alone holds the state,
     * with null meaning exhausted.
     */
    private boolean fetched;

    public EntityResultIterator(EntityIterator iterator) {
        this.entityIterator = iterator;
    }

    // the first item is read on first use, once a subclass has set its own fields
    private T peek() {
        if (!fetched) {
            fetched = true;
            nextItem = fetchNext();
        }
        return nextItem;
    }

    private T fetchNext() {
        T item = null;
        while (entityIterator.hasNext()) {
            Entity nextEntity;
            try {
                nextEntity = entityIterator.next();
            } catch (CursorIndexOutOfBoundsException e) {
                timber.log.Timber.w(e);
                return null;
            }
            // Entities mapped to null are skipped, so one fetch may consume several entities.
            item = mapEntity(nextEntity);
            if (item == null) {
                continue;
            }
            return item;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        entityIterator.close();
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
        return peek() != null;
    }

    /** {@inheritDoc} */
    @Override
    public T next() {
        T item = peek();
        if (item == null) {
            throw new NoSuchElementException();
        }
        // The next item is fetched before this one is returned, keeping the underlying iterator
        // one mapped item ahead of the caller.
        nextItem = fetchNext();
        return item;
    }

    protected abstract T mapEntity(Entity entity);

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

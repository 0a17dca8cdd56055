/*
 * Wraps a ResourceCursor and yields only the elements whose getData() value is in resourceIds,
 * reading one element ahead. advance pulls from the delegate until it finds a match and stores it
 * in next, with null marking the end. The constructor calls advance once, so hasNext is correct
 * before the first next, and next calls it again before returning the held element. close and
 * getCount pass straight to the delegate, so the count is the delegate's and not the number of
 * matches.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.SizedResource;

import java.util.NoSuchElementException;
import java.util.Set;

final class FilteredIterator<T, S extends SizedResource<? extends T>> implements ResourceCursor<S> {
    private final ResourceCursor<S> delegate;
    private S next;
    private final Set<T> resourceIds;

    // Moves to the next delegate element whose id is among resourceIds.
    private final void advance() {
        this.next = null;
        while (this.delegate.hasNext()) {
            S candidate = this.delegate.next();
            if (this.resourceIds.contains(candidate.getData())) {
                this.next = candidate;
                break;
            }
        }
    }

    @Override
    public S next() {
        S current = this.next;
        if (current != null) {
            advance();
            return current;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean hasNext() {
        return this.next != null;
    }

    public FilteredIterator(ResourceCursor<? extends S> iterator, Set<? extends T> resourceIds) {
        this.delegate = (ResourceCursor<S>) (ResourceCursor) iterator;
        this.resourceIds = (Set<T>) resourceIds;
        advance();
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public int getCount() {
        return this.delegate.getCount();
    }
}

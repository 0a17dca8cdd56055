/*
 * Value object that carries the show-deleted flag for remote requests. Equality and hashing depend
 * only on that flag, so two instances with the same flag hit the same cache entry.
 */
package com.ralrorel.mobile.archive3;

public final class ResourceRetrievalParameters {
    private final boolean showDeleted;

    public ResourceRetrievalParameters(boolean showDeleted) {
        this.showDeleted = showDeleted;
    }

    public final boolean getShowDeleted() {
        return this.showDeleted;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ResourceRetrievalParameters) {
                return this.showDeleted == ((ResourceRetrievalParameters) other).showDeleted;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // false hashes to 0 and true to 1.
        boolean showDeleted = this.showDeleted;
        if (!showDeleted) {
            return showDeleted ? 1 : 0;
        }
        return 1;
    }

    @Override
    public String toString() {
        return "ResourceRetrievalParameters(showDeleted=" + this.showDeleted + ")";
    }
}

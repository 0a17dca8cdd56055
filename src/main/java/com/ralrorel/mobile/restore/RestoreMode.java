package com.ralrorel.mobile.restore;

public final class RestoreMode {
    private final boolean skipDuplicates;
    private final boolean skipDeleted;

    public RestoreMode(boolean skipDuplicates, boolean skipDeleted) {
        this.skipDuplicates = skipDuplicates;
        this.skipDeleted = skipDeleted;
    }

    public final boolean getSkipDuplicates() {
        return this.skipDuplicates;
    }

    public final boolean getSkipDeleted() {
        return this.skipDeleted;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof RestoreMode) && this.skipDuplicates == ((RestoreMode) obj).skipDuplicates && this.skipDeleted == ((RestoreMode) obj).skipDeleted;
        }
        return true;
    }

    public int hashCode() {
        boolean skipDuplicates = this.skipDuplicates;
        int hash = skipDuplicates ? 1 : 0;
        if (skipDuplicates) {
            hash = 1;
        }

        hash *= 31;
        boolean skipDeleted = this.skipDeleted;
        int pattern = skipDeleted ? 1 : 0;
        if (skipDeleted) {
            pattern = 1;
        }

        return hash + pattern;
    }

    public String toString() {
        return "RestoreMode(skipDuplicates=" + this.skipDuplicates + ", skipDeleted=" + this.skipDeleted + ")";
    }
}
